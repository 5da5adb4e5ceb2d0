/*
 * Sends scan-code commands to a linked device and receives scanned data back from it. Each
 * outgoing call builds a Request, or a typed subclass carrying a scanner ID, timeout, parameters
 * or data. The request is tagged with the SCANCODE command and a sub-command and run through a new
 * Command for the device ID, and any non-OK error code becomes an AssistantException. Incoming
 * data arrives through an ExchangeDataCommand listener registered under the owner string;
 * registerReadListener must be called before data can reach the caller's IReadListener, and
 * unregisterReadListener detaches both. The read listener and the exchange command are shared
 * fields on the single instance.
 */
package com.pax.egarden.sdkimpl.impl;

import com.pax.egarden.sdkimpl.IScanCodeManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.scancode.CloseDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.GetParamDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.GetParamDataResponse;
import com.pax.egarden.sdkimpl.protocol.scancode.ScanCodeCommandEnum;
import com.pax.egarden.sdkimpl.protocol.scancode.SendDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.SendScanCodeDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.SetDataRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.SetParamDataRequest;

class ScanCodeManageImpl implements IScanCodeManage {

    /**
     * Owner string used both to register for incoming exchange data and as the target of the send
     * overload that takes no scanner ID.
     */
    private final String targetOwner = "com.pax.retaillink.app";
    /**
     * Non-null only between registerReadListener and unregisterReadListener.
     */
    private ExchangeDataCommand dataCommand;
    private static volatile ScanCodeManageImpl sInstance = null;
    /**
     * Read by the exchange listener on every incoming request; when null, incoming data is
     * acknowledged but dropped.
     */
    private IScanCodeManage.IReadListener mReadListener = null;

    private ScanCodeManageImpl() {

    }

    public static synchronized ScanCodeManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ScanCodeManageImpl();
        }
        return sInstance;
    }

    @Override
    public void set(String deviceId) throws AssistantException {
        // Overload without a scanner ID, where the request carries only the command and
        // sub-command pair.
        Command command = new Command(deviceId);
        Request request = new Request();
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.SET.getSubCommand());
        Response response = command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }


    @Override
    public void send(String deviceId, int retCode, String data)
            throws AssistantException {
        Command command = new Command(deviceId);
        SendScanCodeDataRequest request = new SendScanCodeDataRequest();
        request.setResult(retCode);
        request.setData(data);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.SEND.getSubCommand());
        // Unlike set and close, this send names an explicit target owner.
        Response response = command.execute(request, targetOwner);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

    }

    @Override
    public void close(String deviceId) throws AssistantException {
        Command command = new Command(deviceId);
        Request request = new Request();
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.CLOSE.getSubCommand());
        Response response = command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

    }

    @Override
    public void registerReadListener(IReadListener readListener) throws AssistantException {
        if (null == readListener) {
            throw AssistantException.INVALID_PARAMETER;
        }
        mReadListener = readListener;
        // A fresh ExchangeDataCommand is created on every register and replaces any earlier one
        // held in the field.
        dataCommand = new ExchangeDataCommand();
        dataCommand.registerExchangeDataListener(exchangeDataListener, targetOwner);
    }

    @Override
    public void unregisterReadListener(IReadListener readListener) throws AssistantException {
        if (null == readListener) {
            throw AssistantException.INVALID_PARAMETER;
        }
        // The argument is only checked for null; whichever listener is stored is cleared, even if
        // it differs from the one passed in.
        if(null != mReadListener) {
            mReadListener = null;
        }
        // Setting dataCommand to null lets a later register start from a clean state and makes a
        // second unregister do nothing.
        if (null != dataCommand) {
            dataCommand.unregisterExchangeDataListener(exchangeDataListener, targetOwner);
            dataCommand = null;
        }

    }

    /**
     * Called for each exchange request addressed to targetOwner; its Response reports whether the
     * request was accepted.
     */
    private final ExchangeDataCommand.IExchangeDataListener exchangeDataListener = new ExchangeDataCommand.IExchangeDataListener() {
        @Override
        public Response onExchangeData(CommandData<Request> request) {
            Response response = new Response();
            if (request.getData() instanceof SendScanCodeDataRequest) {
                // Copying the field to a local means the null check and the call use the same
                // value, even if unregister clears the field in between.
                IScanCodeManage.IReadListener readListener = mReadListener;
                if (null != readListener) {
                    readListener.onReadSuccess(((SendScanCodeDataRequest) request.getData()).getResult(), ((SendScanCodeDataRequest) request.getData()).getData());
                }
                // OK is returned for any SendScanCodeDataRequest, including when no listener is
                // registered.
                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");

            } else {
                // Any other request type is refused with INVALID_PARAMETER and never reaches the
                // listener.
                response.setErrorCode(AssistantError.ErrorCode.INVALID_PARAMETER.getErrorCode());
                response.setErrorMessage("ScanCode Invalid Parameter");
            }

            return response;
        }
    };

    @Override
    public void set(String deviceId, String scannerID, int timeout)
            throws AssistantException {
        Command command = new Command(deviceId);
        // This typed request adds a scanner ID and timeout; the timeout is passed through without
        // validation.
        SetDataRequest request = new SetDataRequest();
        request.setScannerID(scannerID);
        request.setTimeout(timeout);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.SET.getSubCommand());
        Response response = command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void send(String deviceId, boolean isActive, int retCode, String data, String scannerID, String dataMode)
            throws AssistantException {
        Command command = new Command(deviceId);
        SendDataRequest request = new SendDataRequest();
        request.setResultCode(retCode);
        request.setScancodedata(data);
        request.setScannerID(scannerID);
        request.setDataMode(dataMode);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.SEND.getSubCommand());
        // The local name shadows the field, so this overload picks an active or passive owner by
        // isActive and never uses the field's value.
        String targetOwner = isActive ? "com.pax.retaillink.buzz.scancode.active" : "com.pax.retaillink.buzz.scancode.passive";
        Response response = command.execute(request, targetOwner);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

    }

    @Override
    public void close(String deviceId, String scannerID)
            throws AssistantException {
        Command command = new Command(deviceId);
        CloseDataRequest request = new CloseDataRequest();
        request.setScannerID(scannerID);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.CLOSE.getSubCommand());
        Response response = command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }

    }

    @Override
    public void setParam(String deviceId, String scannerID, String paramList)
            throws AssistantException {
        Command command = new Command(deviceId);
        SetParamDataRequest request = new SetParamDataRequest();
        request.setScannerID(scannerID);
        request.setParamList(paramList);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.SET_PARAM.getSubCommand());
        Response response = command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public String getParam(String deviceId, String scannerID, String itemList)
            throws AssistantException {
        Command command = new Command(deviceId);
        GetParamDataRequest request = new GetParamDataRequest();
        request.setScannerID(scannerID);
        request.setItemList(itemList);
        request.setCommand(CommandEnum.SCANCODE.getCommand());
        request.setSubCommand(ScanCodeCommandEnum.GET_PARAM.getSubCommand());
        // The cast assumes the GET_PARAM reply is a GetParamDataResponse; any other Response type
        // fails here with ClassCastException before the error code is checked.
        GetParamDataResponse response = (GetParamDataResponse) command.execute(request);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
        // The parameter list is returned as the string held in the response, without parsing.
        return response.getParamList();
    }
}
