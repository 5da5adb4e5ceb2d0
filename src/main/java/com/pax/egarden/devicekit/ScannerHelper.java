/*
 * Routes barcode-scanner operations for connected link devices through one shared instance,
 * choosing between two back ends by scanner ID. IDs starting with "CAMERA_" go to the assistant
 * scan-code manager, and all other IDs go to the link scanner client as request/response commands.
 * Every public operation except the device query first calls getScannerDevice, which checks that
 * the scanner exists on the connected device and, for non-camera IDs, that it is bound to it. Scan
 * listeners are stored under keys built as "ScannerCmd_" or "ScannerAuto_" plus the device ID and
 * scanner ID. startScan and stopScan register and remove these listeners around each scan.
 */
package com.pax.egarden.devicekit;

import android.content.Context;
import android.text.TextUtils;

import com.pax.commonlib.utils.Convert;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.impl.AssistantManage;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.DeviceClientImpl;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.ScannerClientImpl;
import com.pax.linkdata.ScannerDataListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.scanner.GetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.GetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.StartScanRequestContent;
import com.pax.linkdata.cmd.scanner.StartScanResponseContent;
import com.pax.linkdata.cmd.scanner.StopScanRequestContent;
import com.pax.linkdata.cmd.scanner.StopScanResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance per process is handed out by getInstance, and it keeps the Context from the first
 * call.
 */
public class ScannerHelper {

    /**
     * Created lazily on the first getInstance call and never reset, so later calls get this same
     * object whatever context they pass.
     */
    private static ScannerHelper mInstance = null;
    /**
     * Used to build the channel and device clients and to initialise AssistantManage before each
     * camera call.
     */
    private Context mContext = null;

    private ScannerClientImpl mScannerClientImpl = null;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private ScannerHelper(Context context) {
        mContext = context;
        mScannerClientImpl = ScannerClientImpl.getInstance(context);
    }

