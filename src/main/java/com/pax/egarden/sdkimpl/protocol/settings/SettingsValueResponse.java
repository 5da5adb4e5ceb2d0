package com.pax.egarden.sdkimpl.protocol.settings;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Response;

import java.lang.reflect.Type;

/**
 * Reply to the settings_get_* sub-commands: the current value as text, under the same key as the
 * request.
 */
public final class SettingsValueResponse extends Response {
    @SerializedName("value")
    private String mValue;

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    @Override
    public Type getType() {
        // Overrides Response.getType, which names plain Response and would decode the envelope
        // without "value".
        return new TypeToken<ProtocolData<SettingsValueResponse>>() {}.getType();
    }
}
