package com.pax.egarden.devicekit;

import android.content.Context;
import android.text.TextUtils;

import com.pax.linkdata.DeviceClient;
import com.pax.linkdata.DeviceClientImpl;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scanner;

import java.util.List;

/**
 * Helpers that resolve a device ID to a connected LinkDevice, and serial-number model checks.
 */
public class EgUtils {

    /**
     * Query whether a deviceID is connected
     *
     * @param context  The application context
     * @param deviceID Query current deviceID state with null represent query the tablet itself
     * @return LinkDevice: the deviceinfo of deviceID
     * @throws LinkException boxSDK exception
     */
    public static LinkDevice queryConnectedDevice(Context context, String deviceID) throws LinkException {
        // A null ID or this tablet's own ID resolves to the tablet itself.
        if (deviceID == null || DeviceClientImpl.getInstance(context).getSelfDeviceInfo().getDeviceID().equals
                (deviceID)) {
            return LinkDevice.getDeviceSelf(context);
        }
        // Any non-null result passes this check, even if the device is outside our group.
        if (DeviceClientImpl.getInstance(context).queryDeviceInfoList(deviceID) == null) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The device[" + deviceID
                    + "] is offline.");
        } else {
            List<LinkDevice> connectDeviceList = DeviceHelper.getInstance(context).queryOnlineDeviceList();
            for (LinkDevice linkDeviceTmp : connectDeviceList) {
                if (linkDeviceTmp.getDeviceID().equals(deviceID)) {
                    return linkDeviceTmp;
                }
            }
        }
        // Fallback: a device outside our group is still returned if it is marked as a user-defined
        // center node.
        List<LinkDevice> connectDeviceList = new DeviceClient(context).queryDeviceInfoList();
        for (LinkDevice linkDeviceTmp : connectDeviceList) {
            if (linkDeviceTmp.getDeviceID().equals(deviceID) && linkDeviceTmp.isUserDefinedCenterNode()) {
                return linkDeviceTmp;
            }
        }
        throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The device[" + deviceID + "] is not " +
                "connected.");
    }

    /**
     * Query whether the previous level device component is connected
     *
     * @param context     the context of application
     * @param deviceID    Query current deviceID state with null represent query the tablet itself
     * @param componentID Query current componentID state with "" represent query the device itself
     * @return LinkDevice: the deviceinfo of deviceID
     * @throws LinkException boxSDK exception
     */
    public static LinkDevice queryConnectedDevice(Context context, String deviceID, String componentID)
            throws LinkException {
        LinkDevice device = queryConnectedDevice(context, deviceID);
        // Printers must be bound: a matching printer with a null or empty binder ID throws code
        // 110. Scanners have no such check.
        for (Printer p : device.getPrinterList()) {
            if (p.getComponentID().equals(componentID)) {
                if (p.getBinderId() == null || p.getBinderId().length() == 0) {
                    throw new LinkException(LinkException.ERR_PRINTER_NO_BIND, "The component[" + componentID
                            + "] not bind.");
                }

                device.setCurrentComponentID(componentID);
                return device;
            }
        }

        for (Scanner s : device.getScannerList()) {
            if (s.getComponentID().equals(componentID)) {
                device.setCurrentComponentID(componentID);
                return device;
            }
        }

        // An empty or null componentID targets the device itself. Any other ID that matches no
        // printer or scanner throws code 12.
        if (!TextUtils.isEmpty(componentID)) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The component[" + deviceID + "," + componentID + "] is not connected.");
        } else {
            device.setCurrentComponentID(componentID);
            return device;
        }
    }

    /**
     * Each check requires a 10-character serial that starts with a fixed 3-digit prefix.
     */
    public static boolean isT3300(String serialNum) {
        return serialNum != null && serialNum.length() == 10 && serialNum.startsWith("271");
    }

    public static boolean isT3320(String serialNum) {
        return serialNum != null && serialNum.length() == 10 && serialNum.startsWith("280");
    }

    public static boolean isT3350(String serialNum) {
        return serialNum != null && serialNum.length() == 10 && serialNum.startsWith("305");
    }

    public static boolean isT3180(String serialNum) {
        return serialNum != null && serialNum.length() == 10 && serialNum.startsWith("272");
    }

    public static boolean isAndroid(LinkDevice device) {
        return device != null && !TextUtils.isEmpty(device.getFirmwareVersion()) && device
                .getFirmwareVersion().startsWith("Android");
    }
}
