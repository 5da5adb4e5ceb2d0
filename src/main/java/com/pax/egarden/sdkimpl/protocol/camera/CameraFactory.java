/*
 * Resolves camera sub-command strings to request and response objects from two static maps filled
 * once at class load. Every response is a plain Response, and only send uses a request subclass,
 * SendFilePathRequest.
 */
package com.pax.egarden.sdkimpl.protocol.camera;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class CameraFactory implements ICommandDataTypeFactory {
    /**
     * Shared across all instances, so lookups return these same objects, not copies.
     */
    private static final HashMap<String, Response> mResponses = new HashMap<>();
    private static final HashMap<String, Request> mRequests = new HashMap<>();

    static {
        mResponses.put(CameraCommandEnum.SET.getSubCommand(), new Response());
        mResponses.put(CameraCommandEnum.RELEASE.getSubCommand(), new Response());
        mResponses.put(CameraCommandEnum.PHOTO.getSubCommand(), new Response());
        mResponses.put(CameraCommandEnum.VIDEO.getSubCommand(), new Response());
        mResponses.put(CameraCommandEnum.CLOSE.getSubCommand(), new Response());
        mResponses.put(CameraCommandEnum.SEND.getSubCommand(), new Response());


        mRequests.put(CameraCommandEnum.SET.getSubCommand(), new Request());
        mRequests.put(CameraCommandEnum.RELEASE.getSubCommand(), new Request());
        mRequests.put(CameraCommandEnum.PHOTO.getSubCommand(), new Request());
        mRequests.put(CameraCommandEnum.VIDEO.getSubCommand(), new Request());
        mRequests.put(CameraCommandEnum.CLOSE.getSubCommand(), new Request());
        mRequests.put(CameraCommandEnum.SEND.getSubCommand(), new SendFilePathRequest());
    }

    /**
     * Returns null for any string not in CameraCommandEnum, including bound sub-commands such as
     * bound_device, since each factory holds only its own keys.
     */
    @Override
    public <T extends Response> T createResponse(String subCommand) {
        if (mResponses.containsKey(subCommand)) {
            return (T)mResponses.get(subCommand);
        }

        return null;
    }

    /**
     * Because the cast is unchecked, a caller expecting SendFilePathRequest for any sub-command
     * other than send gets a ClassCastException at the assignment.
     */
    @Override
    public <T extends Request> T createRequest(String subCommand) {
        if (mRequests.containsKey(subCommand)) {
            return (T)mRequests.get(subCommand);
        }

        return null;
    }

}
