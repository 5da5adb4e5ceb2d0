/*
 * Lazily created singleton that answers app-version queries for a linked device. It resolves the
 * device id through the device manager, then asks a ChannelClient built on the application
 * context. Both dependencies are fixed on the first getInstance call, so AssistantManage.init must
 * already have set the context.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;

import com.pax.egarden.sdkimpl.IAppManage;
import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;

class AppManageImpl implements IAppManage {


    private final ChannelClient mChannelClient;
    private final IDeviceManage mDeviceManage;

    private static volatile AppManageImpl sInstance = null;

    private AppManageImpl() {
        final Context context = AppContext.getInstance().getAppContext();
        mChannelClient = new ChannelClient(context);
        mDeviceManage = AssistantManage.getInstance().getDeviceManage();
    }

    public static synchronized AppManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AppManageImpl();
        }
        return sInstance;
    }

    @Override
    public String getAppVersion(final String deviceId, final String packageName) throws AssistantException {
        // Null arguments fail before any device lookup, with the shared INVALID_PARAMETER
        // instance.
        if (deviceId == null || packageName == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        final LinkDevice device = mDeviceManage.getLinkDevice(deviceId);
        if (device == null) {
            throw AssistantException.NO_FOUND_DEVICE;
        }
        try {
            return mChannelClient.getAppVersion(device, packageName);
        } catch (LinkException e) {
            e.printStackTrace();
            throw new AssistantException(e.getErrCode(), e.getErrMsg());
        }
    }

}
