/*
 * Holds one shared instance tied to the first context given to getInstance, and hands a caller's
 * InitListener to the client SDK's init for that context.
 */
package com.pax.egarden.devicekit;

import android.content.Context;

import com.pax.linkdata.ClientSdk;
import com.pax.linkdata.InitListener;

public class LinkUpSdk {

    private Context mContext;

    private static LinkUpSdk linkUpSdk;

    private LinkUpSdk(Context context) {
        mContext = context;
    }

    public static synchronized LinkUpSdk getInstance(Context context) {
        if (linkUpSdk == null) {
            linkUpSdk = new LinkUpSdk(context);
        }
        return linkUpSdk;
    }

    /**
     * 初始化linkup service
     */
    public void init(InitListener listener) {
        ClientSdk.getInstance(mContext).init(listener);
    }
}
