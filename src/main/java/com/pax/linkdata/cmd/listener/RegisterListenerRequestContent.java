/*
 * Carries a request to register or unregister a listener, holding an address, a port, a target
 * device and the listener's name and owner, across Android process boundaries. Parceling does not
 * write fields one by one. writeToParcel turns the whole object into one JSON string with
 * fastjson, and CREATOR parses that string back through the implicit no-argument constructor and
 * the setters. Both directions go through the public getter and setter pairs, so a field survives
 * the trip only while its pair stays matched.
 */
package com.pax.linkdata.cmd.listener;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class RegisterListenerRequestContent implements Parcelable {
    private boolean isRegister;
    private String linkIP;
    private int businessPort;
    private String targetDeviceID;
    private String listenerName;
    private String listenerOwner;

    /**
     * fastjson names this boolean property "register" from the is-prefixed getter, and the read
     * side finds setRegister under that same key, so renaming either method alone breaks the round
     * trip.
     */
    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public String getLinkIP() {
        return linkIP;
    }

    public void setLinkIP(String linkIP) {
        this.linkIP = linkIP;
    }

    public int getBusinessPort() {
        return businessPort;
    }

    public void setBusinessPort(int businessPort) {
        this.businessPort = businessPort;
    }

    public String getTargetDeviceID() {
        return targetDeviceID;
    }

    public void setTargetDeviceID(String targetDeviceID) {
        this.targetDeviceID = targetDeviceID;
    }

    public String getListenerName() {
        return listenerName;
    }

    public void setListenerName(String listenerName) {
        this.listenerName = listenerName;
    }

    public String getListenerOwner() {
        return listenerOwner;
    }

    public void setListenerOwner(String listenerOwner) {
        this.listenerOwner = listenerOwner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are ignored. Null strings such as an unset linkIP are left out of the JSON by
        // fastjson's defaults and read back as null.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<RegisterListenerRequestContent> CREATOR = new Creator<RegisterListenerRequestContent>() {

        @Override
        public RegisterListenerRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), RegisterListenerRequestContent.class);
        }

        @Override
        public RegisterListenerRequestContent[] newArray(int size) {
            return new RegisterListenerRequestContent[size];
        }
    };
}
