/*
 * Checked exception that carries an int error code alongside its message. The nested ErrorCode and
 * ErrorMessage classes hold matching constants, and three shared instances pair them for invalid
 * input, a missing device and a failed network connection. The no-arg and code-only constructors
 * leave the message empty.
 */
package com.pax.egarden.sdkimpl.exceptions;

public class AssistantException extends Exception {

    private final int mErrorCode;

    /**
     * With no code given, the exception reports OK, which is zero.
     */
    public AssistantException() {
        super("");
        this.mErrorCode = ErrorCode.OK;
    }

    public AssistantException(final int errorCode) {
        super("");
        this.mErrorCode = errorCode;
    }

    public AssistantException(final int errorCode, final String errorMessage) {
        super(errorMessage);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    /**
     * Same value as getMessage(); it is empty for the first two constructors.
     */
    public String getErrorMessage() {
        return super.getMessage();
    }

    @Override
    public String toString() {
        return "AssistantException{" +
                "errorCode=" + mErrorCode +
                ", errorMessage= " + super.getMessage() +
                '}';
    }

    public static final class ErrorCode {
        public static final int OK = 0;
        public static final int INVALID_PARAMETER = -3001;
        public static final int NO_FOUND_DEVICE = -3009;
        public static final int NETWORK_ANOMALY = -3010;

    }

    public static final class ErrorMessage {
        public static final String OK = "Succeed";
        public static final String INVALID_PARAMETER = "Invalid parameter";
        public static final String NO_FOUND_DEVICE = "No found device";
        public static final String NETWORK_ANOMALY = "The network connection is abnormal.";

    }

    /**
     * These instances are thrown as they are, so every throw of one carries the same stack trace,
     * captured when this class was initialized; callers should tell them apart by getErrorCode().
     */
    public static final AssistantException INVALID_PARAMETER = new AssistantException(ErrorCode.INVALID_PARAMETER, ErrorMessage.INVALID_PARAMETER);
    public static final AssistantException NO_FOUND_DEVICE = new AssistantException(ErrorCode.NO_FOUND_DEVICE, ErrorMessage.NO_FOUND_DEVICE);
    public static final AssistantException NETWORK_ANOMALY = new AssistantException(ErrorCode.NETWORK_ANOMALY, ErrorMessage.NETWORK_ANOMALY);

}
