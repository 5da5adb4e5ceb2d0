/*
 * Converts a link-layer LinkException into an AssistantException. It reuses a shared instance
 * where one is registered for the code and otherwise builds a new one.
 */
package com.pax.egarden.sdkimpl.exceptions;

import com.pax.linkdata.cmd.LinkException;

import java.util.HashMap;

public final class ConversionException {

    static final HashMap<Integer, AssistantException> mMap;

    static {
        mMap = new HashMap<Integer, AssistantException>();
        ConversionException.mMap.put(LinkException.ERR_CONNECT, AssistantException.NETWORK_ANOMALY);
    }

    //convert linkException to AssistantException
    public static AssistantException getAssistantException(final LinkException e) {
        // Only ERR_CONNECT is registered, so it becomes NETWORK_ANOMALY. Any other code is wrapped
        // with its own value and message.
        AssistantException assistantException = ConversionException.mMap.get(e.getErrCode());
        if (assistantException == null) {
            assistantException = new AssistantException(e.getErrCode(), e.getErrMsg());
        }
        return assistantException;
    }
}
