/*
 * Carries one chunk of a file in an Android Parcel: the chunk bytes, where they sit in the file,
 * their length and the whole file's length. Unlike the JSON-based contents, it writes raw fields,
 * and CREATOR and readFromParcel read them back in the same order that writeToParcel uses.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlBinData implements Parcelable {
    private byte[] data;
    private int offset; //当前数据在文件中的偏移
    private int len;    //当前数据长度
    /**
     * E.g. a 10000-byte file sent in 4096-byte chunks ends with offset 8192, len 1808 and totalLen
     * 10000.
     */
    private int totalLen;//文件总长度

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getTotalLen() {
        return totalLen;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    public static final Parcelable.Creator<AidlBinData> CREATOR = new Parcelable.Creator<AidlBinData>() {
        @Override
        public AidlBinData createFromParcel(Parcel in) {
            int len = 0;
            AidlBinData binData = new AidlBinData();
            len = in.readInt();
            // Allocates a buffer of exactly the written length, as readByteArray needs, making a
            // fresh array on every call.
            byte[] tmp = new byte[len];
            in.readByteArray(tmp);
            binData.setData(tmp);

            binData.setOffset(in.readInt());
            binData.setLen(in.readInt());
            binData.setTotalLen(in.readInt());

            return binData;
        }

        @Override
        public AidlBinData[] newArray(int size) {
            return new AidlBinData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(android.os.Parcel in) {
        int len = 0;
        len = in.readInt();
        // Parcel.readByteArray only accepts a buffer of exactly the incoming length
        if (this.getData() != null && len == this.getData().length) {
            // Reuses the existing array when its size matches, so repeated reads of same-size
            // chunks allocate nothing.
            in.readByteArray(this.getData());
        } else {
            byte[] tmp = new byte[len];
            in.readByteArray(tmp);
            this.setData(tmp);
        }
        this.setOffset(in.readInt());
        this.setLen(in.readInt());
        this.setTotalLen(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // data must be non-null here, since its length is written first; this field order must
        // match both readers.
        parcel.writeInt(data.length);
        parcel.writeByteArray(data);
        parcel.writeInt(offset);
        parcel.writeInt(len);
        parcel.writeInt(totalLen);
    }
}
