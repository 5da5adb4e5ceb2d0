/*
 * Request body for creating a file group; it has no fields and is written into an Android Parcel
 * as a Parcelable holding one fastjson string.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CreateFileGroupRequestContent implements Parcelable {

    public static final Creator<CreateFileGroupRequestContent> CREATOR = new Creator<CreateFileGroupRequestContent>() {
        @Override
        public CreateFileGroupRequestContent createFromParcel(Parcel source) {

            String str = source.readString();
            // With no properties to fill, parsing just yields a new empty instance.
            return JSON.parseObject(str, CreateFileGroupRequestContent.class);
        }

        @Override
        public CreateFileGroupRequestContent[] newArray(int size) {
            return new CreateFileGroupRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the JSON of an object with no properties, which CREATOR reads back.
        parcel.writeString(JSON.toJSONString(this));
    }

}
