/*
 * Parses a comma-separated scale reading into seven fields and exposes them through getters and
 * setters. updata fills both the s-prefixed raw copies and the plain fields from one string.
 * getMode and getStatus translate the stored one-letter codes into labels, while the other plain
 * getters return what was stored as is. Each setter touches only its own field, so setting a raw
 * copy never changes the plain value, and setting a plain value never changes the raw copy.
 */
package com.pax.linkdata.deviceinfo;

/**
 * Holds each field twice: the s-prefixed strings are the raw parts of the last reading, and the
 * plain fields the values that updata or the setters stored.
 */
public class SaclesWeightInfo {
    private String sMode;
    private String sStatus;
    private String sZero;
    private String sUnit;
    private String sNetWeight;
    private String sTareWeight;
    private String sGrossWeight;


    private String mode;
    private String status;
    /**
     * Derived from sZero by updata: true only when that part is exactly "1", so "0", " 1" or "01"
     * all give false.
     */
    private boolean zero;
    private String unit;
    private String netWeight;
    private String tareWeight;
    private String grossWeight;


    public String getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(String grossWeight) {
        this.grossWeight = grossWeight;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }



    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    public String getsGrossWeight() {
        return sGrossWeight;
    }

    public void setsGrossWeight(String sGrossWeight) {
        this.sGrossWeight = sGrossWeight;
    }

    public String getsMode() {
        return sMode;
    }

    public void setsMode(String sMode) {
        this.sMode = sMode;
    }

    public String getsNetWeight() {
        return sNetWeight;
    }

    public void setsNetWeight(String sNetWeight) {
        this.sNetWeight = sNetWeight;
    }

    public String getsStatus() {
        return sStatus;
    }

    public void setsStatus(String sStatus) {
        this.sStatus = sStatus;
    }

    public String getsTareWeight() {
        return sTareWeight;
    }

    public void setsTareWeight(String sTareWeight) {
        this.sTareWeight = sTareWeight;
    }

    public String getsUnit() {
        return sUnit;
    }

    public void setsUnit(String sUnit) {
        this.sUnit = sUnit;
    }

    public String getsZero() {
        return sZero;
    }

    public void setsZero(String sZero) {
        this.sZero = sZero;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTareWeight() {
        return tareWeight;
    }

    public void setTareWeight(String tareWeight) {
        this.tareWeight = tareWeight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isZero() {
        return zero;
    }

    public void setZero(boolean zero) {
        this.zero = zero;
    }


    /**
     * Splits on commas and needs at least seven parts, in the order mode, status, zero, unit, net,
     * tare, gross. Parts past the seventh are ignored, and a shorter reading leaves every field as
     * it was. Parts are not trimmed. Example: "N,S,1,kg,1.20,0.05,1.25" sets mode and sMode to
     * "N", status to "S", zero to true, unit to "kg" and the three weights to the strings given.
     */
    public void updata(String weight) {
        String[] weightArray = weight.split(",");
        if (weightArray.length >= 7) {
            mode = sMode = weightArray[0];
            status = sStatus = weightArray[1];
            sZero = weightArray[2];
            zero = "1".equals(sZero);
            unit = sUnit = weightArray[3];
            netWeight = sNetWeight = weightArray[4];
            tareWeight = sTareWeight = weightArray[5];
            grossWeight = sGrossWeight = weightArray[6];
        }
    }

    /**
     * Returns a label rather than the stored code: "N" gives "Net", both "P" and "T" give "Tare",
     * and anything else gives "Error". After updata the raw code is available from getsMode.
     */
    public String getMode() {
        // No mode stored yet gives "Error", like an unknown code.
        switch (mode == null ? "" : mode){
            case "N":
    return "Net";
            case "P":
            case "T":
                return "Tare";
        }
        return "Error";
    }
    public String getStatus() {
        // Like getMode, no status stored yet gives "Error".
        switch (status == null ? "" : status){
            case "S":
                return "Stable";
            case "U":
                return "UnStable";
            case "F":
                return "Flow";
        }

        return "Error";
    }

}
