/*
 * Request payload carrying one DBDeviceInfo under the JSON key bound_device_info. BoundFactory
 * registers it for the insert, update and delete sub-commands.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class BoundDeviceInfoRequest extends Request {

    @SerializedName("bound_device_info")
    private DBDeviceInfo mBoundDeviceInfo;

    public DBDeviceInfo getBoundDeviceInfo() {
        return mBoundDeviceInfo;
    }

    public void setBoundDeviceInfo(DBDeviceInfo dbDeviceInfo) {
        mBoundDeviceInfo = dbDeviceInfo;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson can read a ProtocolData
     * envelope whose payload is this class.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<BoundDeviceInfoRequest>>() {}.getType();
    }
}
