/*
 * Body of the respond permission sub-command, carrying a single boolean under the JSON key
 * isAllow.
 */
package com.pax.egarden.sdkimpl.protocol.permission;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class RspPermissionRequest extends Request {
    @SerializedName("isAllow")
    private boolean isAllow;

    /**
     * With this constructor isAllow starts as false, so a reply whose JSON lacks the field reads
     * as false.
     */
    public RspPermissionRequest() {}

    public RspPermissionRequest(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public boolean isAllow() {
        return isAllow;
    }

    public void setAllow(boolean allow) {
        isAllow = allow;
    }

    /**
     * The TypeToken captures ProtocolData<RspPermissionRequest> so Gson knows the payload type.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<RspPermissionRequest>>() {
        }.getType();
    }
}
