/*
 * Holds what the recording side reports back: rotateDegree, a previewSizeList string, the csd0 and
 * csd1 byte arrays, and the camera view width and height. Like the request classes, it crosses
 * processes as one JSON string in a Parcel, rebuilt by CREATOR through the setters.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StartVideoRecordResponseContent implements Parcelable {
    /**
     * Defaults of 0 and null survive a round trip when the sender never set them, because the
     * parsed copy starts from these same initializers.
     */
    private int rotateDegree = 0;
    private String previewSizeList = null;

    private byte[] csd0 = null;
    private byte[] csd1 = null;

    /**
     * Primitive ints, so an unreported camera view size reads as 0 by 0 on the receiving side.
     */
    private int cameraViewWidth;
    private int cameraViewHeight;

    public String getPreviewSizeList() {
        return previewSizeList;
    }

    /**
     * The parameter name differs from the field; the JSON key follows the setter and getter,
     * previewSizeList.
     */
    public void setPreviewSizeList(String sizeList) {
        this.previewSizeList = sizeList;
    }

    public int getCameraViewWidth() {
        return cameraViewWidth;
    }

    public void setCameraViewWidth(int cameraViewWidth) {
        this.cameraViewWidth = cameraViewWidth;
    }

    public int getCameraViewHeight() {
        return cameraViewHeight;
    }

    public void setCameraViewHeight(int cameraViewHeight) {
        this.cameraViewHeight = cameraViewHeight;
    }

    public static final Creator<StartVideoRecordResponseContent> CREATOR = new Creator<StartVideoRecordResponseContent>() {
        @Override
        public StartVideoRecordResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StartVideoRecordResponseContent.class);
        }

        @Override
        public StartVideoRecordResponseContent[] newArray(int size) {
            return new StartVideoRecordResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, holding every getter's value, so createFromParcel must read
        // exactly one string.
        dest.writeString(JSON.toJSONString(this));
    }

    public byte[] getCsd0() {
        return csd0;
    }

    public void setCsd0(byte[] csd0) {
        // Keeps the caller's array rather than a copy, so later changes to it appear in what
        // writeToParcel writes.
        this.csd0 = csd0;
    }

    public byte[] getCsd1() {
        return csd1;
    }

    public void setCsd1(byte[] csd1) {
        this.csd1 = csd1;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
