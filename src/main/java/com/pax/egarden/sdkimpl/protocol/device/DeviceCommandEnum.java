/*
 * Lists the device sub-commands, each paired with the wire string that DeviceFactory uses as its
 * lookup key.
 */
package com.pax.egarden.sdkimpl.protocol.device;

public enum DeviceCommandEnum {
    //请求设备信息
    GET_DEVICE_INFO("get-device-info"),
    //设置设备名称
    SET_DEVICE_NAME("set-device-name"),

    ;

    private final String command;

    DeviceCommandEnum(String command) {
        this.command = command;
    }

    public String getSubCommand() {
        return this.command;
    }
}
