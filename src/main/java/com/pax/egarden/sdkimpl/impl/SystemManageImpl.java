/*
 * Reboots or shuts down a linked device through a ChannelClient, and can first set the
 * LinkDevice's current component ID. Every public reboot and shutdown overload delegates to
 * rebootDevice or shutdownDevice, passing null when no component ID is given. A device that is not
 * found gives NO_FOUND_DEVICE. A LinkException is rethrown as an AssistantException, except when
 * its code is ERR_CHANNEL_PARAM and its message is "OK", which counts as success. The constructor
 * needs AppContext and AssistantManage ready before the first getInstance call.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.ISystemManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;

final class SystemManageImpl implements ISystemManage {
    private static volatile SystemManageImpl sInstance = null;

    private final ChannelClient mChannelClient;
    private final IDeviceManage mDeviceManage;

    private SystemManageImpl() {
        Context context = AppContext.getInstance().getAppContext();
        mChannelClient = new ChannelClient(context);
        mDeviceManage = AssistantManage.getInstance().getDeviceManage();
    }

    public static synchronized SystemManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SystemManageImpl();
        }
        return sInstance;
    }

    /**
     * NO_FOUND_DEVICE is thrown inside the try block but still reaches the caller, because the
     * catch only takes LinkException.
     */
    private void rebootDevice(String serialNo, String currentComponentID) throws AssistantException {
        try {
            LinkDevice linkDevice = mDeviceManage.getLinkDevice(serialNo);
            if (linkDevice != null) {
                // A non-null ID is set on the looked-up LinkDevice before reboot is sent; null
                // leaves its existing value alone.
                if (null != currentComponentID) {
                    linkDevice.setCurrentComponentID(currentComponentID);
                }
                mChannelClient.reboot(linkDevice);
            } else {
                throw AssistantException.NO_FOUND_DEVICE;
            }

        } catch (LinkException e) {
            e.printStackTrace();
            // Both conditions must hold for the exception to be swallowed. For example,
            // ERR_CHANNEL_PARAM with message "OK" returns normally, while ERR_CHANNEL_PARAM with
            // any other message, or any other code, is rethrown.
            if (e.getErrCode() != LinkException.ERR_CHANNEL_PARAM || !"OK".equals(e.getErrMsg())) {
                throw new AssistantException(e.getErrCode(), e.getErrMsg());
            }
        }
    }

    @Override
    public void reboot(String serialNo) throws AssistantException {
        rebootDevice(serialNo, null);
    }

    private void shutdownDevice(String serialNo, String currentComponentID) throws AssistantException {
        try {
            LinkDevice linkDevice = mDeviceManage.getLinkDevice(serialNo);
            if (linkDevice != null) {
                if (null != currentComponentID) {
                    linkDevice.setCurrentComponentID(currentComponentID);
                }
                mChannelClient.shutdown(linkDevice);
            } else {
                throw AssistantException.NO_FOUND_DEVICE;
            }
        } catch (LinkException e) {
            e.printStackTrace();
            // Same swallow rule as rebootDevice: only ERR_CHANNEL_PARAM together with message "OK"
            // returns normally.
            if (e.getErrCode() != LinkException.ERR_CHANNEL_PARAM || !"OK".equals(e.getErrMsg())) {
                throw new AssistantException(e.getErrCode(), e.getErrMsg());
            }
        }
    }

    @Override
    public void shutdown(String serialNo) throws AssistantException {
        shutdownDevice(serialNo, null);
    }

    @Override
    public void reboot(String serialNo, String currentComponentID) throws AssistantException {
        rebootDevice(serialNo, currentComponentID);
    }

    @Override
    public void shutdown(String serialNo, String currentComponentID) throws AssistantException {
        shutdownDevice(serialNo, currentComponentID);
    }
}
