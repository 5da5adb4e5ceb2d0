package com.pax.linkdata;

/**
 * A class for receiving message information. Inheriting this class can
 * receive message information from other nodes through the Android link SDK.
 */
public abstract class MessageListener extends IResultListener.Stub {
    /**
     * Success callback function, not used by this listener.
     */
    @Deprecated
    @Override
    public void onSuccess() {
    }

    /**
     * Failure callback function, not used by this listener.
     */
    @Deprecated
    @Override
    public void onFailed(String errorInfo) {
    }

    /**
     * Receive message callback function.
     */
    @Override
    public abstract void onMessage(int source, String msg, String errorInfo);
}
