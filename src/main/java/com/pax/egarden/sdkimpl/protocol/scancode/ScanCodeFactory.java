/*
 * Looks up the request and response payload types for scan-code subcommands. Two static maps are
 * filled once, when the class loads, with one instance per subcommand string from
 * ScanCodeCommandEnum. createRequest and createResponse return the stored instance for a key and
 * null for an unknown key, so callers get a shared object and not a fresh one.
 */
package com.pax.egarden.sdkimpl.protocol.scancode;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class ScanCodeFactory implements ICommandDataTypeFactory {

  /**
   * Keyed by wire subcommand strings. The maps are static, so all ScanCodeFactory instances share
   * them.
   */
  private static final HashMap<String, Response> mResponses = new HashMap<>();
  private static final HashMap<String, Request> mRequests = new HashMap<>();

  static {
    mResponses.put(ScanCodeCommandEnum.SET.getSubCommand(), new Response());
    mResponses.put(ScanCodeCommandEnum.SEND.getSubCommand(), new Response());
    mResponses.put(ScanCodeCommandEnum.CLOSE.getSubCommand(), new Response());
    mResponses.put(ScanCodeCommandEnum.SET_PARAM.getSubCommand(), new Response());
    // get_param is the only subcommand whose reply carries data, so it alone has a subclass; the
    // other four replies use the base Response.
    mResponses.put(ScanCodeCommandEnum.GET_PARAM.getSubCommand(), new GetParamDataResponse());

    mRequests.put(ScanCodeCommandEnum.SET.getSubCommand(), new SetDataRequest());
    // "send" is paired with SendScanCodeDataRequest, whose JSON keys are only resultCode and
    // scancodedata.
    mRequests.put(ScanCodeCommandEnum.SEND.getSubCommand(), new SendScanCodeDataRequest());
    mRequests.put(ScanCodeCommandEnum.CLOSE.getSubCommand(), new CloseDataRequest());
    mRequests.put(ScanCodeCommandEnum.SET_PARAM.getSubCommand(), new SetParamDataRequest());
    mRequests.put(ScanCodeCommandEnum.GET_PARAM.getSubCommand(), new GetParamDataRequest());
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Response> T createResponse(String subcommand) {
    // An unknown subcommand or a null key fails containsKey, because no null key is ever stored,
    // so the method returns null; callers must check for that.
    if (mResponses.containsKey(subcommand)) {
      // The cast is unchecked: if the caller's T is not the stored class, for example
      // GetParamDataResponse expected for "set", the ClassCastException shows up at the caller's
      // assignment. Each call with the same key returns the same object.
      return (T) mResponses.get(subcommand);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Request> T createRequest(String subcommand) {
    if (mRequests.containsKey(subcommand)) {
      return (T) mRequests.get(subcommand);
    }
    return null;
  }
}
