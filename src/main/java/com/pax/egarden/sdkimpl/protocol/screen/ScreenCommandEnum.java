/*
 * Lists the screen subcommands and the wire strings that ScreenFactory uses as its map keys.
 */
package com.pax.egarden.sdkimpl.protocol.screen;

public enum ScreenCommandEnum {
  SET("set"),
  CLEAR("clear"),
  DISPLAY("display"),
  STOP("stop"),
  CLOSE("close");

  private final String command;

  ScreenCommandEnum(String command) {
    this.command = command;
  }

  /**
   * Returns the lower-case protocol string, for example "display", not the constant name.
   */
  public String getSubCommand() {
    return command;
  }
}
