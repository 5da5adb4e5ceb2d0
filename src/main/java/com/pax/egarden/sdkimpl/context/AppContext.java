/*
 * Keeps one application-wide Android Context in an eagerly created singleton; getAppContext
 * returns null until setAppContext runs.
 */
package com.pax.egarden.sdkimpl.context;

import android.content.Context;

/**
 * 单例模式，全局Context处理
 * 
 *
 */

public final class AppContext {

    private final static AppContext instance = new AppContext();

    private Context mAppContext;

    public static AppContext getInstance() {
        return instance;
    }

    private AppContext() {
    }

    public Context getAppContext() {
    	return mAppContext;
    }

    public void setAppContext(Context context) {
    	mAppContext = context;
    }

}
