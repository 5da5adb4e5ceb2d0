/*
 * Maps each camera sub-command to the lowercase string that CameraFactory uses as its map key.
 */
package com.pax.egarden.sdkimpl.protocol.camera;

public enum CameraCommandEnum {
    SET("set"),
    RELEASE("release"),
    PHOTO("photo"),
    VIDEO("video"),
    CLOSE("close"),
    SEND("send");

    private final String command;

    private CameraCommandEnum(String command) {
        this.command = command;
    }

    public String getSubCommand() {
        return command;
    }

}