    /**
     * Synchronized so two threads making the first call at once cannot create two instances; the
     * context argument is ignored once an instance exists.
     */
    public static synchronized ScannerHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new ScannerHelper(context);
        }

        return mInstance;
    }

    /**
     * 查询支持scanner设备附带的scanner
     *
     * @return 支持scanner的设备信息
     * @throws LinkException Switch is off or device queries error
     */
    public List<LinkDevice> queryScannerInfoList() throws LinkException {
        // The "Scanner" channel switch is checked before any device query, so a disabled switch
        // fails fast with ERR_SCANNER_FUNCTION_OFF.
        if (!(new ChannelClient(mContext).getSwitch("Scanner"))) {
            throw new LinkException(LinkException.ERR_SCANNER_FUNCTION_OFF, "scan function's switch is off.");
        }

        List<DeviceInfo> infoList = DeviceClientImpl.getInstance(mContext).queryDeviceInfoList();
        List<LinkDevice> scannerList = new ArrayList<>();
        // Only devices whose scanner list is non-null and non-empty are kept; if none qualify, an
        // empty list is returned rather than an exception.
        for (DeviceInfo deviceInfo : infoList) {
            if (deviceInfo.getScannerList() != null && !deviceInfo.getScannerList().isEmpty()) {
                scannerList.add(new LinkDevice(deviceInfo));
            }
        }
        return scannerList;
    }

    /**
     * With withValues true, each "&"-separated item must split on "=" into exactly two parts,
     * so "a=b=c" and "a=" are rejected. With it false, each item must be a known parameter name. A
     * null or empty string always throws 25.
     */
    private void checkParameterFormat(boolean withValues, String paramList) throws LinkException {
        if (null == paramList || TextUtils.isEmpty(paramList)) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }

        if (withValues) {
            // String.split drops trailing empty strings, so "a=true&" yields one item. "&a=true"
            // yields a leading empty item, which then fails the two-part check below.
            String[] paramListItems = paramList.split("&");
            if (null == paramListItems || paramListItems.length <= 0) {
                throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
            }

            for (int i = 0; i < paramListItems.length; i++) {
                // "=true" splits into an empty key and "true", which passes the length check but
                // then fails as an unknown name in the default case.
                String[] paramItems = paramListItems[i].split("=");
                if (null == paramItems || paramItems.length != 2) {
                    throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                }

                // Value checks are exact and case-sensitive, so "True" or "single" is rejected.
                switch (paramItems[0]) {
                    case "positionLamp":
                    case "supplementLight":
                    case "promptTone":
                    case "scanLED":
                        if (!TextUtils.equals("true", paramItems[1]) &&
                                !TextUtils.equals("false", paramItems[1])) {
                            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                        }
                        break;
                    case "scanMode":
                        if (!TextUtils.equals("Single", paramItems[1]) && !TextUtils.equals("Continuous", paramItems[1])
                                && !TextUtils.equals("Auto", paramItems[1])) {
                            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                        }
                        break;
                    case "dataMode":
                        if (!TextUtils.equals("Data", paramItems[1]) &&
                                !TextUtils.equals("KeyEvent", paramItems[1])) {
                            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                        }
                        break;
                    case "sameInterval":
                        // sameInterval must be numeric per Convert.isNumeric and at least 1000, so
                        // "1000" passes and "999" fails. A value beyond the int range fails too.
                        try {
                            if (!Convert.isNumeric(paramItems[1]) || Integer.parseInt(paramItems[1]) < 1000) {
                                throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                            }
                        } catch (NumberFormatException e) {
                            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                        }
                        break;
                    // These names are accepted with any value; only their key is validated here.
                    case "ram":
                    case "rom":
                    case "wifiStatus":
                    case "btStatus":
                    case "volume":
                    case "screenBrightness":
                    case "screenTime":
                    case "cameraMode":
                    case "scanPreview":
                    case "scanScreenStatus":

                        break;
                    default:
                        LogUtil.e("Invalid paramete " + paramItems[0]);
                        throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");

                }
            }
        } else {
            // In this branch each item is a bare name, so "scanMode=Single" fails in the default
            // case. "scannerName" is accepted here but is rejected by the withValues branch.
            String[] paramNames = paramList.split("&");
            if (null == paramNames || paramNames.length <= 0) {
                throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
            }

            for (int i = 0; i < paramNames.length; i++) {

                switch (paramNames[i]) {
                    case "dataMode":
                    case "scanMode":
                    case "positionLamp":
                    case "supplementLight":
                    case "promptTone":
                    case "scanLED":
                    case "sameInterval":
                    case "scannerName":
                    case "ram":
                    case "rom":
                    case "wifiStatus":
                    case "btStatus":
                    case "volume":
                    case "screenBrightness":
                    case "screenTime":
                    case "cameraMode":
                    case "scanPreview":
                    case "scanScreenStatus":

                        break;
                    default:
                        LogUtil.e("Invalid paramete " + paramNames[i]);
                        throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
                }
            }
        }

    }

    /**
     * 设置scanner参数
     *
     * @param deviceId  设备ID
     * @param scannerId scanner ID
     * @param paramName 参数列表，格式为 key=value&amp;key=value
     * @throws LinkException Failed to set. scanner does not exist, or parameter does not match.
     */
    public void setParam(String deviceId, String scannerId, String paramName) throws LinkException {
        // The device is resolved first, so an unknown or unbound scanner fails before the
        // parameter string is validated. getScannerDevice throws for a null scannerId, so
        // scannerId is non-null at the startsWith check.
        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);
        if (scannerId.startsWith("CAMERA_")) {
            // Only the camera path validates the key=value list; the non-camera path below sends
            // the string unchecked.
            checkParameterFormat(true, paramName);
            // AssistantManage is initialised with this context before each use, here and in every
            // other camera branch.
            AssistantManage.getInstance().init(mContext);
            try {
                AssistantManage.getInstance().getScanCodeManage().setParam(deviceInfo.getDeviceID(), scannerId, paramName);
            } catch (AssistantException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
                // The assistant error code and message are folded into one ERR_SCANNER_SETPARAM
                // LinkException so callers only handle LinkException.
                throw new LinkException(LinkException.ERR_SCANNER_SETPARAM, e.getErrorCode() + ", msg:" + e.getErrorMessage());
            }
        } else {
            SetScannerParamRequestContent requestContent = new SetScannerParamRequestContent();
            // On this path the request's param-name field carries the scanner ID and the
            // param-value field carries the whole key=value list.
            requestContent.setParamName(scannerId);
            requestContent.setParamValue(paramName);
            requestContent.setDeviceId(deviceId);

            SetScannerParamResponseContent responseContent =
                    mScannerClientImpl.setScannerParam(deviceInfo, requestContent);

            // Only result code "0" counts as success; any other code is thrown inside the message.
            if (!responseContent.getResultCode().equals("0")) {
                throw new LinkException(LinkException.ERR_SCANNER_SETPARAM, "errorCode:" + responseContent.getResultCode());
            }
        }
    }

    /**
     * 获取scanner的某个参数值
     *
     * @param deviceId  设备Id
     * @param scannerId scanner Id
     * @param paramName 参数名称
     * @return 参数值
     * @throws LinkException Can not get scanner info or get info failed.
     */
    public String getParam(String deviceId, String scannerId, String paramName) throws LinkException {
        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);
        if (scannerId.startsWith("CAMERA_")) {

            // For reads the string is validated as "&"-separated names only, for example
            // "scanMode&dataMode".
            checkParameterFormat(false, paramName);
            try {
                AssistantManage.getInstance().init(mContext);
                return AssistantManage.getInstance().getScanCodeManage().getParam(deviceInfo.getDeviceID(), scannerId, paramName);
            } catch (AssistantException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
                throw new LinkException(LinkException.ERR_SCANNER_GETPARAM, e.getErrorCode() + ", msg:" + e.getErrorMessage());
            }
        }

        // Non-camera reads send the names unvalidated, using the same field layout as setParam:
        // scanner ID as the name, names list as the value.
        GetScannerParamRequestContent requestContent = new GetScannerParamRequestContent();
        requestContent.setParamName(scannerId);
        requestContent.setDeviceId(deviceId);
        requestContent.setParamsValue(paramName);

        GetScannerParamResponseContent responseContent =
                mScannerClientImpl.getScannerParam(deviceInfo, requestContent);

        // The parameter value is taken from the response's result message.
        return responseContent.getResultMsg();
    }

    /**
     * 注册自动扫描指定条码的监听
     *
     * @param deviceId     设备Id
     * @param scannerId    scanner Id
     * @param scanListener scanner 监听
     * @throws LinkException Not support Auto-trigger，register listener failed.
     */
    public void registerAutoScanDataListener(String deviceId, String scannerId, ScannerDataListener scanListener)
            throws LinkException {
        // The lookup validates the scanner and supplies the device ID used in the listener key.
        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);
        // The key is "ScannerAuto_" + device ID + "_" + scanner ID, so device "D1" and scanner
        // "S2" give "ScannerAuto_D1_S2". unregisterAutoScanDataListener must build the same key to
        // remove it.
        mScannerClientImpl.registerListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                                            "ScannerAuto_" + deviceInfo.getDeviceID() + "_" + scannerId, scanListener);
    }

    /**
     * 取消注册扫描指定条码的监听
     *
     * @param deviceId  设备Id
     * @param scannerId scanner Id
     * @throws LinkException Device does not exist or device has not been connected, unregister failed.
     */
    public void unregisterAutoScanDataListener(String deviceId, String scannerId) throws LinkException {
        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);
        // Uses the same key as registration and passes a null listener.
        mScannerClientImpl.unregisterListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                                              "ScannerAuto_" + deviceInfo.getDeviceID() + "_" + scannerId, null);
    }

    /**
     * Synchronized on the instance, so concurrent lookups run one at a time. Finds the connected
     * device for the IDs and returns its DeviceInfo with the current component ID set to
     * scannerId; otherwise it throws.
     */
    private synchronized DeviceInfo getScannerDevice(String deviceId, String scannerId) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext,
                                                 EgUtils.queryConnectedDevice(mContext, deviceId, scannerId));
        List<Scanner> scanners = deviceInfo.getScannerList();

        boolean scannerFound = false;
        boolean scannerBound = false;
        for (Scanner it : scanners) {

            // A non-camera scanner counts as bound only if a listed scanner with this ID has a
            // binder ID equal to this device's ID. Camera IDs skip the binding check.
            if (scannerId != null &&
                    !scannerId.startsWith("CAMERA_") &&
                    it.getComponentID().equals(scannerId)) {
                if (deviceInfo.getDeviceID().equals(it.getBinderId())) {
                    scannerBound = true;
                }
            }
            if (it.getComponentID().equals(scannerId)) {
                // Marks the matched scanner on the returned DeviceInfo, which is later passed to
                // the scanner client calls.
                deviceInfo.setCurrentComponentID(scannerId);

                scannerFound = true;
            }
        }
        // The binding check runs before the found check. A non-camera ID missing from the list
        // therefore throws ERR_SCANNER_UNBOUND, not ERR_INVALID_PARAMTERS. Example: scanner "S1"
        // listed with binder "D9" on device "D1" is found but unbound, and it throws here.
        if (scannerId != null && !scannerId.startsWith("CAMERA_") && !scannerBound) {
            LogUtil.e("ScannerHelper", "getScannerDevice(), scannerID is not bound.");
            throw new LinkException(LinkException.ERR_SCANNER_UNBOUND, " Invalid scanner ID:" + scannerId);//not bound;
        }

        // Only camera IDs or a null ID reach here without a match; a null ID matches nothing and
        // throws ERR_INVALID_PARAMTERS.
        if (scannerFound) {
            LogUtil.d("ScannerHelper", "getScannerDevice(), scannerID is exist.");
            return deviceInfo;
        } else {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid scanner ID:" + scannerId);
        }
    }

    /**
     * 发起扫描
     *
     * @param deviceId       设备Id
     * @param scannerId      scanner Id
     * @param timeout        扫描超时
     * @param scanDataListener scanner 监听
     * @throws LinkException Parameters error, Trigger scanning control get device or start scan failed.
     */
    public void startScan(String deviceId, String scannerId, int timeout,
                          ScannerDataListener scanDataListener) throws LinkException {
        // Timeouts below 1000 are rejected before any device lookup, so 999 fails and 1000 passes.
        if (timeout < 1000) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid param");
        }

        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);
        // The "ScannerCmd_" listener is registered before the scan starts. Each failure path below
        // removes it again, so a failed start leaves nothing registered under this key.
        mScannerClientImpl.registerListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                                            "ScannerCmd_" + deviceInfo.getDeviceID() + "_" + scannerId, scanDataListener);

        if (scannerId.startsWith("CAMERA_")) {
            try {
                AssistantManage.getInstance().init(mContext);
                AssistantManage.getInstance().getScanCodeManage().set(deviceInfo.getDeviceID(), scannerId, timeout);
            } catch (AssistantException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
                // A failure to unregister is only logged, so the caller still receives the
                // original assistant error.
                try {
                    mScannerClientImpl.unregisterListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                                                          "ScannerCmd_" + deviceInfo.getDeviceID() + "_" + scannerId, null);
                } catch (LinkException e1) {
                    LogUtil.e(LogUtil.getStackTrace(e1));
                }
                throw new LinkException(LinkException.ERR_SCANNER_ERROR, e.getErrorCode() + ", msg:" + e.getErrorMessage());
            }

        } else {
            StartScanRequestContent requestContent = new StartScanRequestContent();
            requestContent.setTimeout(timeout);
            // The start request carries only the timeout and device ID. The scanner is identified
            // through the DeviceInfo, whose current component ID getScannerDevice set.
            requestContent.setDeviceId(deviceId);

            StartScanResponseContent responseContent =
                    mScannerClientImpl.startScan(deviceInfo, requestContent);

            // A non-"0" code removes the listener and then throws ERR_SCANNER_ERROR with the code.
            if (!responseContent.getResultCode().equals("0")) {
                try {
                    mScannerClientImpl.unregisterListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                            "ScannerCmd_" + deviceInfo.getDeviceID() + "_" + scannerId, null);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
                throw new LinkException(LinkException.ERR_SCANNER_ERROR, "start scan error, code:" + responseContent.getResultCode());
            }
        }

    }

    /**
     * 停止扫描
     *
     * @param deviceId  设备Id
     * @param scannerId scanner Id
     * @throws LinkException Stop scanning control get device or stop scan failed.
     */
    public void stopScan(String deviceId, String scannerId) throws LinkException {
        DeviceInfo deviceInfo = getScannerDevice(deviceId, scannerId);

        // Camera scanners are closed through the assistant; others get a stop command through the
        // scanner client.
        if (scannerId.startsWith("CAMERA_")) {
            try {
                AssistantManage.getInstance().init(mContext);
                AssistantManage.getInstance().getScanCodeManage().close(deviceInfo.getDeviceID(), scannerId);
            } catch (AssistantException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
                throw new LinkException(LinkException.ERR_SCANNER_STOP_ERROR, e.getErrorCode() + ", msg:" + e.getErrorMessage());
            }
        } else {
            StopScanRequestContent requestContent = new StopScanRequestContent();
            requestContent.setDeviceId(deviceId);

            StopScanResponseContent responseContent =
                    mScannerClientImpl.stopScan(deviceInfo, requestContent);

            // A non-"0" code throws here, before the unregister step below, so the "ScannerCmd_"
            // listener stays registered in that case.
            if (!responseContent.getResultCode().equals("0")) {

                throw new LinkException(LinkException.ERR_SCANNER_STOP_ERROR, "stop scan error, code:" + responseContent.getResultCode());

            }
        }
        // After a successful stop on either path, the scan listener is removed; an unregister
        // failure is only logged and does not fail stopScan.
        try {
            mScannerClientImpl.unregisterListener(DeviceClientImpl.linkDevToDevInfo(mContext, null),
                    "ScannerCmd_" + deviceInfo.getDeviceID() + "_" + scannerId, null);
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

}
