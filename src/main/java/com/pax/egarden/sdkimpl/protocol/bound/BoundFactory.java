/*
 * Looks up the request and response objects for each bound sub-command string. A static block
 * fills two maps once at class load, keyed by the strings from BoundCommandEnum, and the create
 * methods only read those maps. Many sub-commands map to the plain Request or Response types, and
 * the rest map to subclasses that carry extra fields.
 */
package com.pax.egarden.sdkimpl.protocol.bound;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class BoundFactory implements ICommandDataTypeFactory {
    /**
     * Holds one shared instance per sub-command, and no new object is built per lookup.
     */
    private static final HashMap<String, Response> mResponses = new HashMap<>();
    private static final HashMap<String, Request> mRequests = new HashMap<>();

    static {
        // Every enum constant gets an entry in both maps, so any enum string resolves. For
        // example, db_query_bound_device yields a BoundDeviceInfoResponse and a plain Request.
        mResponses.put(BoundCommandEnum.BOUND_DEVICE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.UNBOUND_DEVICE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.GET_BOUND_ID.getSubCommand(), new GetBoundIdResponse());
        mResponses.put(BoundCommandEnum.NOTIFY_ONLINE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.NOTIFY_BOUND.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.NOTIFY_BEEP.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.NOTIFY_STATUS.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.NOTIFY_REGISTER.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.DB_INSERT_BOUND_DEVICE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.DB_UPDATE_BOUND_DEVICE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.DB_DELETE_BOUND_DEVICE.getSubCommand(), new Response());
        mResponses.put(BoundCommandEnum.DB_QUERY_BOUND_DEVICE.getSubCommand(), new BoundDeviceInfoResponse());

        mRequests.put(BoundCommandEnum.BOUND_DEVICE.getSubCommand(), new BoundRequest());
        mRequests.put(BoundCommandEnum.UNBOUND_DEVICE.getSubCommand(), new Request());
        mRequests.put(BoundCommandEnum.GET_BOUND_ID.getSubCommand(), new Request());
        mRequests.put(BoundCommandEnum.NOTIFY_ONLINE.getSubCommand(), new Request());
        mRequests.put(BoundCommandEnum.NOTIFY_BOUND.getSubCommand(), new Request());
        mRequests.put(BoundCommandEnum.NOTIFY_BEEP.getSubCommand(), new Request());
        mRequests.put(BoundCommandEnum.NOTIFY_STATUS.getSubCommand(), new BoundStatusRequest());
        mRequests.put(BoundCommandEnum.NOTIFY_REGISTER.getSubCommand(), new BoundRegisterRequest());
        mRequests.put(BoundCommandEnum.DB_INSERT_BOUND_DEVICE.getSubCommand(), new BoundDeviceInfoRequest());
        mRequests.put(BoundCommandEnum.DB_UPDATE_BOUND_DEVICE.getSubCommand(), new BoundDeviceInfoRequest());
        mRequests.put(BoundCommandEnum.DB_DELETE_BOUND_DEVICE.getSubCommand(), new BoundDeviceInfoRequest());
        mRequests.put(BoundCommandEnum.DB_QUERY_BOUND_DEVICE.getSubCommand(), new Request());
    }

    /**
     * Returns the stored instance for subCommand, or null when the string is not registered, such
     * as a camera sub-command. The cast is unchecked, so asking for a type that does not match the
     * stored object throws ClassCastException at the caller.
     */
    @Override
    public <T extends Response> T createResponse(String subCommand) {
        if (mResponses.containsKey(subCommand)) {
            return (T)mResponses.get(subCommand);
        }

        return null;
    }

    /**
     * Same lookup as createResponse, run over the request map. Callers get the shared object, so
     * setting its fields changes what later callers of the same sub-command see.
     */
    @Override
    public <T extends Request> T createRequest(String subCommand) {
        if (mRequests.containsKey(subCommand)) {
            return (T)mRequests.get(subCommand);
        }

        return null;
    }
}
