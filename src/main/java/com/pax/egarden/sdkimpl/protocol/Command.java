/*
 * Sends one request to a linked device and returns its typed reply. execute wraps a Request in
 * CommandData and then in ProtocolData. It stamps the envelope with a fresh counter, this device's
 * ID as sender, the receiver, a timestamp and an empty sign, then serializes it to JSON and hands
 * it to Communicate.write. The reply JSON is parsed with the Type of a Response that
 * CommandDataTypeFactory creates for the same command and subcommand, and the inner data is
 * returned.
 */
package com.pax.egarden.sdkimpl.protocol;

import androidx.annotation.NonNull;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.impl.AssistantManage;
import com.pax.egarden.sdkimpl.util.TimeUtil;
import com.pax.linkdata.LinkDevice;
import com.pax.util.LogUtil;

import java.lang.reflect.Type;

public class Command {
    private static final String TAG = "Command";

    private final Communicate mCommunicate = new Communicate();
    private final String mReceiver;
    private final String mSender;

    public Command(String receiver) {
        // The sender ID is read once here and reused for every request from this object; it is an
        // empty string when no self device is known.
        mSender = getSender();
        mReceiver = receiver;
    }

    private String getSender() {
        IDeviceManage deviceManage = AssistantManage.getInstance().getDeviceManage();
        LinkDevice selfDevice = deviceManage.getSelfLinkDevice();
        return selfDevice != null ? selfDevice.getDeviceID() : "";
    }

    public Response execute(Request request) throws AssistantException {
        // Uses a fixed default target owner and, through the next overload, allows the remote
        // service to be started.
        return execute(request, "com.pax.retaillink.buzz");
    }

    public Response execute(Request request, String targetOwner) throws AssistantException{
        return execute(request, targetOwner, true);
    }

    /**
     * isStartService decides whether Communicate may start the remote service and retry when the
     * remote end has no listener.
     */
    public Response execute(Request request, String targetOwner, boolean isStartService) throws AssistantException{
        CommandData<Request> commandData = new CommandData<>(request.getCommand(), request.getSubCommand());
        commandData.setData(request);
        ProtocolData<Request> reqProtocolData = new ProtocolData<>(commandData);
        String reqData = toJson(reqProtocolData);
        LogUtil.d(TAG, "Send: \n" + reqData);
        // Blocks until Communicate returns; a null result comes from a reply with no string
        // payload and becomes ResponseError below.
        String rspData = mCommunicate.write(mReceiver, reqData, targetOwner, isStartService);
        LogUtil.d(TAG, "Receive: \n" + rspData);
        if (rspData == null) {
            throw AssistantError.ResponseError;
        }
        // The created Response is used only for its getType, so Gson knows which class to read
        // into data; an unregistered command gives null and ResponseError.
        Response response = CommandDataTypeFactory.createResponse(request.getCommand(), request.getSubCommand());
        if (null != response) {
            ProtocolData<Response>  rspProtocolData = fromJson(rspData, response.getType());
            return rspProtocolData.getData().getData();
        }
        throw AssistantError.ResponseError;
    }

    private String toJson(ProtocolData request) {
        // getAddCmdCounter increments the shared counter first, so the first request sent by the
        // process carries 1.
        request.setCounter(ProtocolManage.getInstance().getAddCmdCounter());
        request.setSender(mSender);
        request.setReceiver(mReceiver);
        request.setTimestamp(TimeUtil.getTimestamp());
        request.setSign("");

        return request.toJson();
    }

    private ProtocolData<Response> fromJson(@NonNull String jsonData, Type type) throws AssistantException {
        ProtocolData<Response> response = new ProtocolData<>();
        response.fromJson(jsonData, type);

        return response;
    }
}
