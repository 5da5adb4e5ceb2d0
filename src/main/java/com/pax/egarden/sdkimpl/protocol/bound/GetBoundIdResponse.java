/*
 * Response payload that BoundFactory registers for get_bound_id, carrying one bound id string
 * under the JSON key bound_id.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.lang.reflect.Type;

public final class GetBoundIdResponse extends Response {
    @SerializedName("bound_id")
    private String mBoundId;

    public String getBoundId() {
        return mBoundId;
    }

    public void setBoundId(String boundId) {
        mBoundId = boundId;
    }

    /**
     * Returns the ProtocolData<GetBoundIdResponse> type for Gson deserialization.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<GetBoundIdResponse>>() {}.getType();
    }
}
