/*
 * Looks up request and response objects for the install sub-commands in two static maps built once
 * at class load. Each stage sends its own request body, while all three reply with a plain
 * Response. The same stored instance is handed out on every lookup of a key.
 */
package com.pax.egarden.sdkimpl.protocol.install;

import com.pax.egarden.sdkimpl.protocol.ICommandDataTypeFactory;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.util.HashMap;

public class InstallFactory implements ICommandDataTypeFactory {
    private static final HashMap<String, Response> mResponses;
    private static final HashMap<String, Request> mRequests;

    static {
        mResponses = new HashMap<String, Response>();
        mResponses.put(InstallCommandEnum.START.getSubCommand(), new Response());
        mResponses.put(InstallCommandEnum.INSTALLING.getSubCommand(), new Response());
        mResponses.put(InstallCommandEnum.FINISH.getSubCommand(), new Response());

        mRequests = new HashMap<String, Request>();
        mRequests.put(InstallCommandEnum.START.getSubCommand(), new StartInstallRequest());
        mRequests.put(InstallCommandEnum.INSTALLING.getSubCommand(), new InstallingRequest());
        mRequests.put(InstallCommandEnum.FINISH.getSubCommand(), new FinishInstallRequest());
    }

    @Override
    public <T extends Response> T createResponse(String subCommand) {
        // Returns null for any key other than start, installing or finish, including null. The
        // cast is unchecked, so a mismatched T fails at the caller.
        return mResponses.containsKey(subCommand) ? (T) mResponses.get(subCommand) : null;
    }

    @Override
    public <T extends Request> T createRequest(String subCommand) {
        return mRequests.containsKey(subCommand) ? (T) mRequests.get(subCommand) : null;
    }
}
