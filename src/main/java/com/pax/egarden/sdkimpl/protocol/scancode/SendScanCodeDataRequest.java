/*
 * Carries a scan result for the scan-code send command, which ScanCodeFactory maps to "send". It
 * has a result code and the scanned data under the keys resultCode and scancodedata, and getType
 * gives Gson the full ProtocolData type.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class SendScanCodeDataRequest extends Request {

  @SerializedName("resultCode")
  private int mResult;
  @SerializedName("scancodedata")
  private String mData;

  /**
   * Gets and sets mData, the "scancodedata" value.
   */
  public String getData() {
    return mData;
  }

  public void setData(String data) {
    this.mData = data;
  }

  public int getResult() {
    return mResult;
  }

  public void setResult(int result) {
    this.mResult = result;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<SendScanCodeDataRequest>>() {
    }.getType();
  }
}
