/*
 * Base payload of an incoming or outgoing request; command and subcommand are transient, so Gson
 * neither writes nor reads them.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class Request {
    private transient String mCommand;
    private transient String mSubCommand;

    public Request() {
    }

    public String getCommand() {
        return this.mCommand;
    }

    public void setCommand(String command) {
        this.mCommand = command;
    }

    public String getSubCommand() {
        return this.mSubCommand;
    }

    public void setSubCommand(String subcommand) {
        this.mSubCommand = subcommand;
    }

    public Type getType() {
        // ExchangeDataCommand passes this Type to Gson, so this base implementation reads data as
        // a plain Request.
        return new TypeToken<ProtocolData<Request>>(){}.getType();
    }
}
