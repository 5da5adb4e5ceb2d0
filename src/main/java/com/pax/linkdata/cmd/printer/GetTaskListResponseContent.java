/*
 * Moves a list of PrinterTaskInfo entries across processes. It turns the whole object, list
 * included, into one fastjson JSON string and parses that string back in CREATOR.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;

import java.util.List;

public class GetTaskListResponseContent implements Parcelable {
    private List<PrinterTaskInfo> printerTaskInfos;

    /**
     * Hands back the stored list itself, so edits by a caller appear in any later parcel. A null
     * list is left out of the JSON and comes back null, while an empty list comes back empty.
     */
    public List<PrinterTaskInfo> getPrinterTaskInfos() {
        return printerTaskInfos;
    }

    public void setPrinterTaskInfos(List<PrinterTaskInfo> printerTaskInfos) {
        this.printerTaskInfos = printerTaskInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<GetTaskListResponseContent> CREATOR = new Creator<GetTaskListResponseContent>() {

        @Override
        public GetTaskListResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), GetTaskListResponseContent.class);
        }

        @Override
        public GetTaskListResponseContent[] newArray(int size) {
            return new GetTaskListResponseContent[size];
        }
    };
}
