package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * code scan(Scanner read)
 *
 */
public interface IScanCodeManage {

    /*
     * set means open the corresponding device, Usually, the beestation will not
     * work until the assistant do the open operator<br>
     * to the target Device
     */
    /**
     * 设置连接的scanner
     *
     * @param id
     *            ： scanner 的枚举类型，如：ScanEngine
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void set(String id) throws AssistantException;

    /**
     * 设置连接的scanner
     *
     * @param clientIdentity
     *            标识使用服务的其中一方 ( 必须 )
     * @param target
     *            ： scanner的枚举类型，如：ScanEngine
     * @param timeOut
     *            ： 超时时间
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void set(String clientIdentity, String target, int timeOut) throws AssistantException;

    // close {
    /**
     * 关闭scanner
     *
     * @param targetId
     *            ： scanner的枚举类型，如：ScanEngine
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void close(String targetId) throws AssistantException;

    /**
     * 关闭scanner
     *
     * @param clientIdentity
     *            标识使用服务的其中一方 ( 必须 )
     * @param targetId
     *            ： scanner的枚举类型，如：ScanEngine
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void close(String clientIdentity, String targetId) throws AssistantException;
    // }

    /****************** custom action interface ****************************/
    /**
     * 发送custom action 给scanner
     *
     * @param id
     *            ： scanner的枚举类型，如：ScanEngine
     * @param action
     *            ： 用户自定义的action 的值
     * @param value
     *            ： 用户自定义的action 的对应值
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void send(String id, int action, String value) throws AssistantException;

    /**
     * Sends scanner switches in one call: isOn turns the function on or off, and sameInterval and
     * segment travel as strings.
     */
    public void send(String targetId, boolean isOn, int hint, String value, String sameInterval, String segment)
            throws AssistantException;

    /**
     * 供用户注册的监听器，用来接收custom action 信息
     *
     * @param listener
     *            不能为空
     * @throws AssistantException
     *             监听器为空的话，会抛出异常
     */
    public void registerReadListener(IReadListener listener) throws AssistantException;

    /**
     * 供用户取消注册的监听器，用来接收custom action 信息
     *
     * @param listener
     *            不能为空
     * @throws AssistantException
     *             监听器为空的话，会抛出异常
     */
    public void unregisterReadListener(IReadListener listener) throws AssistantException;

    /********************** scanner config **************************/
    public String getParam(String clientIdentity, String targetId, String param) throws AssistantException;

    /**
     * The key is one of the SCANER_ names in Constants, and the value is given as a string, e.g.
     * "0" or "1" for the switch keys.
     */
    public void setParam(String targetId, String key, String value) throws AssistantException;

    /******************* callback/listener interface/registion ***************************/
    public interface IReadListener {
        /**
         * on recive Data
         *
         * @param action
         *            在设备扫描到的数据（条码），在哪条通道传递到服务端的，在相应的action 中传递
         *            在这个回调中都是属于onReadSuccess
         * @param value
         *            扫描到的数据
         */
        public void onReadSuccess(int action, String value);

    }

}
