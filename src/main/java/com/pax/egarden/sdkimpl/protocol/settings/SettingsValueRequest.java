/*
 * Gson-mapped request payload that carries one setting value as text under the value key.
 */
package com.pax.egarden.sdkimpl.protocol.settings;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

/**
 * Payload of the settings_set_* sub-commands: the new value as text.
 */
public final class SettingsValueRequest extends Request {
    @SerializedName("value")
    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Overrides the base type so Gson parses the whole ProtocolData wrapper with this class as its
     * payload, keeping the value field.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<SettingsValueRequest>>() {}.getType();
    }
}
