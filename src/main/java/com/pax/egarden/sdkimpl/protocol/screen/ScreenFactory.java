/*
 * Looks up the request and response payload types for screen subcommands. Static maps are filled
 * once, when the class loads, and shared by all instances. Lookups return the same stored object
 * on every call and null for a key that is not registered.
 */
package com.pax.egarden.sdkimpl.protocol.screen;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class ScreenFactory implements ICommandDataTypeFactory {

  private static final HashMap<String, Response> mResponses = new HashMap<>();
  private static final HashMap<String, Request> mRequests = new HashMap<>();

  static {
    // None of the five screen replies carries data, so each entry is a plain Response.
    mResponses.put(ScreenCommandEnum.SET.getSubCommand(), new Response());
    mResponses.put(ScreenCommandEnum.CLEAR.getSubCommand(), new Response());
    mResponses.put(ScreenCommandEnum.DISPLAY.getSubCommand(), new Response());
    mResponses.put(ScreenCommandEnum.STOP.getSubCommand(), new Response());
    mResponses.put(ScreenCommandEnum.CLOSE.getSubCommand(), new Response());

    mRequests.put(ScreenCommandEnum.SET.getSubCommand(), new SetRequest());
    // clear, stop and close send no fields of their own, so they map to the base Request; only set
    // and display have payload subclasses.
    mRequests.put(ScreenCommandEnum.CLEAR.getSubCommand(), new Request());
    mRequests.put(ScreenCommandEnum.DISPLAY.getSubCommand(), new NotifyDisplayRequest());
    mRequests.put(ScreenCommandEnum.STOP.getSubCommand(), new Request());
    mRequests.put(ScreenCommandEnum.CLOSE.getSubCommand(), new Request());

  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Response> T createResponse(String subcommand) {
    // A null or unregistered subcommand returns null; callers must check for that before using the
    // result.
    if (mResponses.containsKey(subcommand)) {
      // The unchecked cast fails only when the caller assigns the result to a mismatched subtype,
      // such as expecting SetRequest from "display".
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
