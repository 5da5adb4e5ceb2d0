/*
 * Reply to a video-parameter request, carrying a session handle, a file list and two codec config
 * strings; it crosses a Parcel as one fastjson string, which the CREATOR parses back through the
 * setters.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Reply to setVideoParam: the session's handle, the file list the resource device serves and, for
 * a screen record that starts encoding at once, its codec config as hex strings.
 */
public class SetVideoParamResponseContent implements Parcelable {
    /**
     * A primitive int, so it is always written, as 0 when never set.
     */
    private int videoHandle;
    /**
     * Written as a JSON array; when null it is left out of the JSON and comes back null, not as an
     * empty list.
     */
    private List<String> playFileList;
    /**
     * csd0 and csd1 are written only when non-null, so a reply without codec config reads back
     * with both null.
     */
    private String csd0;
    private String csd1;

    public static final Creator<SetVideoParamResponseContent> CREATOR = new Creator<SetVideoParamResponseContent>() {
        @Override
        public SetVideoParamResponseContent createFromParcel(Parcel in) {
            // Must read the same single string that writeToParcel writes.
            return JSON.parseObject(in.readString(), SetVideoParamResponseContent.class);
        }

        @Override
        public SetVideoParamResponseContent[] newArray(int size) {
            return new SetVideoParamResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field with a getter goes into this one string; a field without a getter would be
        // lost.
        dest.writeString(JSON.toJSONString(this));
    }

    public int getVideoHandle() {
        return videoHandle;
    }

    public void setVideoHandle(int videoHandle) {
        this.videoHandle = videoHandle;
    }

    public List<String> getPlayFileList() {
        return playFileList;
    }

    public void setPlayFileList(List<String> playFileList) {
        this.playFileList = playFileList;
    }

    public String getCsd0() {
        return csd0;
    }

    public void setCsd0(String csd0) {
        this.csd0 = csd0;
    }

    public String getCsd1() {
        return csd1;
    }

    public void setCsd1(String csd1) {
        this.csd1 = csd1;
    }
}
