/*
 * Gson-mapped base of reply payloads, holding the errorCode and errorMessage keys.
 */
package com.pax.egarden.sdkimpl.protocol;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Base of every reply payload: the error code (0 means OK) and its message.
 */
public class Response {
    @SerializedName("errorCode")
    private int mErrorCode;
    @SerializedName("errorMessage")
    private String mErrorMessage;

    public Response() {
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * The anonymous TypeToken keeps the generic type ProtocolData<Response> at run time; each
     * subclass overrides this so that parsing yields its own payload type.
     */
    public Type getType() {
        return new TypeToken<ProtocolData<Response>>() {}.getType();
    }
}
