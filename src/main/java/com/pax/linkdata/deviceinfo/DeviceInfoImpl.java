package com.pax.linkdata.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.pax.linkdata.deviceinfo.component.Printer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The local device's identity as this client knows it. The device ID is the one the link service
 * uses for this device: it is recorded by clientInit once the service reports it. The other values
 * come from the system; link settings the client does not hold (MQTT, user-defined center) are
 * empty.
 */
public class DeviceInfoImpl {
    private static Context sContext;
    /**
     * Null until clientInit runs, so getDeviceID returns null before the service has reported an
     * ID.
     */
    private static String sDeviceID;

    public static void init(Context context) {
        if (context != null) {
            // Holding the application context in a static field keeps an Activity from being
            // retained. A null context leaves any earlier value in place.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Records the ID that the link service reports for this device.
     */
    public static void clientInit(String deviceID) {
        sDeviceID = deviceID;
    }

    public static String getDeviceID() {
        return sDeviceID;
    }

    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Falls back to the model when the device-name setting is unset.
        return name != null ? name : Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getFirmwareVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceIP(Context context) {
        // The context is not used; any interface qualifies, in the order the system lists them.
        return getIPv4(null);
    }

    public static String getDeviceP2pIP() {
        // Only interfaces whose name starts with "p2p"; "" when none has an IPv4 address.
        return getIPv4("p2p");
    }

    /**
     * The first non-loopback IPv4 address, of an interface whose name starts with the prefix when
     * one is given; "" when there is none.
     */
    private static String getIPv4(String prefix) {
        try {
            // A null interface list makes Collections.list throw, which the catch turns into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (prefix != null && !ni.getName().startsWith(prefix)) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only IPv4 addresses count, so an interface with only IPv6 addresses is
                    // skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interface readable
        }
        return "";
    }

    public static float getStableScore() {
        // Not held by this client; always 0.
        return 0;
    }

    public static int getBusinessPort() {
        return 0;
    }

    public static boolean isUserDefinedCenterNode() {
        return false;
    }

    public static int getMqttPort() {
        return 0;
    }

    public static String getMqttUser() {
        return "";
    }

    public static String getMqttPwd() {
        return "";
    }

    public static String getMqttPublicTopic() {
        return "";
    }

    public static String getMqttPrivateTopic(Context context) {
        return "";
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName can be null; a failed package lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBtName() {
        return "";
    }

    public static String getBtMacAddress() {
        return "";
    }

    public static String getUserDefinedCenterId() {
        return "";
    }

    /**
     * Printers built into this device; the client knows of none.
     */
    public static List<Printer> getPrinterVector() {
        // A new empty list on every call, so a caller that adds to it affects no one else.
        return new Vector<>();
    }
}
