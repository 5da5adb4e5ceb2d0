/*
 * Resolves permission sub-command strings to request and response objects kept in two static maps
 * built once when the class loads. "request" carries a ReqPermissionRequest, "respond" an
 * RspPermissionRequest and "cancel" a bare Request, while every reply is a plain Response.
 */
package com.pax.egarden.sdkimpl.protocol.permission;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class PermissionFactory implements ICommandDataTypeFactory {
    private static final HashMap<String, Response> mResponses;
    private static final HashMap<String, Request> mRequests;

    static {
        mResponses = new HashMap<String, Response>();
        mResponses.put(PermissionCommandEnum.REQUEST.getSubCommand(), new Response());
        mResponses.put(PermissionCommandEnum.RESPOND.getSubCommand(), new Response());
        mResponses.put(PermissionCommandEnum.CANCEL.getSubCommand(), new Response());

        mRequests = new HashMap<String, Request>();
        mRequests.put(PermissionCommandEnum.REQUEST.getSubCommand(), new ReqPermissionRequest());
        mRequests.put(PermissionCommandEnum.RESPOND.getSubCommand(), new RspPermissionRequest());
        mRequests.put(PermissionCommandEnum.CANCEL.getSubCommand(), new Request());
    }

    @Override
    public <T extends Response> T createResponse(String subCommand) {
        return mResponses.containsKey(subCommand) ? (T) mResponses.get(subCommand) : null;
    }

    @Override
    public <T extends Request> T createRequest(String subCommand) {
        // Hands back the shared stored instance, so a value set on it, such as through setAllow,
        // stays visible to the next caller of the same key. Unknown keys return null.
        return mRequests.containsKey(subCommand) ? (T) mRequests.get(subCommand) : null;
    }
}
