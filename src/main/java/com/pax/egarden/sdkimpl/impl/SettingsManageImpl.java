/*
 * Reads and writes device settings (light level, sound level, notification switch, license
 * agreement) by sending SETTINGS command requests through Command for a serial number. Setters put
 * the value as a string into a SettingsValueRequest. Getters send a plain Request and cast the
 * Response to SettingsValueResponse to read the string value back. Levels travel as decimal
 * strings and switches as "1" or "0"; a null or empty value reads as 0 or false. Every method
 * rejects a null serial number with INVALID_PARAMETER and turns a non-OK response into an
 * AssistantException.
 */
package com.pax.egarden.sdkimpl.impl;

import android.text.TextUtils;

import com.pax.egarden.sdkimpl.ISettingsManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandEnum;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsCommandEnum;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsValueRequest;
import com.pax.egarden.sdkimpl.protocol.settings.SettingsValueResponse;

final class SettingsManageImpl implements ISettingsManage {
    private static volatile SettingsManageImpl sInstance = null;

    private SettingsManageImpl() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static SettingsManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManageImpl();
        }
        return sInstance;
    }

    @Override
    public void setLight(String serialNo, int iLevel) throws AssistantException {
        // Only null is rejected here; an empty serial number goes on to Command.
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        SettingsValueRequest settingsValueRequest = new SettingsValueRequest();
        settingsValueRequest.setCommand(CommandEnum.SETTINGS.getCommand());
        settingsValueRequest.setSubCommand(SettingsCommandEnum.SETTINGS_SET_LIGHT.getSubCommand());
        // The level is sent unchanged with no range check, e.g. 75 becomes "75" and -1 becomes
        // "-1".
        settingsValueRequest.setValue(String.valueOf(iLevel));
        Response response = command.execute(settingsValueRequest, "com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public int getLight(String serialNo) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        Request request = new Request();
        request.setCommand(CommandEnum.SETTINGS.getCommand());
        request.setSubCommand(SettingsCommandEnum.SETTINGS_GET_LIGHT.getSubCommand());
        // The cast relies on execute returning a SettingsValueResponse for this sub-command; any
        // other Response type raises ClassCastException before the error check.
        SettingsValueResponse settingsValueResponse = (SettingsValueResponse) command.execute(request, "com.pax.honeybee.app");
        if (settingsValueResponse.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(settingsValueResponse.getErrorCode(), settingsValueResponse.getErrorMessage());
        }
        String value = settingsValueResponse.getValue();
        // TextUtils.isEmpty treats null and "" alike, and both give 0. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException, which is not wrapped as an
        // AssistantException.
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }else{
            // A returned 0 looks the same whether the device sent "0" or sent nothing.
            return 0;
        }
    }

    @Override
    public void setSound(String serialNo, int iLevel) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        SettingsValueRequest settingsValueRequest = new SettingsValueRequest();
        settingsValueRequest.setCommand(CommandEnum.SETTINGS.getCommand());
        settingsValueRequest.setSubCommand(SettingsCommandEnum.SETTINGS_SET_SOUND.getSubCommand());
        // Same decimal-string encoding as setLight.
        settingsValueRequest.setValue(String.valueOf(iLevel));
        Response response = command.execute(settingsValueRequest, "com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public int getSound(String serialNo) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        Request request = new Request();
        request.setCommand(CommandEnum.SETTINGS.getCommand());
        request.setSubCommand(SettingsCommandEnum.SETTINGS_GET_SOUND.getSubCommand());
        // Same cast rule as getLight: the response must be a SettingsValueResponse.
        SettingsValueResponse settingsValueResponse = (SettingsValueResponse) command.execute(request, "com.pax.honeybee.app");
        if (settingsValueResponse.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(settingsValueResponse.getErrorCode(), settingsValueResponse.getErrorMessage());
        }
        String value = settingsValueResponse.getValue();
        // Parsed as a decimal integer, e.g. a value of "8" returns 8.
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }else{
            return 0;
        }
    }

    @Override
    public void setNotify(String serialNo, boolean isOpen) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        SettingsValueRequest settingsValueRequest = new SettingsValueRequest();
        settingsValueRequest.setCommand(CommandEnum.SETTINGS.getCommand());
        settingsValueRequest.setSubCommand(SettingsCommandEnum.SETTINGS_SET_NOTIFY.getSubCommand());
        // true is sent as "1" and false as "0", matching what getNotify tests for.
        if (isOpen) {
            settingsValueRequest.setValue("1");
        } else {
            settingsValueRequest.setValue("0");
        }

        Response response = command.execute(settingsValueRequest, "com.pax.honeybee.app");
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public boolean getNotify(String serialNo) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        Request request = new Request();
        request.setCommand(CommandEnum.SETTINGS.getCommand());
        request.setSubCommand(SettingsCommandEnum.SETTINGS_GET_NOTIFY.getSubCommand());
        SettingsValueResponse settingsValueResponse = (SettingsValueResponse) command.execute(request, "com.pax.honeybee.app");
        if (settingsValueResponse.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(settingsValueResponse.getErrorCode(), settingsValueResponse.getErrorMessage());
        }
        String value = settingsValueResponse.getValue();
        if (!TextUtils.isEmpty(value)) {
            // Only the exact string "1" counts as on; "0", "true" or " 1" all give false.
            return value.equals("1");
        }else{
            return false;
        }
    }

    @Override
    public void setAgreeLicense(String serialNo, boolean isAgree) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        SettingsValueRequest settingsValueRequest = new SettingsValueRequest();
        settingsValueRequest.setCommand(CommandEnum.SETTINGS.getCommand());
        settingsValueRequest.setSubCommand(SettingsCommandEnum.SETTINGS_SET_LICENSE.getSubCommand());
        if (isAgree) {
            settingsValueRequest.setValue("1");
        } else {
            settingsValueRequest.setValue("0");
        }

        // Passes false as a third argument to execute, which the license getter also does and the
        // other settings calls do not.
        Response response = command.execute(settingsValueRequest, "com.pax.honeybee.app", false);
        if (response.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(response.getErrorCode(), response.getErrorMessage());
        }
    }

    @Override
    public boolean getAgreeLicense(String serialNo) throws AssistantException {
        if (serialNo == null) {
            throw AssistantException.INVALID_PARAMETER;
        }
        Command command = new Command(serialNo);
        Request request = new Request();
        request.setCommand(CommandEnum.SETTINGS.getCommand());
        request.setSubCommand(SettingsCommandEnum.SETTINGS_GET_LICENSE.getSubCommand());
        // Uses the same false flag as setAgreeLicense, so both license calls go through execute
        // the same way.
        SettingsValueResponse settingsValueResponse = (SettingsValueResponse) command.execute(request, "com.pax.honeybee.app", false);
        if (settingsValueResponse.getErrorCode() != AssistantError.ErrorCode.OK.getErrorCode()) {
            throw new AssistantException(settingsValueResponse.getErrorCode(), settingsValueResponse.getErrorMessage());
        }
        String value = settingsValueResponse.getValue();
        if (!TextUtils.isEmpty(value)) {
            // Same exact-"1" rule as getNotify.
            return value.equals("1");
        }else{
            return false;
        }
    }
}
