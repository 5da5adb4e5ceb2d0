/*
 * A printer component that adds a binding and a paper width to the fields inherited from
 * ComponentBase. It crosses a Parcel as one fastjson string, so only the properties that have
 * public getters survive the trip.
 */
package com.pax.linkdata.deviceinfo.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A printer of a device. binderId is the ID of the center device it is bound to (empty when
 * unbound); paperSpecifications is the paper width. Carried across the parcel as JSON.
 */
public class Printer extends ComponentBase implements Parcelable {
    private String binderId;
    /**
     * A primitive int, so an unset width is written as 0.
     */
    private int paperSpecifications;

    public String getBinderId() {
        return binderId;
    }

    public void setBinderId(String binderId) {
        this.binderId = binderId;
    }

    public int getPaperSpecifications() {
        return paperSpecifications;
    }

    public void setPaperSpecifications(int paperSpecifications) {
        this.paperSpecifications = paperSpecifications;
    }

    public static final Creator<Printer> CREATOR = new Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            // Rebuilds the printer from the JSON string; enable and isExtra are not in that
            // string, so they come back at their defaults, true and false.
            return JSON.parseObject(in.readString(), Printer.class);
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, name and componentID from ComponentBase's getters along with binderId and
        // paperSpecifications; the protected enable and isExtra fields have no getters and are not
        // written.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public String toString() {
        // Like the JSON, the text leaves out enable and isExtra.
        return "Printer{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                ", binderId='" + binderId + '\'' +
                ", paperSpecifications=" + paperSpecifications +
                '}';
    }
}
