/*
 * Stand-in for the link service's channel (IChannel), part of the LinkService stand-in. Every
 * device the device table knows is treated as living in this process: data listeners are kept by
 * owner and called directly; intents, packages and battery come from the Android calls of this
 * process; what only the device itself can do (switches, params, Wi-Fi, install, reboot,
 * shutdown) is recorded as plain per-device state. The last error is kept per calling thread.
 */
package com.pax.retaillink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.RemoteException;

import com.pax.linkdata.IBroadcastListener;
import com.pax.linkdata.IChannel;
import com.pax.linkdata.IChannelListener;
import com.pax.linkdata.IResultListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.BroadcastDataContent;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdRequestContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelStub extends IChannel.Stub {
    private final LinkService service;
    private final ThreadLocal<LinkException> lastError = ThreadLocal.withInitial(() -> new LinkException(0, ""));
    private final Map<String, IChannelListener> dataListeners = new ConcurrentHashMap<>();
    private final List<IBroadcastListener> broadcastListeners = new CopyOnWriteArrayList<>();
    private final List<ResultEntry> resultListeners = new CopyOnWriteArrayList<>();
    /** Per device ID: what the device itself would hold (switches, params, Wi-Fi, installs, power). */
    public final Map<String, Map<String, String>> deviceState = new ConcurrentHashMap<>();
    /** The package and device of the last intent command, to which the started app reports. */
    private volatile String starterPackage, starterDevice;

    private static class ResultEntry {
        final String deviceID, owner;
        final IResultListener listener;

        ResultEntry(String deviceID, String owner, IResultListener listener) {
            this.deviceID = deviceID;
            this.owner = owner;
            this.listener = listener;
        }
    }

    public ChannelStub(LinkService service) {
        this.service = service;
        service.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String value = batteryValue(intent);
                if (value != null) {
                    for (ResultEntry e : resultListeners) {
                        if (e.owner.equals("Battery-Info-Listener")) {
                            deliver(e, e.deviceID + ";" + value);
                        }
                    }
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private <T> T fail(int code, String msg) {
        lastError.set(new LinkException(code, msg));
        return null;
    }

    /** Resolves the target: null means the device itself; null is returned for an unknown or offline device. */
    private String deviceOf(DeviceInfo deviceInfo) {
        lastError.set(new LinkException(0, ""));
        if (deviceInfo == null || deviceInfo.getDeviceID() == null) {
            return service.device.self().getDeviceID();
        }
        String id = deviceInfo.getDeviceID();
        return service.device.find(id) != null && service.device.isOnline(id) ? id : null;
    }

    private Map<String, String> state(String deviceID) {
        return deviceState.computeIfAbsent(deviceID, k -> new ConcurrentHashMap<>());
    }

    @Override
    public ExchangeDataResponseContent exchangeData(DeviceInfo deviceInfo, ExchangeDataRequestContent requestContent) throws RemoteException {
        if (deviceOf(deviceInfo) == null) {
            return fail(LinkException.ERR_DEVICE_NO_EXIST, "device is not online");
        }
        if (requestContent == null || requestContent.getTargetOwner() == null) {
            return fail(LinkException.ERR_CHANNEL_PARAM, "no target owner");
        }
        IChannelListener listener = dataListeners.get(requestContent.getTargetOwner());
        if (listener == null) {
            return fail(LinkException.ERR_NO_LISTENER, "no listener for " + requestContent.getTargetOwner());
        }
        ExchangeDataResponseContent response = listener.onExchangeData(requestContent);
        return response != null ? response : fail(LinkException.ERR_EXECUTE_FAILED, "the listener gave no reply");
    }

    @Override
    public LinkException getLinkException() {
        return lastError.get();
    }

    @Override
    public void registerDataListener(String targetOwner, IChannelListener listener) {
        dataListeners.put(targetOwner, listener);
    }

    /** Removes the owner's listener only when it is the one registered, matched by its binder. */
    @Override
    public void unregisterDataListener(String targetOwner, IChannelListener listener) {
        IChannelListener current = dataListeners.get(targetOwner);
        if (current != null && listener != null && current.asBinder() == listener.asBinder()) {
            dataListeners.remove(targetOwner);
        }
    }

    @Override
    public void sendSuccessResult() throws RemoteException {
        lastError.set(new LinkException(0, ""));
        for (ResultEntry e : starterEntries()) {
            e.listener.onSuccess();
        }
    }

    @Override
    public void sendFailedResult(String failedDesc) throws RemoteException {
        lastError.set(new LinkException(0, ""));
        for (ResultEntry e : starterEntries()) {
            e.listener.onFailed(failedDesc);
        }
    }

    private List<ResultEntry> starterEntries() {
        List<ResultEntry> list = new ArrayList<>();
        for (ResultEntry e : resultListeners) {
            if (e.owner.equals(starterPackage) && e.deviceID.equals(starterDevice)) {
                list.add(e);
            }
        }
        return list;
    }

    /** Delivers a message, as onFailed, to the listeners of that owner for the sending device (this one). */
    @Override
    public void sendMessage(String listenerOwner, String message) {
        lastError.set(new LinkException(0, ""));
        String self = service.device.self().getDeviceID();
        for (ResultEntry e : resultListeners) {
            if (e.owner.equals(listenerOwner) && e.deviceID.equals(self)) {
                deliver(e, message);
            }
        }
    }

    private void deliver(ResultEntry e, String message) {
        try {
            e.listener.onFailed(message);
        } catch (RemoteException ex) {
            resultListeners.remove(e);
        }
    }

    @Override
    public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) {
        String id = deviceOf(deviceInfo);
        if (id == null) {
            fail(LinkException.ERR_DEVICE_NO_EXIST, "device is not online");
        } else if (listenerOwner == null || listener == null) {
            fail(LinkException.ERR_CHANNEL_PARAM, "owner or listener is null");
        } else {
            resultListeners.add(new ResultEntry(id, listenerOwner, listener));
        }
    }

    @Override
    public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) {
        String id = deviceInfo == null || deviceInfo.getDeviceID() == null
                ? service.device.self().getDeviceID() : deviceInfo.getDeviceID();
        lastError.set(new LinkException(0, ""));
        for (ResultEntry e : resultListeners) {
            if (e.deviceID.equals(id) && e.owner.equals(listenerOwner) && listener != null
                    && e.listener.asBinder() == listener.asBinder()) {
                resultListeners.remove(e);
                return;
            }
        }
        fail(LinkException.ERR_NO_LISTENER, "no such listener: " + listenerOwner);
    }

    @Override
    public void broadcastData(BroadcastDataContent content) throws RemoteException {
        lastError.set(new LinkException(0, ""));
        for (IBroadcastListener l : broadcastListeners) {
            l.onBroadcastData(content);
        }
    }

    @Override
    public void registerBroadcastListener(IBroadcastListener listener) {
        broadcastListeners.add(listener);
    }

    @Override
    public void unregisterBroadcastListener(IBroadcastListener listener) {
        for (IBroadcastListener l : broadcastListeners) {
            if (listener != null && l.asBinder() == listener.asBinder()) {
                broadcastListeners.remove(l);
            }
        }
    }

    @Override
    public PassthroughCmdResponseContent passthroughCmd(DeviceInfo deviceInfo, PassthroughCmdRequestContent req) throws RemoteException {
        String id = deviceOf(deviceInfo);
        if (id == null) {
            return fail(LinkException.ERR_DEVICE_NO_EXIST, "device is not online");
        }
        if (req == null) {
            return fail(LinkException.ERR_INVALID_PARAMTERS, "no command");
        }
        PackageManager pm = service.getPackageManager();
        String param = req.getCmdParam() == null ? "" : req.getCmdParam();
        Map<String, String> state = state(id);
        String text = "OK";
        List<String> list = new ArrayList<>();
        try {
            switch (req.getCmdType()) {
                case PassthroughCmdRequestContent.CHANNEL_CMD_SENDBROADCAST:
                case PassthroughCmdRequestContent.CHANNEL_CMD_STARTACTIVITY:
                case PassthroughCmdRequestContent.CHANNEL_CMD_STARTSERVICE:
                case PassthroughCmdRequestContent.CHANNEL_CMD_STOPSERVICE: {
                    Intent intent = Intent.parseUri(req.getIntentString(), 0);
                    String[] callers = pm.getPackagesForUid(Binder.getCallingUid());
                    starterPackage = callers != null && callers.length > 0 ? callers[0] : service.getPackageName();
                    starterDevice = id;
                    if (req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_SENDBROADCAST) {
                        service.sendBroadcast(intent);
                    } else if (req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_STARTACTIVITY) {
                        service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        if (intent.getComponent() != null) {
                            state.put("top", intent.getComponent().getPackageName());
                        }
                    } else if (req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_STARTSERVICE) {
                        if (service.startService(intent) == null) {
                            return fail(LinkException.ERR_EXECUTE_FAILED, "no such service");
                        }
                    } else {
                        text = String.valueOf(service.stopService(intent));
                    }
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_REGISTERACTIVITY:
                    state.put("activity." + req.getPackageName() + "/" + req.getClassName(), "registered");
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_UNREGISTERACTIVITY:
                    if (state.remove("activity." + req.getPackageName() + "/" + req.getClassName()) == null) {
                        return fail(LinkException.ERR_INVALID_PARAMTERS, "activity is not registered");
                    }
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETWIFIINFO:
                    WifiManager wifi = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                    text = wifi.getConnectionInfo().getMacAddress();
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETPACKAGENAME:
                    text = topPackage(state);
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETAPPNAME:
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETAPPVERSION: {
                    String pkg = req.getPackageName() == null || req.getPackageName().isEmpty() ? topPackage(state) : req.getPackageName();
                    PackageInfo info = pm.getPackageInfo(pkg, 0);
                    text = req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_GETAPPNAME
                            ? String.valueOf(info.applicationInfo.loadLabel(pm)) : info.versionName;
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETALLPACKAGENAME:
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETALLAPPINFO:
                    for (PackageInfo info : pm.getInstalledPackages(0)) {
                        list.add(req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_GETALLPACKAGENAME ? info.packageName
                                : info.packageName + "#" + info.applicationInfo.loadLabel(pm) + "#" + info.versionName);
                    }
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETBATTERYVALUE: {
                    String value = batteryValue(service.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
                    text = value != null ? value : "can not get battery infomation";
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_SETSWITCH:
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETSWITCH: {
                    Map<String, String> args = params(param);
                    String name = args.get("param1");
                    if (name == null) {
                        return fail(LinkException.ERR_INVALID_PARAMTERS, "no switch named");
                    }
                    if (req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_SETSWITCH) {
                        state.put("switch." + name, Boolean.parseBoolean(args.get("param2")) ? "1" : "0");
                    } else {
                        text = state.containsKey("switch." + name) ? state.get("switch." + name) : "1";
                    }
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_GETSYSTEMTIME:
                    text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_CONNECTWIFI: {
                    int split = param.indexOf(':');
                    if (split < 1) {
                        return fail(LinkException.ERR_INVALID_PARAMTERS, "expected ssid:key");
                    }
                    state.put("wifi.ssid", param.substring(0, split));
                    state.put("wifi.key", param.substring(split + 1));
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_GET_COMM_TYPE: {
                    DeviceInfo target = service.device.find(param);
                    if (target == null) {
                        return fail(LinkException.ERR_DEVICE_NO_EXIST, "unknown device " + param);
                    }
                    text = target.getConnectionType() == null ? "" : target.getConnectionType();
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_UPDATEAPP:
                case PassthroughCmdRequestContent.CHANNEL_CMD_INSTALLFILE: {
                    String name = req.getFileName();
                    File file = name == null || name.isEmpty() ? null : new File(name);
                    if (file != null && !(file.isAbsolute() && file.exists())) {
                        file = service.file.fileOf(id, name);
                    }
                    if (file == null || !file.isFile()) {
                        return fail(LinkException.ERR_FILE_NO_EXIST, "no such file: " + name);
                    }
                    String type = req.getCmdType() == PassthroughCmdRequestContent.CHANNEL_CMD_UPDATEAPP ? "FILE_TYPE_APP" : param;
                    state.put("installed." + type, file.getPath());
                    String component = deviceInfo == null ? null : deviceInfo.getCurrentComponentID();
                    for (ResultEntry e : resultListeners) {
                        if (e.deviceID.equals(id) && e.owner.startsWith("install-attache-dev-Listener_" + component + "_")) {
                            deliver(e, "1;100;" + file.getName());
                        }
                    }
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_REBOOT:
                    state.merge("reboots", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_SHUTDOWN:
                    state.put("power", "off");
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_SET_SYSPARAMS:
                    for (Map.Entry<String, String> p : params(param).entrySet()) {
                        state.put("param." + p.getKey(), p.getValue());
                    }
                    break;
                case PassthroughCmdRequestContent.CHANNEL_CMD_GET_SYSPARAMS: {
                    StringBuilder values = new StringBuilder();
                    for (String key : param.split(";")) {
                        if (!key.isEmpty() && state.containsKey("param." + key)) {
                            values.append(key).append('=').append(state.get("param." + key)).append(';');
                        }
                    }
                    text = values.toString();
                    break;
                }
                case PassthroughCmdRequestContent.CHANNEL_CMD_BEEP_SOUND:
                    state.merge("beeps", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
                    break;
                default:
                    return fail(LinkException.ERR_INVALID_PARAMTERS, "unknown command " + req.getCmdType());
            }
        } catch (PackageManager.NameNotFoundException e) {
            return fail(LinkException.ERR_GET_APP_INFO, "no such package: " + e.getMessage());
        } catch (Exception e) {
            return fail(LinkException.ERR_EXECUTE_FAILED, e.toString());
        }
        PassthroughCmdResponseContent response = new PassthroughCmdResponseContent();
        response.setResponseString(text == null ? "" : text);
        response.setResponseStrList(list);
        return response;
    }

    /** The package of the last activity started on the device, else this process's own. */
    private String topPackage(Map<String, String> state) {
        return state.containsKey("top") ? state.get("top") : service.getPackageName();
    }

    /** "value;charging" from an ACTION_BATTERY_CHANGED intent, or null without one. */
    private static String batteryValue(Intent battery) {
        if (battery == null || !battery.hasExtra(BatteryManager.EXTRA_LEVEL)) {
            return null;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        return level + ";" + (battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0);
    }

    /** Parses "k1=v1;k2=v2;" into a map. */
    private static Map<String, String> params(String text) {
        Map<String, String> map = new HashMap<>();
        for (String item : text.split(";")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                map.put(item.substring(0, eq), item.substring(eq + 1));
            }
        }
        return map;
    }
}
