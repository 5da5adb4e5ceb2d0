/*
 * Defines a checked exception that carries an integer error code and a message and can cross
 * process boundaries as a Parcelable. The general codes are small positive numbers, the printer
 * block starts at 100, the scanner block starts at 200, and one transfer code is negative.
 * writeToParcel writes the code and then the message. CREATOR rebuilds the exception through the
 * no-argument constructor and readFromParcel, which must read the values in that same order. The
 * message becomes "" on every path except the two-argument constructor, which stores whatever it
 * is given.
 */
package com.pax.linkdata.cmd;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkException extends Exception implements Parcelable {
    public static final int ERR_CONNECT = 1;
    public static final int ERR_SEND = 2;
    public static final int ERR_RECV = 3;
    public static final int ERR_DISCONNECT = 4;
    public static final int ERR_HTTP_GET = 5;
    public static final int ERR_HTTP_POST = 6;
    public static final int ERR_CANCEL = 7;
    public static final int ERR_KEY_MANAGEMENT = 8;
    public static final int ERR_AIDL_REMOTE = 9;
    public static final int ERR_AIDL_EXCEPTION = 10;
    public static final int ERR_FILE_NO_EXIST = 11;
    public static final int ERR_DEVICE_NO_EXIST = 12;
    public static final int ERR_EXECUTE_FAILED = 13;
    public static final int ERR_FILE_IO_EXCEPTION = 14;
    public static final int ERR_AUDIO_PARAM = 15;
    public static final int ERR_VIDEO_PARAM = 16;
    public static final int ERR_CHANNEL_PARAM = 17;
    public static final int ERR_NO_LISTENER = 18;
    public static final int ERR_INVALID_PACKAGENAME = 19;
    public static final int ERR_AUTH_PARAM = 20;
    public static final int ERR_PERMISSION = 21;
    public static final int ERR_SCREENCAPTURE_USER_CANCELED_AUTH = 23;
    public static final int ERR_SCREENCAPTURE_USER_AUTH_TIMEOUT = 24;
    public static final int ERR_INVALID_PARAMTERS = 25;
    public static final int ERR_WEB_PARAM = 26;
    public static final int ERR_DEVICE_PARAM = 27;
    public static final int ERR_FILE_PARAM = 28;
    public static final int ERR_GET_APP_INFO = 29;
    public static final int ERR_GET_BATTERY = 30;
    public static final int ERR_WEB_HTTP = 31;
    public static final int ERR_START_TCP_SERVER = 32;
    public static final int ERR_HAS_ADDED_GROUP = 33;
    public static final int ERR_NOT_ADD_GROUP = 34;
    public static final int ERR_NOT_SAME_GROUP = 35;
    public static final int ERR_PETUNIA_OFF = 37;
    public static final int ERR_STORAGE_FULL = 38;
    /**
     * This is the only negative code, so a test such as errCode > 0 that is meant to catch any
     * error would miss it.
     */
    public static final int ERR_TRANSFER_FAIL = -1339;
    public static final int ON_TRANSFERING_FILE = 40;
    public static final int NOT_SUPPORT = 41;
    //扫描头err code
    public static final int ERR_SCANNER_BASE = 200;
    public static final int ERR_SCANNER_ERROR = 201;
    public static final int ERR_SCANNER_USER_CANCEL = 202;
    public static final int ERR_SCANNER_TIMEOUT = 203;
    public static final int ERR_SCANNER_STOP_ERROR = 204;
    public static final int ERR_SCANNER_IS_USED = 205;
    public static final int ERR_SCANNER_GETPARAM = 206;
    public static final int ERR_SCANNER_SETPARAM = 207;
    public static final int ERR_SCANNER_BIND = 208;
    public static final int ERR_SCANNER_UNBIND = 209;
    public static final int ERR_SCANNER_NOT_SUPPORT = 210;
    public static final int ERR_SCANNER_FUNCTION_OFF = 211;
    public static final int ERR_SCANNER_UNBOUND = 212;
    //打印机err code
    public static final int ERR_PRINTER_UNKNOWN = 100;
    public static final int ERR_PRINTER_OUT_OF_PAPER = 101;
    public static final int ERR_PRINTER_OVERHEAT = 102;
    public static final int ERR_PRINTER_BUSY = 103;
    public static final int ERR_PRINTER_COVER_OPENING = 104;
    public static final int ERR_PRINTER_CANNOT_GETSTATUS = 105;
    public static final int ERR_PRINTER_NOT_SUPPORT = 106;
    public static final int ERR_PRINTER_TIMEOUT = 107;
    public static final int ERR_PRINTER_PARAM = 108;
    public static final int ERR_PRINTER_BIND = 109;
    public static final int ERR_PRINTER_NO_BIND = 110;
    public static final int ERR_PRINTER_UNBIND = 111;
    public static final int ERR_PRINTER_LOW_BATTERY = 112;
    public static final int ERR_PRINTER_SWITCH_OFF = 113;
    /**
     * This code sits inside the 100 block next to the printer codes, so a range test of 100 to 199
     * for printer errors also catches it.
     */
    public static final int ERR_DATABASE_QUERY = 114;
    /**
     * The no-argument constructor sets the code to 0. No named code here uses 0.
     */
    private int errCode;
    private String errMsg = "";

    public LinkException() {
        // super() passes no message, so the inherited getMessage returns null; use getErrMsg or
        // toString to get the text.
        super();
        this.errCode = 0;
        this.errMsg = "";
    }

    /**
     * The message is stored as given, so a null stays until setErrMsg or a parcel round trip turns
     * it into "".
     */
    public LinkException(int errCode, String errMsg) {
        super();
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return this.errCode;
    }

    /**
     * Returns this so that calls can be chained. For example, new
     * LinkException().setErrCode(ERR_SEND).setErrMsg(null) gives code 2 and an empty message.
     */
    public LinkException setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public LinkException setErrMsg(String errMsg) {
        if (errMsg == null) {
            this.errMsg = "";
        } else {
            this.errMsg = errMsg;
        }

        return this;
    }

    /**
     * Replaces Throwable's format, so the class name does not appear. For example, code 2 with
     * message "send failed" prints as "ErrCode=2, ErrMsg=send failed".
     */
    public String toString() {
        StringBuilder sBuf = new StringBuilder();
        sBuf.append("ErrCode=");
        sBuf.append(this.errCode);
        sBuf.append(", ErrMsg=");
        sBuf.append(this.errMsg);
        return sBuf.toString();
    }

    /**
     * Builds an empty instance and then fills it from the parcel, so the read order in
     * readFromParcel decides what each field gets.
     */
    public static final Creator<LinkException> CREATOR = new Creator<LinkException>() {
        public LinkException createFromParcel(Parcel in) {
            LinkException linkException = new LinkException();
            linkException.readFromParcel(in);
            return linkException;
        }

        public LinkException[] newArray(int size) {
            return new LinkException[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the code before the message. Any new field must be written here and read in
     * readFromParcel at the same position, or every later value is read into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errCode);
        dest.writeString(this.errMsg);
    }

    public void readFromParcel(Parcel in) {
        this.errCode = in.readInt();
        this.errMsg = in.readString();
        // A null string read from the parcel becomes "", so getErrMsg never returns null after
        // unparcelling.
        if (this.errMsg == null) {
            this.errMsg = "";
        }

    }
}
