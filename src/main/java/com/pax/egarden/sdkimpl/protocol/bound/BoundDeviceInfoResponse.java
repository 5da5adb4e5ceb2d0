/*
 * Response payload holding a list of DBDeviceInfo under bound_device_info, which BoundFactory
 * registers only for the query sub-command. The request side uses the same key for a single record
 * instead of a list.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.lang.reflect.Type;
import java.util.List;

public final class BoundDeviceInfoResponse extends Response {

    @SerializedName("bound_device_info")
    private List<DBDeviceInfo> mBoundDeviceInfo;

    public List<DBDeviceInfo> getBoundDeviceInfo() {
        return mBoundDeviceInfo;
    }

    public void setBoundDeviceInfo(List<DBDeviceInfo> dbDeviceInfo) {
        mBoundDeviceInfo = dbDeviceInfo;
    }

    /**
     * Gives Gson the full ProtocolData<BoundDeviceInfoResponse> type, so the list's element type
     * survives erasure.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<BoundDeviceInfoResponse>>() {}.getType();
    }
}
