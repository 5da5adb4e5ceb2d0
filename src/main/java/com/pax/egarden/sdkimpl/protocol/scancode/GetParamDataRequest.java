/*
 * Describes the payload of the scan-code get_param command: which scanner to query and which items
 * to read, as one string. ScanCodeFactory maps the "get_param" subcommand to this class, and
 * getType gives Gson the full ProtocolData<GetParamDataRequest> type for parsing.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class GetParamDataRequest extends Request {

  @SerializedName("scannerID")
  private String scannerID = "default";

  /**
   * A single string, not a JSON array; when no setter is called it is serialized as "default".
   */
  @SerializedName("itemList")
  private String itemList = "default";

  public String getScannerID() {
    return scannerID;
  }

  public void setScannerID(String scannerID) {
    this.scannerID = scannerID;
  }

  public String getItemList() {
    return itemList;
  }

  public void setItemList(String itemList) {
    this.itemList = itemList;
  }

  @Override
  public Type getType() {
    // The anonymous subclass keeps the generic argument that erasure would otherwise drop.
    return new TypeToken<ProtocolData<GetParamDataRequest>>() {
    }.getType();
  }
}
