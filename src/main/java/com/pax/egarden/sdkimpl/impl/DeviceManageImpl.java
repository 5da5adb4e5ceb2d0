/*
 * Gives access to link-layer device information by wrapping a DeviceClient, used for lookup and
 * naming, and a ChannelClient, used for channel type and app version, both built from the
 * application context. The constructor creates both clients, and the two lookup methods retry that
 * once if the device client is still null. getDeviceInfo, setDeviceName and getDeviceCommType
 * first resolve the device through getLinkDevice. The query methods report failure as null or an
 * empty string, while setDeviceName converts a LinkException into an AssistantException.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.device.DeviceCommandEnum;
import com.pax.egarden.sdkimpl.protocol.device.GetDeviceInfoResponse;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.DeviceClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;

import java.util.concurrent.locks.ReentrantLock;

class DeviceManageImpl implements IDeviceManage {
    private static final String TAG = DeviceManageImpl.class.getSimpleName();
    private static volatile DeviceManageImpl sInstance = null;
    private DeviceClient mDeviceClient;
    private final ReentrantLock mLock = new ReentrantLock();
    private ChannelClient mChannelClient;

    private DeviceManageImpl() {
        initialize(AppContext.getInstance().getAppContext());
    }

    public static synchronized DeviceManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceManageImpl();
        }
        return sInstance;
    }

    /**
     * tryLock does not wait: if another thread is already inside, this call returns at once and
     * leaves the clients as they are. An exception from either constructor is only printed, so
     * either client can stay null, and callers check for that.
     */
    private void initialize(Context context) {

        if (mLock.tryLock()) {
            try {
                mDeviceClient = new DeviceClient(context);
                mChannelClient = new ChannelClient(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }

    }

    @Override
    public synchronized LinkDevice getSelfLinkDevice() {
        if (mDeviceClient == null) {
            initialize(AppContext.getInstance().getAppContext());
        }

        // Still null means the retry failed, so return null instead of calling into a missing
        // client.
        if (mDeviceClient == null) {
            return null;
        }

        try {
            return mDeviceClient.getSelfDeviceInfo();
        } catch (LinkException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public synchronized LinkDevice getLinkDevice(String deviceId) {
        if (mDeviceClient == null) {
            initialize(AppContext.getInstance().getAppContext());
        }

        if (mDeviceClient == null) {
            return null;
        }

        try {
            // A LinkException is turned into a null return, so callers see it the same way as an
            // unknown device.
            return mDeviceClient.queryDeviceInfoList(deviceId);
        } catch (LinkException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public String getDeviceInfo(String deviceId) {
        // Serves as a presence check: an unknown device gives an empty string and no request is
        // sent.
        LinkDevice linkDevice = getLinkDevice(deviceId);
        if (linkDevice == null) {
            return "";
        }

        String deviceInfo ;

        Command command = new Command(deviceId);
        Request request = new Request();
        request.setCommand(CommandEnum.DEVICE.getCommand());
        request.setSubCommand(DeviceCommandEnum.GET_DEVICE_INFO.getSubCommand());

        GetDeviceInfoResponse response = null;
        try {
            // The request goes to a fixed owner string and the response is cast to
            // GetDeviceInfoResponse. A null info string or an AssistantException both give an
            // empty result.
            response = (GetDeviceInfoResponse) command.execute(request,"com.pax.honeybee.app");
            deviceInfo = response.getDeviceInfo();
            if (deviceInfo == null) {
                return "";
            }
        } catch (AssistantException e) {
            e.printStackTrace();
            return "";
        }

        return deviceInfo;
    }

    @Override
    public void setDeviceName(String deviceId, String componentId, String name) throws AssistantException {

        try {
            LinkDevice device = getLinkDevice(deviceId);
            if (device == null) {
                throw AssistantException.NO_FOUND_DEVICE;
            }
            device.setCurrentComponentID(componentId);
            // mDeviceClient cannot be null here, because getLinkDevice returns null whenever it
            // is.
            mDeviceClient.updateDeviceName(device,name);
        } catch (LinkException e) {
            e.printStackTrace();
            // The LinkException's code and message are carried over. NO_FOUND_DEVICE thrown above
            // is not a LinkException, so it passes through unchanged.
            throw new AssistantException(e.getErrCode(),e.getErrMsg());
        }

    }

    @Override
    public String getDeviceCommType(String deviceId) {
        LinkDevice device = getLinkDevice(deviceId);
        String commType = "";
        // mChannelClient is only rebuilt as a side effect of getLinkDevice's retry. If the device
        // or the client is missing, the result stays empty.
        if (device != null && mChannelClient != null) {
            try {
                commType = mChannelClient.getCommType(device);
            } catch (LinkException e) {
                e.printStackTrace();
            }
        }
        return commType;
    }

    @Override
    public String getPetuniaVersion() {
        if(mChannelClient == null){
            return "";
        }
        try {
            // Passes null as the argument; a null version or a LinkException both give an empty
            // string.
            String ver = mChannelClient.getAppVersion(null);
            if(ver == null){
                ver = "";
            }
            return ver;
        } catch (LinkException e) {
            e.printStackTrace();
            return "";
        }
    }
}
