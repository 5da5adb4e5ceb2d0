/*
 * Holds shared string constants for the link-command layer: device and service identifiers,
 * printer protocols and connection kinds, listener owner labels, web request verbs, file type
 * tags, feature switch names and an error text. The class is final and has only static fields, so
 * callers read the values directly and never create an instance.
 */
package com.pax.linkdata.cmd;

public final class Constant {
    public static final String AR6_DEVICE_MODEL = "Aries6";
    /**
     * These four address strings are built from byte arrays with the platform default charset when
     * the class initialises. A new String(...) expression is not a compile-time constant, so
     * unlike the literal fields here its value is read at run time and is not inlined into
     * callers.
     */
    public static final String AR6_DEVICE_IP = new String(new byte[]{49, 57, 50, 46, 49, 54, 56, 46, 52, 52, 46, 52, 55});
    public static final String PAX_USB0_IP = new String(new byte[]{49, 57, 50, 46, 49, 54, 56, 46, 52, 52, 46, 49});
    public static final String DEVICE_NULL_IP = new String(new byte[]{48, 46, 48, 46, 48, 46, 48});
    public static final String P2P_HOST_IP = new String(new byte[]{49, 57, 50, 46, 49, 54, 56, 46, 52, 57, 46, 49});

    public static final String OWN_PRINTER_ID = "OwnPrinter";
    public static final String LINK_SERVICE_PACKAGE_NAME = "com.pax.retaillink";
    public static final String LINK_SERVICE_NAME = "com.pax.retaillink.LinkService";
    public static final String GROUP_TABLE = "DB_GROUP_TABLE";

    //打印机
    public static final String ESCPOS_PROTOCOL = "ESC/POS";
    public static final String TSPL_PROTOCOL = "TSPL";
    public static final String CPCL_PROTOCOL = "CPCL";
    //打印机类型
    public static final String USB_PRINTER = "USB";
    public static final String BT_PRINTER = "BT";
    public static final String IP_PRINTER = "IP";

    //打印机反馈信息
    public static final String PRN_FEED = "FEED";

    public static final String UNKNOWN_DEVICE_ID = "0000000000";
    public static final String NO_BATTERYINFO = "can not get battery infomation";

    public static final String DM_TAG = "##DM";

    public static final String BATTERY_INFO_LISTENER_OWNER = "Battery-Info-Listener";
    public static final String PRINTER_INFO_LISTENER_OWNER = "Printer-Info-Listener";
    public static final String PRINTER_TASK_INFO_LISTENER_OWNER = "Printer-Task-Listener";
    public static final String BUZZ_STATUS_LISTENER_OWNER = "Buzz-Status-Listener";
    public static final String SCALES_INFO_LISTENER_OWNER = "Scales-Info-Listener";
    public static final String SCANNER_INFO_LISTENER_OWNER = "Scanner-Info-Listener";
    public static final String INSTALL_ATTACHEDEV_LISTENER_OWNER = "install-attache-dev-Listener";

    /**
     * The verbs are stored in upper case, so an equals comparison against lower-case text such as
     * "post" will not match.
     */
    public static final String WEB_POST = "POST";
    public static final String WEB_GET = "GET";
    public static final String WEB_SUBSCRIBE = "SUBSCRIBE";
    public static final String WEB_UNSUBSCRIBE = "UNSUBSCRIBE";
    public static final String WEB_DEVICE = "DEVICE";
    public static final String WEB_PUBLISH = "PUBLISH";
    public static final String WEB_MESSAGE = "MESSAGE";

    public static final String PRINTER_TAG = "Printer";

    public static final String UNKONW = "unknow";

    public static final String FILE_TYPE_APP = "FILE_TYPE_APP";
    public static final String FILE_TYPE_OS = "FILE_TYPE_OS";
    public static final String FILE_TYPE_AUP = "FILE_TYPE_AUP";
    public static final String FILE_TYPE_APP_PARAM = "FILE_TYPE_APP_PARAM";
    public static final String FILE_TYPE_SYS_LIB = "FILE_TYPE_SYS_LIB";
    public static final String FILE_TYPE_PUB_KEY = "FILE_TYPE_PUB_KEY";

    /**
     * The three OS sub-types begin with the text of FILE_TYPE_OS, so a prefix check like
     * startsWith(FILE_TYPE_OS) also matches them; for example "FILE_TYPE_OS_KERNEL" passes it.
     */
    public static final String FILE_TYPE_OS_KERNEL = "FILE_TYPE_OS_KERNEL";
    public static final String FILE_TYPE_OS_SYSTEM = "FILE_TYPE_OS_SYSTEM";
    public static final String FILE_TYPE_OS_ROOTFS = "FILE_TYPE_OS_ROOTFS";

    public static final String MASTER_SWITCH = "Master";
    /**
     * PRINTER_SWITCH has the same text as PRINTER_TAG, "Printer", so comparing by value cannot
     * tell which of the two a string came from.
     */
    public static final String PRINTER_SWITCH = "Printer";
    public static final String SCANNER_SWITCH = "Scanner";
    public static final String LOG_SWITCH = "Log";
    public static final String USB_SWITCH = "Usb";


    public static final String AIDL_IS_NULL = "The client's aidl object is empty, call init fisrt";
}
