package com.pax.linkdata.deviceinfo.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A scanner of a device (a camera scanner has a componentID starting with "CAMERA_"). binderId is
 * the ID of the center device it is bound to. Carried across the parcel as JSON.
 */
public class Scanner extends ComponentBase implements Parcelable {
    /**
     * Empty or null when unbound; nothing here checks that it names a device.
     */
    private String binderId;

    public String getBinderId() {
        return binderId;
    }

    public void setBinderId(String binderId) {
        this.binderId = binderId;
    }

    public static final Creator<Scanner> CREATOR = new Creator<Scanner>() {
        @Override
        public Scanner createFromParcel(Parcel in) {
            // Reads the one JSON string written by writeToParcel; the inherited properties come
            // back through their setters.
            return JSON.parseObject(in.readString(), Scanner.class);
        }

        @Override
        public Scanner[] newArray(int size) {
            return new Scanner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only properties with getters are written, so a new field needs a getter to cross the
        // parcel.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public String toString() {
        return "Scanner{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                ", binderId='" + binderId + '\'' +
                '}';
    }
}
