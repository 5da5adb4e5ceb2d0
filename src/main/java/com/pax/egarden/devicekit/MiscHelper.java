package com.pax.egarden.devicekit;

import android.content.Context;
import android.text.TextUtils;

import com.pax.linkdata.AppInfo;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.IExchangeDataListener;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;

import java.util.List;

/**
 * Singleton wrapper over ChannelClient for install, power, app-query and data-exchange commands on
 * a resolved device or component.
 */
public class MiscHelper {

    private static MiscHelper mInstance;
    private Context mContext;
    private ChannelClient mChannelClient;

    private MiscHelper(Context context) {
        mContext = context;
        mChannelClient = new ChannelClient(context);
    }

    public static synchronized MiscHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new MiscHelper(context);
        }
        return mInstance;
    }

    /**
     * 安装文件 fileType（固件安装：FILE_TYPE_OS   APP安装：FILE_TYPE_APP  WIFI证书安装：FILE_TYPE_WIFI）
     *
     * @param deviceID     硬件器件ID
     * @param componentID  硬件组件ID
     * @param filePath     本机文件路径
     * @param fileType     文件类型 固件安装：FILE_TYPE_OS   APP安装：FILE_TYPE_APP  WIFI证书安装：FILE_TYPE_WIFI
     * @throws LinkException SDK接口异常
     */
    public void installFile(String deviceID, String componentID, String filePath,
                            String fileType) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        // Rejects unsupported model/type pairs before sending: T3300 device with WIFI; T3320 or
        // T3350 component with anything other than APP or OS; T3180 component with anything other
        // than OS or WIFI; an Android device itself (empty componentID) with anything other than
        // APP. Code 25.
        if ((EgUtils.isT3300(deviceID) && "FILE_TYPE_WIFI".equals(fileType)) ||
                ((EgUtils.isT3320(componentID) || EgUtils.isT3350(componentID)) &&
                        !"FILE_TYPE_APP".equals(fileType) && !"FILE_TYPE_OS".equals(fileType)) ||
                (EgUtils.isT3180(componentID) && !"FILE_TYPE_OS".equals(fileType) &&
                        !"FILE_TYPE_WIFI".equals(fileType)) ||
                (EgUtils.isAndroid(linkDevice) && TextUtils.isEmpty(componentID) &&
                        !"FILE_TYPE_APP".equals(fileType)
                )) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Unsupport install type, deviceID:"
                    + deviceID + " componentID:" + componentID + " fileType:" + fileType);
        }

        mChannelClient.installFile(linkDevice, filePath, fileType);
    }

    /**
     * 重启
     *
     * @param deviceID    硬件器件ID
     * @param componentID 硬件组件ID
     * @throws LinkException SDK接口异常
     */
    public void reboot(String deviceID, String componentID) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        mChannelClient.reboot(linkDevice);
    }

    /**
     * 关机命令
     *
     * @param deviceID    硬件器件ID
     * @param componentID 硬件组件ID
     * @throws LinkException SDK接口异常
     */
    public void shutdown(String deviceID, String componentID) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        mChannelClient.shutdown(linkDevice);
    }

    /**
     * 获取所有APP信息
     *
     * @param deviceID    硬件器件ID
     * @param componentID 硬件组件ID
     * @return AppInfo app列表
     * @throws LinkException SDK接口异常
     */
    public List<AppInfo> getAllAppInfo(String deviceID, String componentID) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        return mChannelClient.getAllAppInfo(linkDevice);
    }

    /**
     * 注册监听数据
     *
     * @param targetDeviceID 监听目标
     * @param listener       监听接口
     * @throws LinkException SDK接口异常
     */
    public void registerDataListener(String targetDeviceID, IExchangeDataListener
            listener) throws LinkException {
        mChannelClient.registerDataListener(targetDeviceID, listener);
    }

    /**
     * 反注册监听数据
     *
     * @param targetDeviceID 监听目标
     * @param listener       监听接口
     * @throws LinkException SDK接口异常
     */
    public void unregisterDataListener(String targetDeviceID, IExchangeDataListener
            listener) throws LinkException {
        mChannelClient.unregisterDataListener(targetDeviceID, listener);
    }

    /**
     * 指令通道 自定义传输数据（与监听方和用户约定好数据的格式）
     *
     * @param targetDeviceID 硬件器件ID
     * @param requestContent 请求参数
     * @throws LinkException SDK接口异常
     */
    public ExchangeDataResponseContent exchangeData(String targetDeviceID, ExchangeDataRequestContent requestContent)
            throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, targetDeviceID);
        // Clears the current component so the exchange targets the device itself.
        linkDevice.setCurrentComponentID("");
        return mChannelClient.exchangeData(linkDevice, requestContent);
    }

}
