/*
 * Holds a scan result for Gson: a result code, the scanned data, the scanner that produced it and
 * a data mode, each under its own JSON key. Unlike the other scan-code requests, its fields have
 * no initializers, so getType and the accessors are its only logic.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SendDataRequest extends Request {

  /**
   * Defaults to 0 as a Java int; a missing "resultCode" key in the JSON leaves it at 0 rather than
   * null.
   */
  @SerializedName("resultCode")
  private int resultCode;

  /**
   * The JSON key is all lower case, "scancodedata", and serialization depends on that exact
   * spelling.
   */
  @SerializedName("scancodedata")
  private String scancodedata;

  /**
   * Null unless set, while the other requests default this field to "default"; Gson leaves null
   * fields out of its output by default.
   */
  @SerializedName("scannerID")
  private String scannerID;

  /**
   * A free-form string; no values are checked here.
   */
  @SerializedName("dataMode")
  private String dataMode;

  public int getResultCode() {
    return resultCode;
  }

  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public String getScancodedata() {
    return scancodedata;
  }

  public void setScancodedata(String scancodedata) {
    this.scancodedata = scancodedata;
  }

  public String getScannerID() {
    return scannerID;
  }

  public void setScannerID(String scannerID) {
    this.scannerID = scannerID;
  }

  public String getDataMode() {
    return dataMode;
  }

  public void setDataMode(String dataMode) {
    this.dataMode = dataMode;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<SendDataRequest>>() {
    }.getType();
  }
}
