/*
 * Names the permission sub-commands request, respond and cancel; these strings are the keys
 * PermissionFactory looks up.
 */
package com.pax.egarden.sdkimpl.protocol.permission;

public enum PermissionCommandEnum {
    //申请权限
    REQUEST("request"),
    //回应
    RESPOND("respond"),
    //取消申请
    CANCEL("cancel");

    private final String command;

    PermissionCommandEnum(String command) {
        this.command = command;
    }

    public String getSubCommand() {
        return this.command;
    }
}
