/*
 * Names the command groups of the protocol; each string is the value of the command key and the
 * lookup key in CommandDataTypeFactory.
 */
package com.pax.egarden.sdkimpl.protocol;

public enum CommandEnum {
    DEVICE("device"),
    BOUND("bound"),
    SYSTEM("system"),
    SETTINGS("settings"),
    CAMERA("camera"),
    SCREEN("screen"),
    SCANCODE("scancode"),
    PERMISSION("permission"),
    INSTALL("install")
    ;

    private final String command;

    private CommandEnum(String command) {
        this.command = command;
    }

    public String getCommand() {
        return this.command;
    }
}
