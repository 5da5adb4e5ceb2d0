/*
 * Carries one control flag for the screen display command, which ScreenFactory maps to "display".
 * getType exposes the generic ProtocolData<NotifyDisplayRequest> type so Gson can parse the flag
 * inside its envelope.
 */
package com.pax.egarden.sdkimpl.protocol.screen;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class NotifyDisplayRequest extends Request {

  @SerializedName("isControl")
  private boolean isControl;

  /**
   * The no-arg constructor leaves isControl false; Gson can use it when it builds an instance from
   * JSON.
   */
  public NotifyDisplayRequest() {
  }

  public NotifyDisplayRequest(boolean isControl) {
    this.isControl = isControl;
  }

  public boolean isControl() {
    return isControl;
  }

  public void setControl(boolean control) {
    isControl = control;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<NotifyDisplayRequest>>() {
    }.getType();
  }

}
