/*
 * Maps device sub-command strings to prebuilt request and response objects, which a static block
 * fills once when the class loads. A lookup returns the stored object itself, so every call with
 * the same key gets one shared instance rather than a new one.
 */
package com.pax.egarden.sdkimpl.protocol.device;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class DeviceFactory implements ICommandDataTypeFactory {

    private static final HashMap<String, Response> mResponses;
    private static final HashMap<String, Request> mRequests;

    static {
        mResponses = new HashMap<String, Response>();
        // Only get-device-info has a response payload class; set-device-name replies with a plain
        // Response.
        mResponses.put(DeviceCommandEnum.GET_DEVICE_INFO.getSubCommand(), new GetDeviceInfoResponse());
        mResponses.put(DeviceCommandEnum.SET_DEVICE_NAME.getSubCommand(), new Response());

        mRequests = new HashMap<String, Request>();
        mRequests.put(DeviceCommandEnum.GET_DEVICE_INFO.getSubCommand(), new Request());
        mRequests.put(DeviceCommandEnum.SET_DEVICE_NAME.getSubCommand(), new SetDeviceNameRequest());
    }


    @Override
    public <T extends Response> T createResponse(String subCommand) {
        // An unknown or null key yields null. The cast is unchecked, so if the caller asks for the
        // wrong T (for example, GetDeviceInfoResponse under "set-device-name") the failure is a
        // ClassCastException at the caller's assignment.
        return mResponses.containsKey(subCommand) ? (T) mResponses.get(subCommand) : null;
    }

    @Override
    public <T extends Request> T createRequest(String subCommand) {
        return mRequests.containsKey(subCommand) ? (T) mRequests.get(subCommand) : null;
    }
}
