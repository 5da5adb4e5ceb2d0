/*
 * Describes the payload of the screen set command, two flags for control and landscape mode under
 * the JSON keys isControl and isLandscape. ScreenFactory maps "set" to this class, and getType
 * returns the ProtocolData<SetRequest> type that Gson needs to parse it.
 */
package com.pax.egarden.sdkimpl.protocol.screen;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SetRequest extends Request {

  @SerializedName("isControl")
  private boolean isControl;

  @SerializedName("isLandscape")
  private boolean isLandscape;

  /**
   * Leaves both flags false. The factory stores an instance built with this constructor.
   */
  public SetRequest() {
  }

  /**
   * Sets both flags at once; the argument order is control first, then landscape.
   */
  public SetRequest(boolean isControl, boolean isLandscape) {
    this.isControl = isControl;
    this.isLandscape = isLandscape;
  }

  public boolean isControl() {
    return isControl;
  }

  public void setControl(boolean control) {
    isControl = control;
  }

  public boolean isLandscape() {
    return isLandscape;
  }

  public void setLandscape(boolean landscape) {
    isLandscape = landscape;
  }

  @Override
  public Type getType() {
    // The anonymous TypeToken subclass keeps SetRequest as the type argument at runtime.
    return new TypeToken<ProtocolData<SetRequest>>() {
    }.getType();
  }

}
