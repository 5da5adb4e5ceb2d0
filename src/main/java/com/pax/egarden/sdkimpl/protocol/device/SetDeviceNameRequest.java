/*
 * Request body for set-device-name, holding a single string under the JSON key deviceName.
 */
package com.pax.egarden.sdkimpl.protocol.device;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class SetDeviceNameRequest extends Request {
    @SerializedName("deviceName")
    private String mDeviceName;

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    /**
     * Returns the full ProtocolData<SetDeviceNameRequest> type, so Gson can handle the whole
     * envelope rather than this body alone.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<SetDeviceNameRequest>>() {
        }.getType();
    }
}
