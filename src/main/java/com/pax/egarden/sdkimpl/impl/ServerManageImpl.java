/*
 * Starts and stops services and starts activities on a linked device through a ChannelClient,
 * finding the device by serial number via the device manager. Each method fails with
 * INVALID_DEVICE when no LinkDevice is known for the serial number. Any LinkException is rethrown
 * as an AssistantException with the same code and message. The one instance is created lazily
 * under the class lock. Its constructor reads the application context and the AssistantManage
 * device manager, so both must be ready before the first getInstance call.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.IServerManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;

/**
 * @description 服务管理
 */
class ServerManageImpl implements IServerManage {

    /**
     * Not volatile, but only read and written inside the synchronized getInstance.
     */
    private static ServerManageImpl sInstance;
    private final ChannelClient mChannelClient;
    private final IDeviceManage mDeviceManage;

    /**
     * The ChannelClient and device manager are fetched once here and shared by all three
     * operations.
     */
    private ServerManageImpl() {
        Context context = AppContext.getInstance().getAppContext();
        mChannelClient = new ChannelClient(context);
        mDeviceManage = AssistantManage.getInstance().getDeviceManage();
    }

    public synchronized static ServerManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ServerManageImpl();
        }
        return sInstance;
    }

    @Override
    public void startServerService(@NonNull String serialNo, @NonNull Intent intent) throws AssistantException {
        LinkDevice linkDevice = mDeviceManage.getLinkDevice(serialNo);
        // The device lookup is checked before any channel call; the serial number is put in the
        // message so the caller can see which value failed.
        if (linkDevice == null) {
            throw new AssistantException(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(),
                    "Link device is null, input parameter is " + serialNo);
        }
        try {
            mChannelClient.startService(linkDevice, intent);
        } catch (LinkException e) {
            // Code and message are copied from the LinkException, so callers see the link layer's
            // error under AssistantException.
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

    @Override
    public void stopServerService(@NonNull String serialNo, @NonNull Intent intent) throws AssistantException {
        LinkDevice linkDevice = mDeviceManage.getLinkDevice(serialNo);
        if (linkDevice == null) {
            throw new AssistantException(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(),
                    "Link device is null, input parameter is " + serialNo);
        }
        try {
            mChannelClient.stopService(linkDevice, intent);
        } catch (LinkException e) {
            // Here the stack trace is printed before rethrowing; startServerService rethrows
            // without printing.
            e.printStackTrace();
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

    @Override
    public void startActivity(String serialNo, Intent intent) throws AssistantException {
        // Same lookup and error mapping as the service methods; the intent is passed to
        // startActivity instead.
        LinkDevice linkDevice = mDeviceManage.getLinkDevice(serialNo);
        if (linkDevice == null) {
            throw new AssistantException(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(),
                    "Link device is null, input parameter is " + serialNo);
        }
        try {
            mChannelClient.startActivity(linkDevice, intent);
        } catch (LinkException e) {
            e.printStackTrace();
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }
}
