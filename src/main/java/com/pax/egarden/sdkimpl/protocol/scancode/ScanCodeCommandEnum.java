/*
 * Lists the scan-code subcommands and the exact wire strings that ScanCodeFactory uses as its
 * lookup keys.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

public enum ScanCodeCommandEnum {
  SET("set"),
  SEND("send"),
  CLOSE("close"),
  SET_PARAM("set_param"),
  GET_PARAM("get_param");

  private final String command;

  ScanCodeCommandEnum(String command) {
    this.command = command;
  }

  /**
   * Returns the protocol string, for example "set_param" for SET_PARAM, not the enum constant
   * name.
   */
  public String getSubCommand() {
    return command;
  }
}
