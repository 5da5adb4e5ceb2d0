/*
 * Describes how a recording should start: an encodeType code chosen from the three constants, the
 * source address, a videoHandle and whether to switch camera. The object crosses processes as one
 * JSON string, written by writeToParcel and parsed by CREATOR through the no-argument constructor
 * and the setters.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StartVideoRecordRequestContent implements Parcelable {
    /**
     * The initializer refers to ENCODE_IMMEDIATELY, declared further down; Java allows this
     * because it is a static constant, so a new request starts with encodeType 1.
     */
    private int encodeType = ENCODE_IMMEDIATELY;
    private String sourceIp = null;
    private int videoHandle;
    /**
     * Exposed as the boolean property switchCamera through isSwitchCamera and setSwitchCamera, and
     * that property name is the JSON key.
     */
    private boolean isSwitchCamera;
    /**
     * The default of encodeType, so renumbering these values changes the meaning of requests built
     * with the default.
     */
    public static final  int ENCODE_IMMEDIATELY = 1;
    /**
     * Together with ENCODE_WAIT_CLIENT_END these make the codes 1 to 3 that encodeType is meant to
     * hold.
     */
    public static final  int ENCODE_WAIT_CLIENT = 2;
    public static final int ENCODE_WAIT_CLIENT_END = 3;

    public boolean isSwitchCamera() {
        return isSwitchCamera;
    }

    public void setSwitchCamera(boolean switchCamera) {
        isSwitchCamera = switchCamera;
    }

    public static final Creator<StartVideoRecordRequestContent> CREATOR = new Creator<StartVideoRecordRequestContent>() {
        @Override
        public StartVideoRecordRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StartVideoRecordRequestContent.class);
        }

        @Override
        public StartVideoRecordRequestContent[] newArray(int size) {
            return new StartVideoRecordRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * @return the encodeType
     */
    public int getEncodeType() {
        return encodeType;
    }

    /**
     * @param encodeType the encodeType to set
     */
    public void setEncodeType(int encodeType) {
        // Stores any int as given; values outside 1 to 3 are not rejected here.
        this.encodeType = encodeType;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public int getVideoHandle() {
        return videoHandle;
    }

    public void setVideoHandle(int videoHandle) {
        this.videoHandle = videoHandle;
    }
}
