package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * 配置接口，目前实现的是custom的一些数据 传递功能
 */

public interface ISettingsManage {

    /**
     * 先使用device 获取到，再调用此接口
     * 
     * @param deviceId
     * @param lightValue
     * @throws AssistantException
     */
    public void setLight(String deviceId, int lightValue) throws AssistantException;

    /**
     * Returns the light value set by setLight for the device.
     */
    public int getLight(String deviceId) throws AssistantException;

    public void setSound(String deviceId, int soundValue) throws AssistantException;

    /**
     * Returns the sound value set by setSound.
     */
    public int getSound(String deviceId) throws AssistantException;

    /**
     * Closes or opens NotificationManager
     * 
     * @param deviceId
     * @param notifyOn
     * @throws AssistantException
     */
    public void setNotify(String deviceId, boolean notifyOn) throws AssistantException;

    /**
     * Returns the notification switch set by setNotify.
     */
    public boolean getNotify(String deviceId) throws AssistantException;

    /**
     * Accepts or not Licence(通知后台License Service是否同意授权）
     * 
     * @param deviceId
     * @param isPass
     * @throws AssistantException
     */
    public void setAgreeLicense(String deviceId, boolean isPass) throws AssistantException;

    /**
     * Returns whether the license was agreed, as set by setAgreeLicense.
     */
    public boolean getAgreeLicense(String deviceId) throws AssistantException;

}
