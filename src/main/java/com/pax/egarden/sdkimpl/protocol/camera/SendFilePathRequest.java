/*
 * Request payload for the camera send sub-command, carrying an int result and a string that Gson
 * writes under resultCode and message.
 */
package com.pax.egarden.sdkimpl.protocol.camera;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SendFilePathRequest extends Request {

    @SerializedName("resultCode")
    private int mResult;

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }


    /**
     * The field and accessor names differ from the JSON key message. Only the annotation decides
     * the wire name.
     */
    @SerializedName("message")
    private String mData;

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<SendFilePathRequest>>() {}.getType();
    }

}
