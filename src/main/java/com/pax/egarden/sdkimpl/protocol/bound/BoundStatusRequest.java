/*
 * Request payload for notify_status, with a bound id and an integer status under bound_id and
 * status.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class BoundStatusRequest extends Request {
    @SerializedName("bound_id")
    private String mBoundId;

    /**
     * Primitive int, so when Gson reads a message without status the field keeps its default of 0.
     */
    @SerializedName("status")
    private int mStatus;

    public String getBoundId() {
        return mBoundId;
    }

    public void setBoundId(String boundId) {
        mBoundId = boundId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<BoundStatusRequest>>() {}.getType();
    }

}
