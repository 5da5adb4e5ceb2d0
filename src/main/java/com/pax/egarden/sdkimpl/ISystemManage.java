package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * System 功能接口： reboot 与 shutdown
 * 
 * 
 */

public interface ISystemManage {

    /**
     * reboot 对应的device
     * 
     * @param targetId
     *            ： 目标reboot的设备类型, 如：SMARTPAD
     * @throws AssistantException
     *             ： 抛出out5异常
     */
    public void reboot(String targetId) throws AssistantException;

    /**
     * shutdown 对应的device
     * 
     * @param targetId
     *            ： 目标shutdown的设备类型, 如：SMARTPAD
     * @throws AssistantException
     *             ： 抛出out5异常
     */
    public void shutdown(String targetId) throws AssistantException;

    /**
     * reboot 参数中的device
     * 
     * @param targetId
     *            ： 目标reboot的设备类型, 如：SMARTPAD
     * @param identity
     *            ： 此功能必须加上标识使用服务的其中一方 ( srever or client )
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void reboot(String targetId, String identity) throws AssistantException;

    /**
     * shutdown close target device
     * 
     * @param targetId
     *            ： 目标关机的设备类型, 如：SMARTPAD
     * @param identity
     *            ： 此功能必须加上标识使用服务的其中一方 ( srever or client )
     * @throws AssistantException
     *             ： 抛出异常
     */
    public void shutdown(String targetId, String identity) throws AssistantException;
}
