/*
 * Response body for the get-device-info sub-command, carrying one string read from the JSON field
 * deviceInfo.
 */
package com.pax.egarden.sdkimpl.protocol.device;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.lang.reflect.Type;

public final class GetDeviceInfoResponse extends Response {

    @SerializedName("deviceInfo")
    private String mDeviceInfo;

    public String getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.mDeviceInfo = deviceInfo;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can parse a
     * ProtocolData wrapper whose payload is this class.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<GetDeviceInfoResponse>>() {
        }.getType();
    }
}
