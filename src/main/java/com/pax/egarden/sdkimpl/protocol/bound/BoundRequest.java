/*
 * Request payload that BoundFactory registers for bound_device. It serializes a bound id, a time
 * value, a time zone string and a picture path under the JSON keys shown on each field.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public final class BoundRequest extends Request {
    @SerializedName("bound_id")
    private String mBoundId;

    /**
     * Primitive long, so an unset value is 0 rather than null.
     */
    @SerializedName("time")
    private long mTime;

    /**
     * The keys mix styles, bound_id beside timeZone and picturePath. Each is sent exactly as
     * annotated, so renaming one changes the wire format.
     */
    @SerializedName("timeZone")
    private String mTimeZone;

    @SerializedName("picturePath")
    private String mPicturePath;

    public String getBoundId() {
        return mBoundId;
    }

    public void setBoundId(String boundId) {
        mBoundId = boundId;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

    public String getPicturePath() {
        return mPicturePath;
    }

    public void setPicturePath(String picturePath) {
        mPicturePath = picturePath;
    }

    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<BoundRequest>>() {}.getType();
    }
}
