/*
 * Builds the Response object chosen by the given subcommand name.
 */
package com.pax.egarden.sdkimpl.protocol;

public interface IResponseFactory {
    <T extends Response> T create(String subCommand);
}
