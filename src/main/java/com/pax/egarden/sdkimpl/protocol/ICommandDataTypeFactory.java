/*
 * Per-command factory that builds the request or response for a subcommand.
 */
package com.pax.egarden.sdkimpl.protocol;

public interface ICommandDataTypeFactory {
    <T extends Response> T createResponse(String subCommand);
    <T extends Request> T createRequest(String subCommand);
}
