package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

public interface IPermissionManage {

    /**
     * 供用户注册的监听器，用来接收请求的action 信息
     *
     * @param listener
     *            不能为空
     * @throws AssistantException 监听器为空的话，会抛出异常
     */
    public void registerReadListener(IReadListener listener) throws AssistantException;

    /**
     * 供用户取消注册的监听器，用来接收请求的action 信息
     *
     * @param listener
     *            不能为空
     * @throws AssistantException 监听器为空的话，会抛出异常
     */
    public void unregisterReadListener(IReadListener listener) throws AssistantException;

    /**
     * 请求操作权限信息
     *
     * @param deviceId
     *            设备Id
     * @param info
     *            表明请求权限信息的额外信息
     * @throws AssistantException 抛出异常
     */
    public void requestPermission(String deviceId, String info) throws AssistantException;

    /**
     * Answers a request made through requestPermission; isGrant true grants, false denies.
     */
    public void respondPermission(String deviceId, boolean isGrant) throws AssistantException;

    /**
     * Withdraws a permission for the given device.
     */
    public void cancelPermission(String deviceId) throws AssistantException;


    /******************* callback/listener interface/registion ***************************/
    public interface IReadListener {
        /**
         * @param action
         *            use to AUTHREQ and AUTHRESP
         *            在AUTHREQ 中表明请求方IP
         *            在AUTHRESP 中表明被授权权限
         * @param host
         *            此参数不使用
         * @param value
         *            此参数不使用
         */
        public void onReadSuccess(int action,String host,String value);

        /**
         * @param granted
         *           PERMISSION GRANTED : true
         *           PERMISSION DENIED : false
         */
        public void onReadSuccess(boolean granted);
    }

}
