/*
 * Forwards requests about a linked device to the shared ChannelClientImpl. Most device operations
 * convert the LinkDevice to a DeviceInfo with DeviceClientImpl.linkDevToDevInfo, fill a
 * PassthroughCmdRequestContent with a command type and string fields, and return the remote
 * response text or list. Exchange-data and broadcast callbacks are wrapped in Stub objects, cached
 * per instance so that register and unregister pass the same stub. String message listeners become
 * ResultListeners held in a static map keyed by owner name, and typed callbacks are parsed from
 * ';'-separated text or JSON pushed through onFailed. Each owner name can hold one registration at
 * a time across all instances, and unregistering needs that name to be present.
 */
package com.pax.linkdata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.BroadcastDataContent;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdRequestContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdResponseContent;
import com.pax.linkdata.deviceinfo.BatteryInfo;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelClient {

    private ChannelClientImpl mChannelClientImpl;


    /**
     * Used for every linkDevToDevInfo conversion below and for obtaining the impl in the
     * constructor.
     */
    private Context mContext;

    public ChannelClient(Context context) {

        mContext = context;
        // The impl is fetched once here, and every remote call in this class goes through it.
        mChannelClientImpl = ChannelClientImpl.getInstance(mContext);
    }


    /**
     * Redeclares onExchangeData while extending the package-level interface, so an instance can be
     * passed wherever registerDataListener and unregisterDataListener expect a listener.
     */
    public interface IExchangeDataListener extends com.pax.linkdata.IExchangeDataListener {
        ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent requestContent);
    }


    /**
     * Per-instance cache from caller listener to its stub, matched with equals and hashCode as
     * HashMap does. It lets unregister hand the remote side the same stub object that register
     * gave it.
     */
    private Map<com.pax.linkdata.IExchangeDataListener, IChannelListener.Stub> mMapListener = new HashMap<com.pax.linkdata.IExchangeDataListener, IChannelListener.Stub>();

    /**
     * Returns the cached stub for a known listener, or creates, caches and returns one that
     * forwards onExchangeData and hands back the caller's response unchanged. A null listener
     * throws ERR_CHANNEL_PARAM before anything is cached.
     */
    private IChannelListener.Stub getListener(final com.pax.linkdata.IExchangeDataListener dataListener) throws LinkException {
        if (dataListener == null)
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "messageListener is null.");
        if (mMapListener.containsKey(dataListener))
            return mMapListener.get(dataListener);

        IChannelListener.Stub aidlListener = new IChannelListener.Stub() {
            @Override
            public ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent requestContent) {
                return dataListener.onExchangeData(requestContent);
            }
        };
        mMapListener.put(dataListener, aidlListener);
        return aidlListener;
    }

    public void registerDataListener(String targetOwner, com.pax.linkdata.IExchangeDataListener dataListener) throws LinkException {
        // getListener runs before the remote call, so a null listener fails locally. Registering
        // the same listener twice passes the same cached stub both times.
        mChannelClientImpl.registerDataListener(targetOwner, getListener(dataListener));
    }

    public void unregisterDataListener(String targetOwner, com.pax.linkdata.IExchangeDataListener dataListener) throws LinkException {
        // The cache entry is dropped only after the remote unregister returns. If that call
        // throws, the entry stays and a retry reuses the stub. For a listener never registered,
        // getListener creates and caches a stub here, and the next line removes it again.
        mChannelClientImpl.unregisterDataListener(targetOwner, getListener(dataListener));
        mMapListener.remove(dataListener);
    }

    /**
     * The success and failure results name no device and no owner; both go straight to the impl.
     */
    public void sendSuccessResult() throws LinkException {
        mChannelClientImpl.sendSuccessResult();
    }

    public void sendFailedResult(String message) throws LinkException {
        mChannelClientImpl.sendFailedResult(message);
    }

    /**
     * Passes the caller's ResultListener directly, with no owner name and no adapter, unlike the
     * message listeners further down that go through the owner map.
     */
    public void registerResultListener(LinkDevice linkDevice, ResultListener resultListener) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        mChannelClientImpl.registerResultListener(deviceInfo, resultListener);
    }


    public void unregisterResultListener(LinkDevice linkDevice, ResultListener resultListener) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        mChannelClientImpl.unregisterResultListener(deviceInfo, resultListener);
    }


    /**
     * Static, so shared by every ChannelClient in the process. A fixed owner name such as
     * Battery-Info-Listener can therefore be held by only one registration at a time, whichever
     * device or instance made it.
     */
    private static Map<String, ResultListener> mMsgMapListener = new HashMap<String, ResultListener>();

    /**
     * Builds the ResultListener adapter for a new owner. A null owner throws code 17, and so does
     * an owner that is already present. Nothing is added to the map here; addMsgResultListener does
     * that once remote registration succeeds.
     */
    private ResultListener getMsgResultListener(final String listenerOwn, final MessageListener deviceListener) throws LinkException {
        if (listenerOwn == null)
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "listenerOwn is null.");
        if (mMsgMapListener.containsKey(listenerOwn))
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "the map exist listener:" + listenerOwn + " already!");

        // onSuccess ignores calls, and onFailed forwards the pushed text unchanged to the caller's
        // MessageListener.
        return new ResultListener() {
            @Override
            public void onSuccess() {
                //消息只通过onFailed传递
            }

            @Override
            public void onFailed(String message) {
                deviceListener.onMessage(message);
            }
        };
    }

    /**
     * Finds the adapter that was registered under this owner. It throws code 17 when the owner is
     * null or unknown, which makes a second unregister fail before any remote call.
     */
    private ResultListener getMsgResultListener(final String listenerOwn) throws LinkException {
        if (listenerOwn == null)
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "listenerOwn is null.");
        if (!mMsgMapListener.containsKey(listenerOwn))
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "not find the listener" + listenerOwn);
        return mMsgMapListener.get(listenerOwn);
    }

    /**
     * Its only caller runs it after the remote registration succeeded. The duplicate branch just
     * logs, because getMsgResultListener has already refused owners that are present.
     */
    private void addMsgResultListener(final String listenerOwn, final ResultListener aidlListener) {
        if (!mMsgMapListener.containsKey(listenerOwn)) {
            mMsgMapListener.put(listenerOwn, aidlListener);
        } else {
            LogUtil.e("already exist the listener:" + listenerOwn);
        }
    }

    /**
     * Logs instead of throwing when the owner is missing. In unregisterMessageListener the entry
     * was found by the lookup before the remote call.
     */
    private void deleteMsgResultListener(final String listenerOwn) {
        if (mMsgMapListener.containsKey(listenerOwn)) {
            mMsgMapListener.remove(listenerOwn);
        } else {
            LogUtil.e("can not contaion the listener:" + listenerOwn);
        }
    }


    /**
     * Receives raw pushed text. The typed listener interfaces below are adapted into it by the
     * getMessageListener overloads.
     */
    public interface MessageListener {
        void onMessage(String message);
    }

    public interface BatteryStatusListener {
        void onChange(String devId, BatteryInfo batteryInfo);
    }


    public interface PrinterStatusListener {
        void onChange(String devId, String compID, int status, String statusStr);
    }

    public interface PrinterTaskInfoListener {
        void onUpdate(List<PrinterTaskInfo> taskInfos);
    }


    /**
     * Expects devId;level;charging, e.g. D1;80;true gives onChange(D1, level 80, charging true).
     * Any other field count is dropped silently, and split removes trailing empty strings, so
     * D1;80; yields two fields and is ignored. Charging is true only for the exact lowercase text
     * true. A non-numeric level makes Integer.parseInt throw NumberFormatException inside the
     * callback.
     */
    private MessageListener getMessageListener(final BatteryStatusListener listener) {

        return new MessageListener() {
            @Override
            public void onMessage(String message) {
                String[] batteryinfoStr = message.split(";");
                if (batteryinfoStr.length != 3)
                    return;
                BatteryInfo batteryInfo = new BatteryInfo();
                batteryInfo.setBatteryValue(Integer.parseInt(batteryinfoStr[1]));
                batteryInfo.setCharging(batteryinfoStr[2].equals("true"));
                listener.onChange(batteryinfoStr[0], batteryInfo);
            }
        };
    }

    /**
     * Expects four ';'-separated fields: device ID, component ID, integer status and status text.
     * For example, D1;P1;2;busy gives onChange(D1, P1, 2, busy). Messages with any other field
     * count are dropped, and the third field must parse as an int.
     */
    private MessageListener getMessageListener(final PrinterStatusListener listener) {

        return new MessageListener() {
            @Override
            public void onMessage(String message) {
                String[] printerChangeInfo = message.split(";");
                if (printerChangeInfo.length != 4)
                    return;
                listener.onChange(printerChangeInfo[0], printerChangeInfo[1], Integer.parseInt(printerChangeInfo[2]), printerChangeInfo[3]);
            }
        };
    }


    /**
     * fastjson parses the whole message as a JSON array of PrinterTaskInfo objects, and the
     * resulting list is passed on unchanged.
     */
    private MessageListener getMessageListener(final PrinterTaskInfoListener listener) {

        return new MessageListener() {
            @Override
            public void onMessage(String message) {
                listener.onUpdate(JSON.parseArray(message, PrinterTaskInfo.class));
            }
        };
    }

    public void registerBatteryStatusListener(final LinkDevice linkDevice, final BatteryStatusListener batteryStatusListener) throws LinkException {
        // The owner name is fixed, so a second battery registration throws in getMsgResultListener
        // before any remote call, until unregisterBatteryStatusListener has run.
        registerMessageListener(linkDevice, "Battery-Info-Listener", getMessageListener(batteryStatusListener));
    }

    public void unregisterBatteryStatusListener(final LinkDevice linkDevice) throws LinkException {
        // Only the owner name picks the entry to remove. The device is converted and handed to the
        // impl but does not select the local entry.
        unregisterMessageListener(linkDevice, "Battery-Info-Listener");
    }

    public void registerPrinterStatusListener(final LinkDevice linkDevice, final PrinterStatusListener printerStatusListener) throws LinkException {
        // Follows the same single-slot rule as the battery listener, under its own fixed owner
        // name.
        registerMessageListener(linkDevice, "Printer-Info-Listener", getMessageListener(printerStatusListener));
    }

    public void unregisterPrinterStatusListener(final LinkDevice linkDevice) throws LinkException {
        unregisterMessageListener(linkDevice, "Printer-Info-Listener");
    }

    public void registerPrinterTaskListener(final LinkDevice linkDevice, final PrinterTaskInfoListener printerTaskInfoListener) throws LinkException {
        // The owner name includes the device and component ID, e.g. device A with component P1
        // gives Printer-Task-Listener_A_P1. Each device and component pair therefore gets its own
        // slot in the static map.
        LogUtil.d("listenre ID:Printer-Task-Listener_" + linkDevice.getDeviceID() + "_" + linkDevice.getCurrentComponentID());
        registerMessageListener(linkDevice, "Printer-Task-Listener_" + linkDevice.getDeviceID() + "_" + linkDevice.getCurrentComponentID(), getMessageListener(printerTaskInfoListener));
    }

    public void unregisterPrinterTaskListener(final LinkDevice linkDevice) throws LinkException {
        // Must see the same device and component ID as at registration; otherwise the rebuilt name
        // is not in the map and the lookup throws.
        unregisterMessageListener(linkDevice, "Printer-Task-Listener_" + linkDevice.getDeviceID() + "_" + linkDevice.getCurrentComponentID());
    }

    public void sendBuzzStatus(String message) throws LinkException {
        // Sent under the same owner name that registerBuzzStatusListener uses, with no device
        // given.
        mChannelClientImpl.sendMessage("Buzz-Status-Listener", message);
    }

    public void registerBuzzStatusListener(final LinkDevice linkDevice, final MessageListener messageListener) throws LinkException {
        registerMessageListener(linkDevice, "Buzz-Status-Listener", messageListener);
    }

    public void unregisterBuzzStatusListener(final LinkDevice linkDevice) throws LinkException {
        unregisterMessageListener(linkDevice, "Buzz-Status-Listener");
    }

    /**
     * The caller chooses the owner name, so distinct names allow several scanner listeners at
     * once. Reusing a registered name throws.
     */
    public void registerScannerListener(final LinkDevice linkDevice, final String listenerOwner, final MessageListener messageListener) throws LinkException {
        registerMessageListener(linkDevice, listenerOwner, messageListener);
    }

    public void unregisterScannerListener(final LinkDevice linkDevice, final String listenerOwner) throws LinkException {
        unregisterMessageListener(linkDevice, listenerOwner);
    }


    /**
     * Order matters. The adapter is built first, so a null or already-used owner fails before the
     * remote call. The owner is recorded only after the remote registration returns, so a failed
     * registration leaves no entry and can be retried.
     */
    private void registerMessageListener(final LinkDevice linkDevice, final String listenerOwner, final MessageListener messageListener) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        ResultListener resultListener = getMsgResultListener(listenerOwner, messageListener);
        mChannelClientImpl.registerResultListener(deviceInfo, listenerOwner, resultListener);
        addMsgResultListener(listenerOwner, resultListener);
    }


    /**
     * getMsgResultListener is evaluated as an argument before the remote call, so an unknown owner
     * throws without contacting the remote side. The entry is deleted only after the remote
     * unregister returns.
     */
    private void unregisterMessageListener(final LinkDevice linkDevice, final String listenerOwner) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        mChannelClientImpl.unregisterResultListener(deviceInfo, listenerOwner, getMsgResultListener(listenerOwner));
        deleteMsgResultListener(listenerOwner);
    }


    /**
     * Request and response are exchanged in one call, and the remote reply is returned as it
     * comes.
     */
    public ExchangeDataResponseContent exchangeData(LinkDevice linkDevice, ExchangeDataRequestContent requestContent) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        return mChannelClientImpl.exchangeData(deviceInfo, requestContent);
    }

    /**
     * Shared by the four intent-forwarding commands. The intent travels as its toUri string with
     * the given flag, and the package and class fields are sent empty, so only the command type
     * differs between them.
     */
    private void startCmd(LinkDevice linkDevice, Intent intent, int type) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();
        requestContent.setCmdType(type);
        requestContent.setIntentString(intent.toUri(Intent.URI_ALLOW_UNSAFE));
        requestContent.setPackageName("");
        requestContent.setClassName("");

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    /**
     * Sends the package and class names with an empty intent string. unregisterActivity builds the
     * same request with a different command type.
     */
    public void registerActivity(LinkDevice linkDevice, String packageName, String className) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_REGISTERACTIVITY);
        requestContent.setIntentString("");
        requestContent.setPackageName(packageName);
        requestContent.setClassName(className);

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    public void unregisterActivity(LinkDevice linkDevice, String packageName, String className) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_UNREGISTERACTIVITY);
        requestContent.setIntentString("");
        requestContent.setPackageName(packageName);
        requestContent.setClassName(className);

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    public void sendBroadcast(LinkDevice linkDevice, Intent intent) throws LinkException {
        startCmd(linkDevice, intent, PassthroughCmdRequestContent.CHANNEL_CMD_SENDBROADCAST);
    }

    public void startActivity(LinkDevice linkDevice, Intent intent) throws LinkException {
        startCmd(linkDevice, intent, PassthroughCmdRequestContent.CHANNEL_CMD_STARTACTIVITY);
    }

    public void startService(LinkDevice linkDevice, Intent intent) throws LinkException {
        startCmd(linkDevice, intent, PassthroughCmdRequestContent.CHANNEL_CMD_STARTSERVICE);
    }

    public void stopService(LinkDevice linkDevice, Intent intent) throws LinkException {
        startCmd(linkDevice, intent, PassthroughCmdRequestContent.CHANNEL_CMD_STOPSERVICE);
    }

    /**
     * Returns the raw response text; nothing is parsed on this side.
     */
    public String getWiFiInfo(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETWIFIINFO);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        return responseContent.getResponseString();
    }

    public void connectWifi(LinkDevice linkDevice, String ssid, String key) throws LinkException {
        // Only null is rejected, so empty ssid or key pass. The two are joined with a colon, e.g.
        // Home and abc give Home:abc in cmdParam.
        if (ssid == null || key == null)
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameters.");
        String param = ssid + ":" + key;
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_CONNECTWIFI);
        requestContent.setCmdParam(param);

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    public String getSystemTime(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();
        // Only the command type is set; the other request fields keep whatever
        // PassthroughCmdRequestContent starts with.
        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETSYSTEMTIME);
        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        return responseContent.getResponseString();
    }

    public String getPackageName(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETPACKAGENAME);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        return responseContent.getResponseString();

    }

    public String getAppName(LinkDevice linkDevice) throws LinkException {
        // Forwards a null package name to the two-argument form, which puts it into the request
        // unchanged.
        return getAppName(linkDevice, null);

    }

    public String getAppName(LinkDevice linkDevice, String packageName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETAPPNAME);
        requestContent.setIntentString("");
        requestContent.setPackageName(packageName);
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        return responseContent.getResponseString();
    }

    public String getAppVersion(LinkDevice linkDevice) throws LinkException {
        // Forwards a null package name to the two-argument form, which puts it into the request
        // unchanged.
        return getAppVersion(linkDevice, null);
    }

    public String getAppVersion(LinkDevice linkDevice, String packageName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETAPPVERSION);
        requestContent.setIntentString("");
        requestContent.setPackageName(packageName);
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        return responseContent.getResponseString();

    }

    public List<String> getAllPackageName(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETALLPACKAGENAME);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        // The list from getResponseStrList is returned without conversion.
        return responseContent.getResponseStrList();
    }

    public List<AppInfo> getAllAppInfo(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETALLAPPINFO);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        List<String> appList = responseContent.getResponseStrList();
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        // Each entry is expected as id#name#version. For example, app1 # Demo # 1.0 becomes appID
        // app1, appName Demo and appVer 1.0 after trimming. Entries with any other number of #
        // parts are skipped, so the result can be shorter than the response list.
        for (String appStr : appList) {
            LogUtil.d("appStr:" + appStr);
            String[] appinfolist = appStr.split("#");
            LogUtil.d("appinfolist.length:" + appinfolist.length);

            if (appinfolist != null && appinfolist.length == 3) {
                AppInfo appInfo = new AppInfo();
                appInfo.appID = appinfolist[0].trim();
                appInfo.appName = appinfolist[1].trim();
                appInfo.appVer = appinfolist[2].trim();
                appInfos.add(appInfo);
            }
        }

        return appInfos;
    }

    /**
     * 发送APP安装包文件给设备进行更新，文件名为空时抛出异常
     * @param linkDevice
     * @param apkFileName
     * @throws LinkException
     */
    public void updateApp(LinkDevice linkDevice, String apkFileName) throws LinkException {
        // Null and empty names are refused locally. The name is sent in the fileName field with
        // the other strings empty.
        if (apkFileName == null || apkFileName.length() == 0)
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameters.");
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_UPDATEAPP);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName(apkFileName);

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    public void installFile(LinkDevice linkDevice, String filePath, String fileType) throws LinkException {
        // All four conditions must pass: both strings non-null and non-empty. The path then goes
        // in fileName and the type in cmdParam.
        if (filePath == null || filePath.length() == 0 || fileType == null || fileType.length() == 0)
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameters.");
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_INSTALLFILE);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName(filePath);
        requestContent.setCmdParam(fileType);

        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    public void reboot(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_REBOOT);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");

        // The response is not read, so only a thrown LinkException reports failure to the caller.
        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);

    }

    public void shutdown(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();
        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_SHUTDOWN);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        // As with reboot, the response is not read, so only a thrown LinkException reports
        // failure.
        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
    }

    @SuppressLint("WrongConstant")
    public String getDeviceParams(LinkDevice linkDevice, String paramsList) throws LinkException{
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GET_SYSPARAMS);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        // paramsList is sent unchanged in cmdParam, and the reply text is returned without
        // parsing.
        requestContent.setCmdParam(paramsList);
        PassthroughCmdResponseContent res = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);

        return res.getResponseString();

    }

    @SuppressLint("WrongConstant")
    public void setDeviceParams(LinkDevice linkDevice, String paramsList) throws LinkException{
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_SET_SYSPARAMS);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        // Same request shape as getDeviceParams but with the set command type; the reply is
        // discarded.
        requestContent.setCmdParam(paramsList);
        mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);

    }

    @SuppressLint("WrongConstant")
    public PassthroughCmdResponseContent beepSound(LinkDevice linkDevice) throws LinkException{
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_BEEP_SOUND);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        requestContent.setCmdParam("");
        // Unlike the other commands, this returns the whole response object rather than a string
        // taken from it.
        return mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);

    }

    /* *
     * 广播数据给所有组件
     * @param content
     * @throws LinkException
     */
    public void broadcastData(BroadcastDataContent content) throws LinkException {
        // No device is named; the content alone is handed to the impl.
        mChannelClientImpl.broadcastData(content);
    }

    /**
     * Caller-side callback. getBroadcastListener wraps it in an IBroadcastListener.Stub before it
     * reaches the impl.
     */
    public interface IBroadcastDataListener{
        void onBroadcastData(BroadcastDataContent content);
    }

    /**
     * Per-instance cache, so register and unregister of one listener pass the same stub.
     */
    private Map<IBroadcastDataListener, IBroadcastListener.Stub> mBroadcastMapListener = new HashMap<IBroadcastDataListener, IBroadcastListener.Stub>();

    /**
     * Follows the same pattern as getListener. A null listener throws ERR_CHANNEL_PARAM, a known
     * listener returns its cached stub, and otherwise a new forwarding stub is cached and
     * returned.
     */
    private IBroadcastListener.Stub getBroadcastListener(final IBroadcastDataListener broadcastListener) throws LinkException {
        if (broadcastListener == null)
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "messageListener is null.");
        if (mBroadcastMapListener.containsKey(broadcastListener))
            return mBroadcastMapListener.get(broadcastListener);

        IBroadcastListener.Stub aidlListener = new IBroadcastListener.Stub() {
            @Override
            public void onBroadcastData(BroadcastDataContent content) {
                broadcastListener.onBroadcastData(content);
            }
        };
        mBroadcastMapListener.put(broadcastListener, aidlListener);
        return aidlListener;
    }

    /* *
     * 注册广播数据监听器
     * @param broadcastListener
     * @throws LinkException
     */
    public void registerBroadcastListener(final IBroadcastDataListener broadcastListener) throws LinkException {
        mChannelClientImpl.registerBroadcastListener(getBroadcastListener(broadcastListener));
    }

    public void unregisterBroadcastListener(final IBroadcastDataListener broadcastListener) throws LinkException {
        // Looks up the stub cached at registration, so the remote side receives the same object it
        // was given.
        mChannelClientImpl.unregisterBroadcastListener(getBroadcastListener(broadcastListener));
    }


    public BatteryInfo getBatteryInfo(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETBATTERYVALUE);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        String rsp = responseContent.getResponseString();
        LogUtil.d("rsp:" + rsp);

        // This fixed reply text means no battery data and yields null.
        if (rsp.equals("can not get battery infomation"))
            return null;

        // Otherwise the reply is level;charging, e.g. 55;false gives level 55, not charging. Any
        // other field count yields null. Unlike the pushed battery message, there is no device ID
        // field here.
        String[] batteryinfoStr = rsp.split(";");
        if (batteryinfoStr.length != 2)
            return null;
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setBatteryValue(Integer.parseInt(batteryinfoStr[0]));
        batteryInfo.setCharging(batteryinfoStr[1].equals("true"));
        return batteryInfo;

    }

    public boolean getP2pSwitch(LinkDevice linkDevice) throws LinkException {
        // The device switches pass the caller's device, while the module switches further down
        // pass null instead.
        return getSwitch(linkDevice, "WiFi-P2P");
    }

    public void setP2pSwitch(LinkDevice linkDevice, boolean isOpen) throws LinkException {
        setSwitch(linkDevice, "WiFi-P2P", isOpen);
    }

    public boolean getBtSwitch(LinkDevice linkDevice) throws LinkException {
        return getSwitch(linkDevice, "Bt");
    }

    public void setBtSwitch(LinkDevice linkDevice, boolean isOpen) throws LinkException {
        setSwitch(linkDevice, "Bt", isOpen);
    }

    public boolean getUsbSwitch(LinkDevice linkDevice) throws LinkException {
        return getSwitch(linkDevice, "Usb");
    }

    public void setUsbSwitch(LinkDevice linkDevice, boolean isOpen) throws LinkException {
        setSwitch(linkDevice, "Usb", isOpen);
    }

    public boolean getWiFiSwitch(LinkDevice linkDevice) throws LinkException {
        return getSwitch(linkDevice, "WiFi");
    }

    public void setWiFiSwitch(LinkDevice linkDevice, boolean isOpen) throws LinkException {
        setSwitch(linkDevice, "WiFi", isOpen);
    }


    /**
     * Only the five listed module names are accepted, compared case-sensitively. Anything else,
     * including null, throws ERR_INVALID_PARAMTERS. The request then goes out with a null
     * LinkDevice through the private overload.
     */
    public void setSwitch(String module, boolean isOpen) throws LinkException {
        if (module == null
                || !(module.equals("Printer")
                || module.equals("Log")
                || module.equals("Scanner")
                || module.equals("Master")
                || module.equals("Usb"))) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid param");
        }
        setSwitch(null, module, isOpen);
    }

    /**
     * Uses the same list of names as setSwitch(String, boolean), and likewise passes a null device
     * to the private overload.
     */
    public boolean getSwitch(String module) throws LinkException {
        if (module == null
                || !(module.equals("Printer")
                || module.equals("Log")
                || module.equals("Scanner")
                || module.equals("Master")
                || module.equals("Usb"))) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid param");
        }
        return getSwitch(null, module);
    }


    private boolean getSwitch(LinkDevice linkDevice, String switchName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();
        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GETSWITCH);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        // The switch name is wrapped in key form, e.g. Bt gives param1=Bt;.
        requestContent.setCmdParam("param1=" + switchName + ";");

        // Switch commands use passthroughSwitchCmd rather than passthroughCmd.
        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughSwitchCmd(deviceInfo, requestContent);
        // A switch counts as on only when the reply is exactly 1; any other text, including an
        // empty string, reads as off.
        return responseContent.getResponseString().equals("1");
    }

    private void setSwitch(LinkDevice linkDevice, String switchName, boolean isOpen) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();
        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_SETSWITCH);
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");
        requestContent.setFileName("");
        // The boolean concatenates as its text, e.g. WiFi and true give param1=WiFi;param2=true;.
        requestContent.setCmdParam("param1=" + switchName + ";param2=" + isOpen + ";");

        mChannelClientImpl.passthroughSwitchCmd(deviceInfo, requestContent);
    }

    /**
     * 通过传入deviceID返回传入设备的通信方式
     *
     * @param linkDevice
     * @return
     * @throws LinkException
     */
    public String getCommType(LinkDevice linkDevice) throws LinkException {
        // The request is addressed with a DeviceInfo built from a null LinkDevice. The device
        // being asked about travels only as its ID in cmdParam, so linkDevice itself must be
        // non-null for getDeviceID.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, null);
        PassthroughCmdRequestContent requestContent = new PassthroughCmdRequestContent();

        requestContent.setCmdType(PassthroughCmdRequestContent.CHANNEL_CMD_GET_COMM_TYPE);
        requestContent.setCmdParam(linkDevice.getDeviceID());
        requestContent.setIntentString("");
        requestContent.setPackageName("");
        requestContent.setClassName("");

        PassthroughCmdResponseContent responseContent = mChannelClientImpl.passthroughCmd(deviceInfo, requestContent);
        String rsp = responseContent.getResponseString();
        LogUtil.d("getCommType rsp:" + rsp);
        return responseContent.getResponseString();
    }



    /**
     * Expects three ';'-separated fields, two integers and a text. For example, 3;10;ok gives
     * onProcess(3, 10, ok). Other field counts are dropped, and a non-numeric integer field
     * throws.
     */
    private MessageListener getMessageListener(final IInstallProcess listener) {
        return new MessageListener() {
            @Override
            public void onMessage(String message) {
                String[] installProcessStr = message.split(";");
                if (installProcessStr.length != 3)
                    return;
                listener.onProcess(Integer.parseInt(installProcessStr[0]), Integer.parseInt(installProcessStr[1]), installProcessStr[2]);
            }
        };
    }

    /**
     * Maps each IInstallProcess to the adapter made for it. It is per instance, unlike the static
     * owner map.
     */
    private Map<IInstallProcess, MessageListener> mProgressMap = new HashMap<IInstallProcess, MessageListener>();

    /**
     * @param linkDevice     需要设置 CurrentComponentID
     * @param resultListener
     * @param listenerOwner
     * @throws LinkException
     */
    public void registerAttacheDevInstallListener(final LinkDevice linkDevice, final IInstallProcess resultListener, final String listenerOwner) throws LinkException {
        // The component ID is part of the owner name, so an empty or null one is refused before
        // anything is stored or registered.
        if (TextUtils.isEmpty(linkDevice.getCurrentComponentID())) {
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "need set current componentID");
        }

        MessageListener messageListener = getMessageListener(resultListener);
        // The mapping is stored before the registration is attempted.
        mProgressMap.put(resultListener, messageListener);
        // The owner name takes the form install-attache-dev-Listener, component and owner joined
        // by underscores. For example, component P1 and owner app give
        // install-attache-dev-Listener_P1_app. Each such combination holds one slot in the static
        // owner map.
        registerMessageListener(linkDevice, "install-attache-dev-Listener" + "_" + linkDevice.getCurrentComponentID() + "_" + listenerOwner, messageListener);
    }

    public void unregisterAttacheDevInstallListener(final LinkDevice linkDevice, final IInstallProcess resultListener, final String listenerOwner) throws LinkException {
        if (TextUtils.isEmpty(linkDevice.getCurrentComponentID())) {
            throw new LinkException(LinkException.ERR_CHANNEL_PARAM, "need set current componentID");
        }

        // Drops the stored adapter for this listener. The unregister below is keyed only by owner
        // name, so the adapter is not passed on.
        MessageListener messageListener = mProgressMap.remove(resultListener);
        if (messageListener == null) {
            messageListener = getMessageListener(resultListener);
        }
        // Must be built from the same component ID and owner as at registration; otherwise the
        // owner lookup throws before any remote call.
        unregisterMessageListener(linkDevice, "install-attache-dev-Listener" + "_" + linkDevice.getCurrentComponentID() + "_" + listenerOwner);
    }
}
