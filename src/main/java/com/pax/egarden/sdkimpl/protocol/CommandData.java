/*
 * Middle layer of the wire message: it holds the command and subcommand names and the payload,
 * which Gson writes under the keys command, subcommand and data.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class CommandData<T> {
    @SerializedName("command")
    private String mCommand;
    @SerializedName("subcommand")
    private String mSubCommand;
    @SerializedName("data")
    private T mData;

    /**
     * Leaves command and subcommand null; Command and ExchangeDataCommand use the other
     * constructor and then setData.
     */
    public CommandData(T data) {
        this.mData = data;
    }

    public CommandData(String command, String subCommand) {
        this.mCommand = command;
        this.mSubCommand = subCommand;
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

    public void setSubCommand(String subCommand) {
        this.mSubCommand = subCommand;
    }

    public T getData() {
        return this.mData;
    }

    public void setData(T data) {
        this.mData = data;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public CommandData<T> fromJson(String json) {
        // Returns a new object and leaves this one unchanged; only the raw runtime class reaches
        // Gson, so it has no concrete type for data.
        return new Gson().fromJson(json, this.getClass());
    }
}
