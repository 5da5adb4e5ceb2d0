/*
 * Describes the payload of the scan-code set command: which scanner to use and a timeout, sent
 * under the keys scannerID and timeout. ScanCodeFactory maps "set" to this class, and getType
 * gives the parameterised ProtocolData type used to parse it.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SetDataRequest extends Request {

  @SerializedName("scannerID")
  private String scannerID = "default";

  /**
   * Sent as -1 unless a caller sets a value; no range is checked here.
   */
  @SerializedName("timeout")
  private int timeout = -1;

  public String getScannerID() {
    return scannerID;
  }

  public void setScannerID(String scannerID) {
    this.scannerID = scannerID;
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<SetDataRequest>>() {
    }.getType();
  }
}
