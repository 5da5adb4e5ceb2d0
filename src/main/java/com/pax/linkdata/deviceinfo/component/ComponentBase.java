package com.pax.linkdata.deviceinfo.component;

/**
 * Common part of a device component (printer, scanner, screen, storage, scales, camera): its type,
 * its name and the ID that tells it apart on its device. Carried inside DeviceInfo as JSON.
 */
public class ComponentBase {
    /**
     * A new component starts enabled and not extra.
     */
    protected boolean enable = true;
    protected boolean isExtra;
    protected String type;
    protected String name;
    /**
     * Protected so subclass constructors and toString can set and print these fields directly.
     */
    protected String componentID;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComponentID() {
        return componentID;
    }

    public void setComponentID(String componentID) {
        this.componentID = componentID;
    }
}
