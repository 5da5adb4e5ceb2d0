package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * multi-Screen 功能的接口
 * 
 * 
 */
public interface IScreenManage {

    /**
     * 设置屏幕，参数是：是否使用第二屏，是否清除数据，是否要更新数据
     * 
     * @param cameraId
     *            ： Screen 关联的camera Id，一般情况下，用ffront camera
     * @param isCleanModel
     *            ： 表示是否使用二号屏幕作为扩展屏幕
     * @param isCleanData
     *            ： 表示是否清除对应屏幕的数据
     * @param isTransfer
     *            ： 表示是否需要用摄像头传递数据
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void setScreen(String cameraId, boolean isCleanModel, boolean isCleanData, boolean isTransfer)
            throws AssistantException;

    /**
     * 清除Screnn中所有数据
     * 
     * @param cameraId
     *            ： Screen 关联的camera Id
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void clearScreen(String cameraId) throws AssistantException;

    /******************* callback/listener interface/registion ***************************/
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

    /**
     * 通知目标设备是否显示
     * 
     * @param targetId
     *            ： 如：beestation
     * @param isDisplay
     *            ： 表明是否显示
     * @throws AssistantException
     *             ： 只取 out5异常
     */
    public void notifyDisplay(String targetId, boolean isDisplay) throws AssistantException;

    /**
     * Asks the target device to stop what it is showing.
     */
    public void notifyStop(String target) throws AssistantException;

    /**
     * Asks the target device to close its screen.
     */
    public void notifyCloseScreen(String target) throws AssistantException;

    /**
     * Unlike the other IReadListener types, this one also passes the id of the device the message
     * came from.
     */
    public interface IReadListener {
        /**
         * @param action
         *            回掉中收到Tag消息，除sendNew 外的通道传递过来的Tag 相应的action 中传递
         */
        public void onReadSuccess(int action, String deviceId, String value);

    }
}
