/*
 * Request payload for notify_register, with a device id and a target owner serialized under
 * device_id and target_owner. Both stay null until set.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class BoundRegisterRequest extends Request {

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("target_owner")
    private String mTargetOwner;


    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getTargetOwner() {
        return mTargetOwner;
    }

    public void setTargetOwner(String targetOwner) {
        mTargetOwner = targetOwner;
    }

    /**
     * Supplies the parameterized ProtocolData<BoundRegisterRequest> type that Gson needs, since a
     * plain class object would lose the generic payload type.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<BoundRegisterRequest>>() {}.getType();
    }

}
