/*
 * Outer envelope of every protocol message: version, sender, receiver, counter, timestamp, the
 * CommandData payload and a signature, written by Gson under those lowercase keys. Senders fill
 * the routing and stamp fields before toJson. Receivers call fromJson with a concrete Type and
 * read data from the result.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;

import java.lang.reflect.Type;

public class ProtocolData<T> {
    @SerializedName("version")
    private String mVersion = ProtocolManage.getInstance().getVersion();
    @SerializedName("sender")
    private String mSender = null;
    @SerializedName("receiver")
    private String mReceiver = null;
    @SerializedName("counter")
    private Long mCounter = 1L;
    @SerializedName("timestamp")
    private String mTimestamp = Long.toString(System.currentTimeMillis(), 10);
    @SerializedName("data")
    private CommandData<T> mData;
    @SerializedName("sign")
    private String mSign = null;

    public ProtocolData() {
        this(null);
    }

    public ProtocolData(CommandData<T> data) {
        this.mData = data;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getSender() {
        return this.mSender;
    }

    public void setSender(String sender) {
        this.mSender = sender;
    }

    public String getReceiver() {
        return this.mReceiver;
    }

    public void setReceiver(String receiver) {
        this.mReceiver = receiver;
    }

    public Long getCounter() {
        return this.mCounter;
    }

    public void setCounter(Long counter) {
        this.mCounter = counter;
    }

    public String getTimestamp() {
        return this.mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public CommandData<T> getData() {
        return this.mData;
    }

    public void setData(CommandData<T> data) {
        this.mData = data;
    }

    public String getSign() {
        return this.mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Parses into a separate object and copies every field onto this one. Empty input makes Gson
     * return null, which becomes ResponseError, while malformed JSON throws Gson's own unchecked
     * exception.
     */
    public void fromJson(String jsonStr, Type type) throws AssistantException {
        ProtocolData<T> protocolData = new Gson().fromJson(jsonStr, type);
        if (protocolData == null) {
            throw AssistantError.ResponseError;
        } else {
            setVersion(protocolData.mVersion);
            setSender(protocolData.mSender);
            setReceiver(protocolData.mReceiver);
            setCounter(protocolData.mCounter);
            setTimestamp(protocolData.mTimestamp);
            setData(protocolData.mData);
            setSign(protocolData.mSign);
        }
    }
}
