/*
 * Body of a permission request, carrying one string under the JSON key commandType.
 */
package com.pax.egarden.sdkimpl.protocol.permission;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class ReqPermissionRequest extends Request {

    @SerializedName("commandType")
    private String mCommandType;

    /**
     * The no-argument constructor leaves commandType null; this is the form PermissionFactory
     * stores.
     */
    public ReqPermissionRequest() {}

    public ReqPermissionRequest(String commandType) {
        mCommandType = commandType;
    }

    public void setCommandType(String mCommandType) {
        this.mCommandType = mCommandType;
    }

    public String getCommandType() {
        return mCommandType;
    }

    /**
     * The TypeToken captures ProtocolData<ReqPermissionRequest> so the payload type is kept for
     * Gson.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<ReqPermissionRequest>>() {
        }.getType();
    }
}
