package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * Camera
 * 
 */

public interface ICameraManage {
    /**
     * 设置连接的camera
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void setCamera(String cameraId) throws AssistantException;

    /**
     * 释放camera资源
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void releaseCamera(String cameraId) throws AssistantException;

    /**
     * 命令camera Take photo
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void takePhoto(String cameraId) throws AssistantException;

    /**
     * 命令camera Take video
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void takeVideo(String cameraId) throws AssistantException;

    /**
     * 停止camera
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @throws AssistantException
     *             ： 抛出in8， out5异常
     */
    public void closeCamera(String cameraId) throws AssistantException;

    /****************** custom action interface ****************************/
    /**
     * 发送custom action 给对应的camera
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @param action
     *            ： 用户自定义的action 的值
     * @param value
     *            ： 用户自定义的action 的对应值
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void send(String cameraId, int action, String value) throws AssistantException;

    /**
     * 发送custom action 给对应的camera，如果设备本身不支持sendNew 的话，会自动选择为sent 方法
     * 
     * @param cameraId
     *            ： camera的枚举类型，如：FRONT_CAMERA
     * @param action
     *            ： 用户自定义的action 的值
     * @param value
     *            ： 用户自定义的action 的对应值
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void sendNew(String cameraId, int action, String value) throws AssistantException;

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

    /******************* callback/listener interface/registion ***************************/
    public interface IReadListener {
        /**
         * on recive Data
         * 
         * @param action
         *            在sendNew 方法中，可以自定义对应的action，除sendNew 外的通道传递过来的camera
         *            Id，表明照像照完的照片是从哪个摄像头照出来的，在相应的action 中传递 在这个回调中都是属于onReadSuccess
         * @param value
         *            在sendNew 方法中，可以自定义对应的value，对应于action
         */
        public void onReadSuccess(int action, String value);

    }

}
