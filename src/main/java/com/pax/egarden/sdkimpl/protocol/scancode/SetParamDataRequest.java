/*
 * Describes the payload of the scan-code set_param command: a scanner ID and a parameter list held
 * as a single string. ScanCodeFactory maps "set_param" to this class, and getType gives Gson the
 * ProtocolData<SetParamDataRequest> type needed to parse it.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SetParamDataRequest extends Request {

  @SerializedName("scannerID")
  private String scannerID = "default";

  /**
   * Uses the same JSON key as GetParamDataResponse, "paramList", and is passed on as an opaque
   * string.
   */
  @SerializedName("paramList")
  private String paramList = "default";

  public String getScannerID() {
    return scannerID;
  }

  public void setScannerID(String scannerID) {
    this.scannerID = scannerID;
  }

  public String getParamList() {
    return paramList;
  }

  public void setParamList(String paramList) {
    this.paramList = paramList;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<SetParamDataRequest>>() {
    }.getType();
  }
}
