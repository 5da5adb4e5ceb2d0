package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * 获取设备上app版本号的接口
 */
public interface IAppManage {

    /**
     * 根据设备ID和参数获取某个app的版本号
     *
     * @param deviceId ： 设备id
     * @param id ： 参数
     * @return app version
     * @throws AssistantException ： 抛出异常
     */
    public String getAppVersion(String deviceId, String id) throws AssistantException;

}
