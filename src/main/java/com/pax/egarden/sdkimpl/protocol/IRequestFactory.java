/*
 * Builds the Request object chosen by the given subcommand name.
 */
package com.pax.egarden.sdkimpl.protocol;

public interface IRequestFactory {
    <T extends Request> T create(String subCommand);
}
