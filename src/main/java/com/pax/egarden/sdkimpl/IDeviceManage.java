package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.LinkDevice;

/**
 * 
 * 获取设备的信息的接口
 * 
 *
 */
public interface IDeviceManage {

    /**
     * 获取设备的完整信息
     * 
     * @param deviceId
     *            ： device's Id
     * @return Device info
     */
    public LinkDevice getLinkDevice(String deviceId);

    /**
     * 获取当前设备的完整信息
     * 
     * @return Device info
     */
    public LinkDevice getSelfLinkDevice();

    /**
     * 获取设备的完整信息
     * 
     * @param deviceId
     *            ： device's Id
     * @return Device info String type
     */
    public String getDeviceInfo(String deviceId);

    /**
     * 设置设备名称
     * 
     * @param deviceId
     *            ： device's Id
     * @param deviceName
     *            ： device name
     * @param identity
     *            ： 标识使用服务的一方
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void setDeviceName(String deviceId, String deviceName, String identity) throws AssistantException;

    /**
     * 获取设备的通道类型
     * 
     * @param deviceId
     *            ： device's Id
     * @return 设备的通道类型的名字：String 类型
     */
    public String getDeviceCommType(String deviceId);

    /**
     * Get petunia version
     * 
     * @return The Petunia version name.
     */
    public String getPetuniaVersion();

}
