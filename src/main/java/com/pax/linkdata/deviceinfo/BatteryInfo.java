package com.pax.linkdata.deviceinfo;

/**
 * Battery state of a device: charge level in percent and whether it is charging.
 */
public class BatteryInfo {
    /**
     * Stored as given; nothing here keeps it within 0 to 100.
     */
    private int batteryValue;
    private boolean charging;

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
