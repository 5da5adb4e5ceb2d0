/*
 * Exchanges permission requests and answers with a remote device over the command protocol.
 * requestPermission and cancelPermission address a fixed owner string. respondPermission sends an
 * RspPermissionRequest to targetOwner, the key under which registerReadListener attaches
 * exchangeDataListener to a new ExchangeDataCommand. Incoming data goes to the current
 * IReadListener: an answer delivers its allow flag, and any other Request delivers code 0, a
 * success message and its sub-command. Every send turns a response code other than OK into an
 * AssistantException.
 */
package com.pax.egarden.sdkimpl.impl;

import com.pax.egarden.sdkimpl.IPermissionManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.permission.PermissionCommandEnum;
import com.pax.egarden.sdkimpl.protocol.permission.ReqPermissionRequest;
import com.pax.egarden.sdkimpl.protocol.permission.RspPermissionRequest;
import com.pax.util.LogUtil;

class PermissionManageImpl implements IPermissionManage {
    private static volatile PermissionManageImpl sInstance = null;
    private IReadListener mReadListener = null;
    private ExchangeDataCommand dataCommand;
    /**
     * The fixed owner string with the PERMISSION command appended. It is the key for receiving
     * exchange data and the target of respondPermission.
     */
    private final String targetOwner = "com.pax.honeybee.app." + CommandEnum.PERMISSION.getCommand();
    private PermissionManageImpl() {

    }

    public static synchronized PermissionManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionManageImpl();
        }

        return sInstance;
    }

    @Override
    public void registerReadListener(IReadListener readListener) throws AssistantException {

        if (null == readListener) {
            throw AssistantException.INVALID_PARAMETER;
        }

        this.mReadListener = readListener;
        // Each registration overwrites the listener and replaces dataCommand with a new instance.
        // unregister acts on whichever instance is current.
        dataCommand = new ExchangeDataCommand();
        dataCommand.registerExchangeDataListener(exchangeDataListener,targetOwner);

    }

    @Override
    public void unregisterReadListener(IReadListener readListener) throws AssistantException {

        // Unlike registration, the argument must equal the stored listener. Null or a different
        // listener is rejected before any state changes, and so is any listener when none is
        // stored.
        if (null == readListener || !readListener.equals(mReadListener)) {
            LogUtil.e("Listener is null");
            throw AssistantException.INVALID_PARAMETER;
        }

        if (null != mReadListener) {
            mReadListener = null;
        }

        if (null != dataCommand) {
            dataCommand.unregisterExchangeDataListener(exchangeDataListener,targetOwner);
            dataCommand = null;
        }

    }
    private final ExchangeDataCommand.IExchangeDataListener exchangeDataListener = new ExchangeDataCommand.IExchangeDataListener(){

        @Override
        public Response onExchangeData(CommandData<Request> request) {
            Response response = new Response();
            // Read once into a local so every branch sees the same reference even if unregister
            // clears the field. A missing listener still yields OK.
            IReadListener readListener = mReadListener;
            // Tested before the general Request branch, which would also accept this subtype. The
            // else branch is reached only by a null payload or one that is not a Request.
            if (request.getData() instanceof RspPermissionRequest) {
                if (null != readListener) {
                    readListener.onReadSuccess(((RspPermissionRequest) request.getData()).isAllow());
                }
                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");
            } else if (request.getData() instanceof Request) {
                if (null != readListener) {
                    // Payloads that are not an answer are reported with a fixed code 0 and the
                    // message "success"; the sub-command tells the listener which one arrived.
                    readListener.onReadSuccess(0, "success", request.getSubCommand());
                }
                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");
            } else {
                response.setErrorCode(AssistantError.ErrorCode.INVALID_PARAMETER.getErrorCode());
                response.setErrorMessage("Permission Invalid Parameter");
            }

            return response;
        }


    };
    @Override
    public void requestPermission(String deviceId, String commandType) throws AssistantException {
        Command command = new Command(deviceId);
        // commandType travels inside the ReqPermissionRequest payload, and the request goes to the
        // fixed owner string, not to targetOwner.
        ReqPermissionRequest request = new ReqPermissionRequest(commandType);
        request.setCommand(CommandEnum.PERMISSION.getCommand());
        request.setSubCommand(PermissionCommandEnum.REQUEST.getSubCommand());
        Response response = command.execute(request,"com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void respondPermission(String deviceId, boolean isAllow) throws AssistantException {
        Command command = new Command(deviceId);
        // The answer carries only the allow flag and is addressed to targetOwner, the same key
        // this class's exchange listener uses.
        RspPermissionRequest request = new RspPermissionRequest(isAllow);
        request.setCommand(CommandEnum.PERMISSION.getCommand());
        request.setSubCommand(PermissionCommandEnum.RESPOND.getSubCommand());
        Response response = command.execute(request,targetOwner);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void cancelPermission(String deviceId) throws AssistantException {
        Command command = new Command(deviceId);
        // A plain Request carrying only the PERMISSION command and the CANCEL sub-command; the
        // device id picks the peer.
        Request request = new Request();
        request.setCommand(CommandEnum.PERMISSION.getCommand());
        request.setSubCommand(PermissionCommandEnum.CANCEL.getSubCommand());
        Response response = command.execute(request,"com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }
}
