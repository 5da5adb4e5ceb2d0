/*
 * Base IResultListener stub that leaves onSuccess and onFailed abstract and gives onMessage an
 * empty body.
 */
package com.pax.linkdata;

/**
 * 只获取一次结果，直接回调，onMessage回调方法不执行
 */
public abstract class ResultListener extends IResultListener.Stub {
    @Override
    public abstract void onSuccess();

    @Override
    public abstract void onFailed(String message);

    @Override
    @Deprecated
    public void onMessage(int status, String value, String from){}
}
