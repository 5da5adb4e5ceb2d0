/*
 * Resolves a settings sub-command string to the request or response object for that command, using
 * two static maps filled once when the class loads. Set commands pair a SettingsValueRequest with
 * a plain Response, and get commands pair a plain Request with a SettingsValueResponse, so the
 * value travels outward on a set and comes back on a get. Keys come from
 * SettingsCommandEnum.getSubCommand, and any string that is not one of its eight values yields
 * null.
 */
package com.pax.egarden.sdkimpl.protocol.settings;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class SettingsFactory implements ICommandDataTypeFactory {
    /**
     * Each key holds one object created in the static block, and every lookup for that key returns
     * that same object rather than a new one.
     */
    private static final HashMap<String, Response> mResponses = new HashMap<>();
    private static final HashMap<String, Request> mRequests = new HashMap<>();

    static {
        //response
        mResponses.put(SettingsCommandEnum.SETTINGS_SET_LIGHT.getSubCommand(), new Response());
        mResponses.put(SettingsCommandEnum.SETTINGS_GET_LIGHT.getSubCommand(), new SettingsValueResponse());
        mResponses.put(SettingsCommandEnum.SETTINGS_SET_SOUND.getSubCommand(), new Response());
        mResponses.put(SettingsCommandEnum.SETTINGS_GET_SOUND.getSubCommand(), new SettingsValueResponse());
        mResponses.put(SettingsCommandEnum.SETTINGS_SET_NOTIFY.getSubCommand(), new Response());
        mResponses.put(SettingsCommandEnum.SETTINGS_GET_NOTIFY.getSubCommand(), new SettingsValueResponse());
        mResponses.put(SettingsCommandEnum.SETTINGS_SET_LICENSE.getSubCommand(), new Response());
        mResponses.put(SettingsCommandEnum.SETTINGS_GET_LICENSE.getSubCommand(), new SettingsValueResponse());

        //request
        mRequests.put(SettingsCommandEnum.SETTINGS_SET_LIGHT.getSubCommand(), new SettingsValueRequest());
        mRequests.put(SettingsCommandEnum.SETTINGS_GET_LIGHT.getSubCommand(), new Request());
        mRequests.put(SettingsCommandEnum.SETTINGS_SET_SOUND.getSubCommand(), new SettingsValueRequest());
        mRequests.put(SettingsCommandEnum.SETTINGS_GET_SOUND.getSubCommand(), new Request());
        mRequests.put(SettingsCommandEnum.SETTINGS_SET_NOTIFY.getSubCommand(), new SettingsValueRequest());
        mRequests.put(SettingsCommandEnum.SETTINGS_GET_NOTIFY.getSubCommand(), new Request());
        mRequests.put(SettingsCommandEnum.SETTINGS_SET_LICENSE.getSubCommand(), new SettingsValueRequest());
        mRequests.put(SettingsCommandEnum.SETTINGS_GET_LICENSE.getSubCommand(), new Request());
    }


    @Override
    public <T extends Response> T createResponse(String subCommand) {
        // The caller picks T, and the cast is unchecked, so a wrong target type fails with
        // ClassCastException where the result is assigned; for example, assigning the
        // settings_set_light result, a plain Response, to a SettingsValueResponse variable.
        if (mResponses.containsKey(subCommand)) {
            return (T) mResponses.get(subCommand);
        } else {
            return null;
        }
    }

    @Override
    public <T extends Request> T createRequest(String subCommand) {
        // Unknown sub-commands, and a null one, return null; HashMap accepts a null key, so a null
        // sub-command does not throw.
        if (mRequests.containsKey(subCommand)) {
            return (T) mRequests.get(subCommand);
        } else {
            return null;
        }
    }
}
