/*
 * Base result listener whose subclasses implement only onMessage, because onSuccess and onFailed
 * are deprecated no-ops.
 */
package com.pax.linkdata;

/**
 * extend Scanner data listener
 *
 */
public abstract class ScannerDataListener extends IResultListener.Stub {
    @Deprecated @Override
    public void onSuccess() {

    }

    @Deprecated @Override
    public void onFailed(String errMsg) {

    }

    @Override
    public abstract void onMessage(int msgType, String result, String errMsg);
}
