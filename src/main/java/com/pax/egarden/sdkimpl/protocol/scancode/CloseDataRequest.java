/*
 * Describes the payload of the scan-code close command, which ScanCodeFactory maps to the "close"
 * subcommand, and supplies the full generic type Gson needs to read that payload inside a
 * ProtocolData envelope.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class CloseDataRequest extends Request {

  /**
   * Sent as the literal string "default" unless a caller sets another scanner ID.
   */
  @SerializedName("scannerID")
  private String scannerID = "default";

  public String getScannerID() {
    return scannerID;
  }

  public void setScannerID(String scannerID) {
    this.scannerID = scannerID;
  }

  @Override
  public Type getType() {
    // The anonymous TypeToken subclass keeps the type argument at runtime, so Gson can rebuild
    // ProtocolData<CloseDataRequest> and not an erased ProtocolData.
    return new TypeToken<ProtocolData<CloseDataRequest>>() {
    }.getType();
  }
}
