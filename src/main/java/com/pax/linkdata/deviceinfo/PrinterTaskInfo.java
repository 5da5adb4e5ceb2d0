package com.pax.linkdata.deviceinfo;

/**
 * One job in a printer's queue, built from the print request: the listener owner it reports to and
 * the parts of its base info (sender's device ID and name, data length, time, user label). Travels
 * inside JSON.
 */
public class PrinterTaskInfo {
    /**
     * Every property needs a getter and setter, since fastjson reads and writes it through them.
     */
    private String listenerOwn;
    private String deviceID;
    private String deviceName;
    /**
     * An int, so a data length is limited to 2^31 - 1 bytes.
     */
    private int dataLen;
    /**
     * Unit and epoch are whatever the print request supplied; this class does not convert them.
     */
    private long time;
    private String userLabel;

    public String getListenerOwn() {
        return listenerOwn;
    }

    public void setListenerOwn(String listenerOwn) {
        this.listenerOwn = listenerOwn;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }
}
