/*
 * Drives a remote device's camera over the command protocol and hands file-path results that come
 * back to a registered listener. Each of the five camera actions builds a CAMERA request with one
 * sub-command through execute and sends it to the given device id. Any response code other than OK
 * becomes an AssistantException that carries the response's code and message. Incoming data runs
 * the other way: registerReadListener attaches exchangeDataListener to a new ExchangeDataCommand
 * under newTargetOwner, and each SendFilePathRequest that arrives is passed to the current
 * IReadListener. send and sendNew build the same SEND request and differ only in the owner string
 * they address.
 */
package com.pax.egarden.sdkimpl.impl;

import com.pax.egarden.sdkimpl.ICameraManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.camera.CameraCommandEnum;
import com.pax.egarden.sdkimpl.protocol.camera.SendFilePathRequest;
import com.pax.util.LogUtil;

class CameraManageImpl implements ICameraManage {
    /**
     * Created lazily; getInstance is synchronized on the class, so concurrent first calls still
     * produce a single instance.
     */
    private static volatile CameraManageImpl sInstance = null;
    /**
     * Receives the result code and data string of each incoming SendFilePathRequest. Each register
     * call replaces it and unregister clears it.
     */
    private IReadListener mReadListener = null;
    private ExchangeDataCommand dataCommand;
    private final String targetOwner = "com.pax.retaillink.app";
    /**
     * The fixed owner string with the CAMERA command appended. Incoming exchange data is
     * registered under this key and sendNew addresses it, while send uses the plain owner string.
     */
    private final String newTargetOwner = "com.pax.retaillink.app." + CommandEnum.CAMERA.getCommand();

    private CameraManageImpl() {
    }

    public static synchronized CameraManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManageImpl();
        }
        return sInstance;
    }

    @Override
    public void setCamera(String deviceId) throws AssistantException {
        Response response = execute(deviceId,CameraCommandEnum.SET);
        // Only the OK code counts as success; the same check follows every request this class
        // sends.
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void releaseCamera(String deviceId) throws AssistantException {
        Response response = execute(deviceId,CameraCommandEnum.RELEASE);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void takePhoto(String deviceId) throws AssistantException {
        LogUtil.d("takePhoto deviceId="+deviceId);
        Response response = execute(deviceId,CameraCommandEnum.PHOTO);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void takeVideo(String deviceId) throws AssistantException {
        LogUtil.d("takeVideo deviceId="+deviceId);
        Response response = execute(deviceId,CameraCommandEnum.VIDEO);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    @Override
    public void closeCamera(String deviceId) throws AssistantException {
        Response response = execute(deviceId,CameraCommandEnum.CLOSE);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    /**
     * Shared by the five camera actions. It binds a new Command to deviceId for each call and
     * builds a plain Request holding only the CAMERA command and the chosen sub-command. It sends
     * the request through the single-argument execute, with no owner string, and returns the raw
     * Response so each caller does its own error check.
     */
    private Response execute(String deviceId, CameraCommandEnum subCommand) throws AssistantException {
        Command command = new Command(deviceId);
        Request request = new Request();
        request.setCommand(CommandEnum.CAMERA.getCommand());
        request.setSubCommand(subCommand.getSubCommand());
        return command.execute(request);
    }

    @Override
    public void registerReadListener(IReadListener readListener) throws AssistantException {
        if (null == readListener) {
            throw AssistantException.INVALID_PARAMETER;
        }
        this.mReadListener = readListener;
        // Each call replaces dataCommand with a new instance. unregisterReadListener acts on
        // whichever instance is current at that time.
        dataCommand = new ExchangeDataCommand();
        dataCommand.registerExchangeDataListener(exchangeDataListener,newTargetOwner);

    }

    @Override
    public void unregisterReadListener(IReadListener readListener) throws AssistantException {
        // The argument only has to be non-null and is not compared with the stored listener, so
        // any non-null listener clears the current one.
        if (null == readListener) {
            throw AssistantException.INVALID_PARAMETER;
        }
        if (null != mReadListener) {
            mReadListener = null;
        }
        if (null != dataCommand) {
            dataCommand.unregisterExchangeDataListener(exchangeDataListener,newTargetOwner);
            dataCommand = null;
        }
    }

    /**
     * Callback for data arriving under newTargetOwner. Only a SendFilePathRequest payload is
     * accepted: its result and data go to the listener and OK is returned, even when no listener
     * is set. Any other payload is answered with INVALID_PARAMETER.
     */
    private final ExchangeDataCommand.IExchangeDataListener exchangeDataListener = new ExchangeDataCommand.IExchangeDataListener(){

        @Override
        public Response onExchangeData(CommandData<Request> request) {
            Response response = new Response();
            if (request.getData() instanceof SendFilePathRequest) {
                // Copied to a local so the null check and the call use the same reference even if
                // unregister clears the field in between.
                IReadListener readListener = mReadListener;
                if (null != readListener) {
                    readListener.onReadSuccess(((SendFilePathRequest) request.getData()).getResult()
                    ,((SendFilePathRequest) request.getData()).getData());
                }
                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");
            } else {
                response.setErrorCode(AssistantError.ErrorCode.INVALID_PARAMETER.getErrorCode());
                response.setErrorMessage("Camera Invalid Parameter");
            }

            return response;
        }


    };

    /**
     * Sends the given result code and data as a SEND request addressed to the plain owner string,
     * not to newTargetOwner.
     */
    @Override
    public void send(String deviceId, int retCode, String data) throws AssistantException {
        Command command = new Command(deviceId);
        SendFilePathRequest request = new SendFilePathRequest();
        request.setResult(retCode);
        request.setData(data);
        request.setCommand(CommandEnum.CAMERA.getCommand());
        request.setSubCommand(CameraCommandEnum.SEND.getSubCommand());
        Response response = command.execute(request,"com.pax.retaillink.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }

    /**
     * Same SEND request as send, but addressed to newTargetOwner, the key this class's own
     * exchange listener registers under.
     */
    @Override
    public void sendNew(String deviceId, int retCode, String data) throws AssistantException {
        Command command = new Command(deviceId);
        SendFilePathRequest request = new SendFilePathRequest();
        request.setResult(retCode);
        request.setData(data);
        request.setCommand(CommandEnum.CAMERA.getCommand());
        request.setSubCommand(CameraCommandEnum.SEND.getSubCommand());
        Response response = command.execute(request,newTargetOwner);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(),response.getErrorMessage());
        }
    }
}
