package com.pax.linkdata.deviceinfo.component;

/**
 * A weighing scale of a device; two entries are the same scale when their component IDs match.
 */
public class Scales extends ComponentBase {

    /**
     * Identity rests on componentID alone: name and type are ignored, and two scales with null IDs
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain Scales.
        if (o == null || getClass() != o.getClass()) return false;
        Scales that = (Scales) o;
        return componentID != null ? componentID.equals(that.componentID) : that.componentID == null;
    }

    @Override
    public int hashCode() {
        // Must match equals: 0 for a null ID. Changing componentID while the scale is in a hash
        // set makes it unfindable.
        return componentID != null ? componentID.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Scales{" +
                "name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                '}';
    }
}
