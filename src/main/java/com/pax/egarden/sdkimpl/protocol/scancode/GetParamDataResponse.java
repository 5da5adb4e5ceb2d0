/*
 * Holds the answer to the scan-code get_param command, a parameter list carried as a single string
 * under the JSON key "paramList". It is the only response in ScanCodeFactory that carries more
 * than a plain Response.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.lang.reflect.Type;

public class GetParamDataResponse extends Response {

  @SerializedName("paramList")
  private String paramList = "default";

  public String getParamList() {
    return paramList;
  }

  public void setParamList(String paramList) {
    this.paramList = paramList;
  }

  @Override
  public Type getType() {
    return new TypeToken<ProtocolData<GetParamDataResponse>>() {
    }.getType();
  }
}
