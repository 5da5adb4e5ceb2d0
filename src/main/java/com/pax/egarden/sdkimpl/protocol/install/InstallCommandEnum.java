/*
 * Names the three install stages (start, installing and finish) as the sub-command strings that
 * InstallFactory keys its maps on.
 */
package com.pax.egarden.sdkimpl.protocol.install;

public enum InstallCommandEnum {
    //准备安装
    START("start"),
    //安装中
    INSTALLING("installing"),
    //完成一个（组）程序包安装
    FINISH("finish"),
    ;

    private final String command;

    InstallCommandEnum(String command) {
        this.command = command;
    }

    public String getSubCommand() {
        return this.command;
    }

}
