/*
 * Sends screen commands (set, clear, display, stop, close) to a device chosen by serial number,
 * and turns incoming screen data into callbacks on one registered listener. Each outgoing call
 * builds a Command for the serial number, fills a request with the SCREEN command and a
 * sub-command, and executes it against a package name. When the response code is not OK, the call
 * throws an AssistantException carrying that code and message. registerReadListener stores the
 * listener and hooks exchangeDataListener on a new ExchangeDataCommand under targetOwner.
 * unregisterReadListener must get that same listener to undo both.
 */
package com.pax.egarden.sdkimpl.impl;

import com.pax.egarden.sdkimpl.IScreenManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.screen.NotifyDisplayRequest;
import com.pax.egarden.sdkimpl.protocol.screen.ScreenCommandEnum;
import com.pax.egarden.sdkimpl.protocol.screen.SetRequest;
import com.pax.util.LogUtil;

public class ScreenManageImpl implements IScreenManage {
    private static volatile ScreenManageImpl sInstance = null;
    /**
     * The only listener exchangeDataListener forwards to; each registerReadListener call replaces
     * it rather than adding to it.
     */
    private IReadListener mReadListener = null;
    /**
     * Set by registerReadListener and cleared by unregisterReadListener, so it is null while no
     * listener is registered through this class.
     */
    private ExchangeDataCommand dataCommand;
    /**
     * The fixed package name joined by a dot to the SCREEN command string; used as the owner key
     * for the exchange-data listener and as the destination of notifyCloseScreen.
     */
    private final String targetOwner = "com.pax.honeybee.app" + "." + CommandEnum.SCREEN.getCommand();

    private ScreenManageImpl() {
    }

    /**
     * Lazy creation under the class lock, so two threads arriving together get the same instance.
     */
    public static synchronized ScreenManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenManageImpl();
        }
        return sInstance;
    }

    @Override
    public void setScreen(String serialNo, boolean isControl, boolean isLandscape, boolean isTV) throws AssistantException {
        Command command = new Command(serialNo);
        SetRequest setRequest = new SetRequest(isControl, isLandscape);

        setRequest.setCommand(CommandEnum.SCREEN.getCommand());
        setRequest.setSubCommand(ScreenCommandEnum.SET.getSubCommand());
        Response response;
        if (isTV) {
            response = command.execute(setRequest, "com.pax.honeybee.app");
        }else {
            response = command.execute(setRequest, "com.pax.honeybee.app");
        }

        // Any code other than OK becomes an exception with the device's own code and message; on
        // OK the method returns with nothing.
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void clearScreen(String serialNo) throws AssistantException {
        Command command = new Command(serialNo);
        Request clearRequest = new Request();

        clearRequest.setCommand(CommandEnum.SCREEN.getCommand());
        clearRequest.setSubCommand(ScreenCommandEnum.CLEAR.getSubCommand());
        Response response;
        response = command.execute(clearRequest, "com.pax.honeybee.app");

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
        dataCommand = new ExchangeDataCommand();
        dataCommand.registerExchangeDataListener(exchangeDataListener, targetOwner);
    }

    @Override
    public void unregisterReadListener(IReadListener readListener) throws AssistantException {
        // Only the listener that equals the stored one can be removed; null or any other listener
        // gives INVALID_PARAMETER and leaves the registration as it was.
        if (null == readListener || !readListener.equals(mReadListener)) {
            LogUtil.e("Listener is null");
            throw AssistantException.INVALID_PARAMETER;
        }

        if (null != mReadListener) {
            mReadListener = null;
        }
        if (null != dataCommand) {
            // Unregisters with the same listener object and owner key used at registration, then
            // drops the command so the next register starts from a new one.
            dataCommand.unregisterExchangeDataListener(exchangeDataListener, targetOwner);
            dataCommand = null;
        }
    }

    /**
     * Handles data addressed to targetOwner and returns the Response that goes back to the sender.
     */
    private final ExchangeDataCommand.IExchangeDataListener exchangeDataListener = new ExchangeDataCommand.IExchangeDataListener() {
        @Override
        public Response onExchangeData(CommandData<Request> commandData) {
            Response response = new Response();
            // The instanceof test is false for null data as well as for non-Request data, so both
            // take the INVALID_PARAMETER branch without calling the listener.
            if (commandData.getData() instanceof Request) {
                // The field is read once into a local, so an unregister that nulls it between the
                // check and the call cannot cause a NullPointerException here.
                IReadListener readListener = mReadListener;
                if (null != readListener) {
                    // The callback always gets code 0 and "success"; the incoming sub-command is
                    // the only part that varies.
                    readListener.onReadSuccess(0, "success", commandData.getSubCommand());
                }

                response.setErrorCode(AssistantError.ErrorCode.OK.getErrorCode());
                response.setErrorMessage("Succeed");
            } else {
                response.setErrorCode(AssistantError.ErrorCode.INVALID_PARAMETER.getErrorCode());
                response.setErrorMessage("Screen Invalid Parameter");
            }
            return response;
        }
    };

    @Override
    public void notifyDisplay(String serialNo, boolean isControl) throws AssistantException {
        Command command = new Command(serialNo);
        NotifyDisplayRequest notifyDisplayRequest = new NotifyDisplayRequest(isControl);
        notifyDisplayRequest.setCommand(CommandEnum.SCREEN.getCommand());
        notifyDisplayRequest.setSubCommand(ScreenCommandEnum.DISPLAY.getSubCommand());
        Response response = command.execute(notifyDisplayRequest, "com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void notifyStop(String serialNo) throws AssistantException {
        Command command = new Command(serialNo);
        // Stop carries no payload beyond the command and sub-command.
        Request stopRequest = new Request();
        stopRequest.setCommand(CommandEnum.SCREEN.getCommand());
        stopRequest.setSubCommand(ScreenCommandEnum.STOP.getSubCommand());
        Response response = command.execute(stopRequest, "com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public void notifyCloseScreen(String serialNo) throws AssistantException {
        Command command = new Command(serialNo);
        Request closeRequest = new Request();
        closeRequest.setCommand(CommandEnum.SCREEN.getCommand());
        closeRequest.setSubCommand(ScreenCommandEnum.CLOSE.getSubCommand());
        // Sent to targetOwner rather than to the bare package name used by the other commands.
        Response response = command.execute(closeRequest, targetOwner);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }
}
