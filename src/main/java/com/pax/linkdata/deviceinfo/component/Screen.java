/*
 * The screen component of a device, with its pixel size taken from the display when built with a
 * Context.
 */
package com.pax.linkdata.deviceinfo.component;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen of a device, with its size in pixels.
 */
public class Screen extends ComponentBase {
    private int width;
    private int height;

    /**
     * Leaves type, name and componentID null and the size 0 until setters fill them.
     */
    public Screen() {
    }

    public Screen(Context context) {
        // The size is read once, at construction, and is not updated if the display changes.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        type = "Screen";
        name = "Screen";
        // All three strings are the same fixed "Screen", so every Screen built this way has the
        // same componentID.
        componentID = "Screen";
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "Screen{" +
                "name='" + name + '\'' +
                ", componentID='" + componentID + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
