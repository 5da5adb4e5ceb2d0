/*
 * Groups the SDK's numeric error codes into an enum and pre-builds AssistantException instances
 * for four command-level failures. Each instance takes its code from the matching enum constant
 * through getErrorCode. Every code is negative except OK, which is zero.
 */
package com.pax.egarden.sdkimpl.exceptions;

public class AssistantError  {

    /**
     * Each constant holds a fixed int. AssistantException stores a plain int, not this enum, so
     * compare through getErrorCode() rather than by enum identity.
     */
    public enum ErrorCode {
        OK(0),
        INVALID_PARAMETER(-3001),
        INVALID_DEVICE(-3002),
        CMD_SIGNATURE_ERROR(-3003),
        CMD_DIRECTION_ERROR(-3004),
        CMD_COUNTER_ERROR(-3005),
        CMD_VERSION_ERROR(-3006),
        CMD_RESPONSE_ERROR(-3007),
        GENERAL_ERROR(-3008),
        NO_CAMERA_PERMISSION(-3009),
        PRINT_FAILED(-1000);


        private final int mErrorCode;
        ErrorCode(int errorCode) {
            this.mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return this.mErrorCode;
        }

    }

    //command direction
    public static final AssistantException DirectionError = new AssistantException(ErrorCode.CMD_DIRECTION_ERROR.getErrorCode(), "Cmd Direction Error");
    //command counter
    public static AssistantException CounterError = new AssistantException(ErrorCode.CMD_COUNTER_ERROR.getErrorCode(), "Cmd Counter Error");
    //command version
    public static final AssistantException VersionError = new AssistantException(ErrorCode.CMD_VERSION_ERROR.getErrorCode(), "Cmd Version Error");
    //command response
    public static AssistantException ResponseError = new AssistantException(ErrorCode.CMD_RESPONSE_ERROR.getErrorCode(), "Cmd Response Error");
}
