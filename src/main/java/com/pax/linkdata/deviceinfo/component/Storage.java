/*
 * The storage component of a device, with fixed labels.
 */
package com.pax.linkdata.deviceinfo.component;

/**
 * The storage of a device.
 */
public class Storage extends ComponentBase {

    public Storage() {
        type = "Storage";
        name = "Storage";
        // A fixed ID, so every Storage instance shares the same componentID.
        componentID = "Storage";
    }

    @Override
    public String toString() {
        return "Storage{" +
                "name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                '}';
    }
}
