/*
 * Drives ChannelClient through the test service. It covers owner-keyed data exchange, broadcasts,
 * start results, parsing of pushed messages, battery, install progress, intents, device facts,
 * remote device actions and switches. Remote peers come from addDevice, and their effects are read
 * back through stateOf from the per-device state map the service keeps. Robolectric shadows are
 * used as well: the main looper is idled so broadcasts reach receivers, and started activities and
 * services are read from the shadow application. Listener output collects in got in arrival order,
 * so tests compare whole lists.
 */
package com.pax.linkdata;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.BroadcastDataContent;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdRequestContent;
import com.pax.linkdata.deviceinfo.BatteryInfo;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ChannelClientTest extends LinkTestBase {
    private ChannelClient client;
    private final List<String> got = new ArrayList<>();

    interface Call {
        void run() throws Exception;
    }

    /**
     * A LinkException must escape call with exactly this code, and its message becomes the
     * assertion message. If call returns normally, fail raises an AssertionError, which the
     * LinkException catch does not swallow.
     */
    static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected code " + code);
        } catch (LinkException e) {
            assertEquals(e.getErrMsg(), code, e.getErrCode());
        }
    }

    @Before
    public void setUp() {
        client = new ChannelClient(app);
    }

    /**
     * Adds a WiFi-P2P peer with an empty group owner ID to the service. The same info is wrapped
     * directly in a LinkDevice rather than read back from the service.
     */
    private LinkDevice addDevice(String id) throws Exception {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(id);
        info.setDeviceName(id);
        info.setDeviceModel("A920");
        info.setBrandName("PAX");
        info.setGroupOwnerID("");
        info.setConnectionType("WiFi-P2P");
        service.device.addDevices(Collections.singletonList(info));
        return new LinkDevice(info);
    }

    /**
     * Reads the key/value state the service records for a device, such as installed file paths,
     * reboot count, power and Wi-Fi settings, and registered activities.
     */
    private Map<String, String> stateOf(String deviceID) {
        return service.channel.deviceState.get(deviceID);
    }

    private String selfID() {
        return service.device.self().getDeviceID();
    }

    @Test
    public void exchangeDataReachesTheOwnersListenerUntilUnregistered() throws Exception {
        // Echo listener: it answers with the same owner and with "re:" prefixed to the first
        // string argument.
        ChannelClient.IExchangeDataListener echo = req -> {
            ExchangeDataResponseContent rsp = new ExchangeDataResponseContent();
            rsp.setTargetOwner(req.getTargetOwner());
            rsp.setStringArg1("re:" + req.getStringArg1());
            return rsp;
        };
        client.registerDataListener("com.demo.owner", echo);
        ExchangeDataRequestContent req = new ExchangeDataRequestContent();
        req.setTargetOwner("com.demo.owner");
        req.setStringArg1("hello");

        // A null device means this device. The same reply comes back when the request is routed
        // through peer D2.
        assertEquals("re:hello", client.exchangeData(null, req).getStringArg1());
        assertEquals("re:hello", client.exchangeData(addDevice("D2"), req).getStringArg1());

        client.unregisterDataListener("com.demo.owner", echo);
        // Once its only listener is removed, the owner has none, so the exchange fails with
        // ERR_NO_LISTENER.
        assertCode(LinkException.ERR_NO_LISTENER, () -> client.exchangeData(null, req));
    }

    @Test
    public void broadcastReachesEveryRegisteredListener() throws Exception {
        ChannelClient.IBroadcastDataListener a = c -> got.add("a:" + c.getData());
        ChannelClient.IBroadcastDataListener b = c -> got.add("b:" + c.getData());
        client.registerBroadcastListener(a);
        client.registerBroadcastListener(b);
        BroadcastDataContent content = new BroadcastDataContent();
        content.setData("x");
        client.broadcastData(content);

        client.unregisterBroadcastListener(a);
        content.setData("y");
        client.broadcastData(content);
        // Listeners are called in registration order, so a's entry precedes b's. After a is
        // removed, only b sees "y".
        assertEquals(Arrays.asList("a:x", "b:x", "b:y"), got);
    }

    @Test
    public void startedAppReportsItsResultToTheStarter() throws Exception {
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess() {
                got.add("ok");
            }

            @Override
            public void onFailed(String message) {
                got.add("failed:" + message);
            }
        };
        // The result listener is registered before the service start whose results it receives.
        // Both a success and a failure are delivered, and after unregistering a further success is
        // dropped.
        client.registerResultListener(null, listener);
        client.startService(null, new Intent().setClassName("com.demo.app", "com.demo.app.WorkService"));
        client.sendSuccessResult();
        client.sendFailedResult("paper out");

        client.unregisterResultListener(null, listener);
        client.sendSuccessResult();
        assertEquals(Arrays.asList("ok", "failed:paper out"), got);
    }

    @Test
    public void messageListenersParseWhatIsPushed() throws Exception {
        ChannelClientImpl impl = ChannelClientImpl.getInstance(app);
        // The printer is this device with component P0. The task message owner below is built from
        // the same device ID and component, which is how the push reaches this listener.
        LinkDevice printer = LinkDevice.getDeviceSelf(app);
        printer.setCurrentComponentID("P0");
        client.registerBuzzStatusListener(null, m -> got.add("buzz:" + m));
        client.registerScannerListener(null, "com.demo.scan", m -> got.add("scan:" + m));
        client.registerPrinterStatusListener(null, (dev, comp, status, text) -> got.add(dev + "/" + comp + "/" + status + "/" + text));
        client.registerPrinterTaskListener(printer, tasks -> got.add(tasks.size() + ":" + tasks.get(1).getDataLen()));

        client.sendBuzzStatus("ringing");
        impl.sendMessage("com.demo.scan", "6901234567892");
        // The printer status text is split on semicolons into device, component, status and text,
        // so "D1;P0;2;busy" arrives as D1/P0/2/busy.
        impl.sendMessage("Printer-Info-Listener", "D1;P0;2;busy");
        PrinterTaskInfo task = new PrinterTaskInfo();
        task.setDataLen(512);
        // Two identical tasks are serialised as a JSON array. The listener reports the list size
        // and the second task's data length, giving "2:512".
        impl.sendMessage("Printer-Task-Listener_" + selfID() + "_P0", com.alibaba.fastjson.JSON.toJSONString(Arrays.asList(task, task)));
        assertEquals(Arrays.asList("buzz:ringing", "scan:6901234567892", "D1/P0/2/busy", "2:512"), got);

        client.unregisterBuzzStatusListener(null);
        client.unregisterScannerListener(null, "com.demo.scan");
        client.unregisterPrinterStatusListener(null);
        client.unregisterPrinterTaskListener(printer);
        client.sendBuzzStatus("again");
        // Only buzz is pushed again, and its listener is gone, so nothing new is recorded.
        assertEquals(4, got.size());
    }

    @Test
    public void messageOwnerErrors() throws Exception {
        client.registerBuzzStatusListener(null, got::add);
        try {
            // Each of these is refused with ERR_CHANNEL_PARAM: a second buzz registration for the
            // same device, a null scanner owner, unregistering an owner that was never registered,
            // and this install-listener registration.
            assertCode(LinkException.ERR_CHANNEL_PARAM, () -> client.registerBuzzStatusListener(null, got::add));
            assertCode(LinkException.ERR_CHANNEL_PARAM, () -> client.registerScannerListener(null, null, got::add));
            assertCode(LinkException.ERR_CHANNEL_PARAM, () -> client.unregisterScannerListener(null, "com.demo.none"));
            assertCode(LinkException.ERR_CHANNEL_PARAM,
                    () -> client.registerAttacheDevInstallListener(LinkDevice.getDeviceSelf(app), (s, p, t) -> { }, "app"));
        } finally {
            // The first buzz registration is released whatever the assertions do.
            client.unregisterBuzzStatusListener(null);
        }
    }

    @Test
    public void batteryListenerAndQueryFollowTheBattery() throws Exception {
        // No battery information exists before any battery broadcast.
        assertNull(client.getBatteryInfo(null));
        List<BatteryInfo> pushed = new ArrayList<>();
        client.registerBatteryStatusListener(null, (dev, info) -> {
            got.add(dev);
            pushed.add(info);
        });
        // Level 40 on scale 50 is reported as 40 * 100 / 50 = 80 percent, and AC plugging counts
        // as charging. The sticky broadcast only reaches the receiver once the main looper is
        // idled.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        client.unregisterBatteryStatusListener(null);

        // The listener receives this device's ID exactly once. The pushed value stays queryable
        // after the listener is unregistered.
        assertEquals(Collections.singletonList(selfID()), got);
        assertEquals(80, pushed.get(0).getBatteryValue());
        assertTrue(pushed.get(0).isCharging());
        BatteryInfo info = client.getBatteryInfo(null);
        assertEquals(80, info.getBatteryValue());
        assertTrue(info.isCharging());
    }

    @Test
    public void installProgressReachesTheAttachedDeviceListener() throws Exception {
        LinkDevice device = LinkDevice.getDeviceSelf(app);
        // Install progress is routed by the device's component ID, which is set here before
        // registering under owner "app".
        device.setCurrentComponentID("2720000001");
        IInstallProcess progress = (step, done, tips) -> got.add(step + "/" + done + "/" + tips);
        client.registerAttacheDevInstallListener(device, progress, "app");
        File file = new File(app.getCacheDir(), "fw.bin");
        // An empty file is enough. The single progress push carries step 1, the value 100 and the
        // file name.
        new FileOutputStream(file).close();

        client.installFile(device, file.getAbsolutePath(), "FILE_TYPE_OS");
        client.unregisterAttacheDevInstallListener(device, progress, "app");
        assertEquals(Collections.singletonList("1/100/fw.bin"), got);
    }

    @Test
    public void intentCommandsRunOnTheDevice() throws Exception {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add("n=" + intent.getIntExtra("n", 0));
            }
        }, new IntentFilter("com.demo.PING"));
        // The broadcast runs on this device and reaches the receiver only after the main looper
        // idles. The n=7 result shows the extras travel with it.
        client.sendBroadcast(null, new Intent("com.demo.PING").putExtra("n", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("n=7"), got);

        ComponentName activity = new ComponentName("com.demo.app", "com.demo.app.Main");
        client.startActivity(null, new Intent().setComponent(activity));
        assertEquals(activity, shadowOf(app).getNextStartedActivity().getComponent());
        // After this activity starts, getPackageName returns the started activity's package rather
        // than this app's own.
        assertEquals("com.demo.app", client.getPackageName(null));

        ComponentName svc = new ComponentName("com.demo.app", "com.demo.app.WorkService");
        client.startService(null, new Intent().setComponent(svc));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Started services accumulate in the shadow, so only the last one is checked. Stops are
        // read from a separate queue.
        assertEquals(svc, started.get(started.size() - 1).getComponent());
        client.stopService(null, new Intent().setComponent(svc));
        assertEquals(svc, shadowOf(app).getNextStoppedService().getComponent());

        // Registration is recorded in the device state under "activity.<package>/<class>" with the
        // value "registered". Unregistering removes the key.
        client.registerActivity(null, "com.demo.app", "com.demo.app.Main");
        assertEquals("registered", stateOf(selfID()).get("activity.com.demo.app/com.demo.app.Main"));
        client.unregisterActivity(null, "com.demo.app", "com.demo.app.Main");
        assertFalse(stateOf(selfID()).containsKey("activity.com.demo.app/com.demo.app.Main"));
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        // A package installed into the shadow package manager supplies the label and version that
        // the app-info calls read.
        PackageInfo demo = new PackageInfo();
        demo.packageName = "com.demo.app";
        demo.versionName = "2.1";
        demo.applicationInfo = new ApplicationInfo();
        demo.applicationInfo.packageName = "com.demo.app";
        demo.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(app.getPackageManager()).installPackage(demo);

        assertNotNull(client.getWiFiInfo(null));
        // The time text must be a four-digit year, then two-digit month, day, hour, minute and
        // second, separated as in the pattern.
        assertTrue(client.getSystemTime(null).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(app.getPackageName(), client.getPackageName(null));
        assertEquals("Demo", client.getAppName(null, "com.demo.app"));
        assertEquals("2.1", client.getAppVersion(null, "com.demo.app"));
        assertTrue(client.getAllPackageName(null).contains("com.demo.app"));
        boolean listed = false;
        for (AppInfo info : client.getAllAppInfo(null)) {
            // The |= keeps the flag true once any entry matches all three fields.
            listed |= info.appID.equals("com.demo.app") && info.appName.equals("Demo") && info.appVer.equals("2.1");
        }
        assertTrue(listed);
        // The comm type is the ConnectionType that addDevice stored.
        assertEquals("WiFi-P2P", client.getCommType(addDevice("D2")));
        // Asking for the version of a package that is not installed is refused with
        // ERR_GET_APP_INFO.
        assertCode(LinkException.ERR_GET_APP_INFO, () -> client.getAppVersion(null, "com.demo.absent"));
    }

    @Test
    public void deviceActionsAreCarriedOut() throws Exception {
        LinkDevice d2 = addDevice("D2");
        // updateApp looks the name up in D2's storage on the service, so it fails until that file
        // is created.
        assertCode(LinkException.ERR_FILE_NO_EXIST, () -> client.updateApp(d2, "demo.apk"));
        File apk = service.file.fileOf("D2", "demo.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        client.updateApp(d2, "demo.apk");
        client.installFile(d2, apk.getAbsolutePath(), "FILE_TYPE_WIFI");
        client.reboot(d2);
        client.shutdown(d2);
        // Parameters are semicolon-terminated key=value pairs, and a query lists keys the same
        // way. Querying "volume;" later returns just "volume=5;".
        client.setDeviceParams(d2, "volume=5;brightness=80;");
        client.connectWifi(d2, "Home", "pw:1");
        assertNotNull(client.beepSound(d2));

        Map<String, String> state = stateOf("D2");
        // updateApp records its path under installed.FILE_TYPE_APP, and installFile records under
        // the type it was given. The one reboot counts up to "1", and shutdown sets power to
        // "off".
        assertEquals(apk.getPath(), state.get("installed.FILE_TYPE_APP"));
        assertEquals(apk.getPath(), state.get("installed.FILE_TYPE_WIFI"));
        assertEquals("1", state.get("reboots"));
        assertEquals("off", state.get("power"));
        assertEquals("Home", state.get("wifi.ssid"));
        assertEquals("pw:1", state.get("wifi.key"));
        assertEquals("volume=5;", client.getDeviceParams(d2, "volume;"));
        // A null SSID and an empty file path are each refused with ERR_INVALID_PARAMTERS.
        assertCode(LinkException.ERR_INVALID_PARAMTERS, () -> client.connectWifi(d2, null, "pw"));
        assertCode(LinkException.ERR_INVALID_PARAMTERS, () -> client.installFile(d2, "", "FILE_TYPE_APP"));
    }

    @Test
    public void switchesAreKeptPerDevice() throws Exception {
        LinkDevice d2 = addDevice("D2");
        client.setBtSwitch(d2, false);
        client.setWiFiSwitch(d2, false);
        // Switches are stored per device: turning Wi-Fi off on D2 leaves this device's Wi-Fi on.
        client.setUsbSwitch(null, false);
        client.setP2pSwitch(null, true);
        assertFalse(client.getBtSwitch(d2));
        assertFalse(client.getWiFiSwitch(d2));
        assertTrue(client.getWiFiSwitch(null));
        assertFalse(client.getUsbSwitch(null));
        assertTrue(client.getP2pSwitch(null));

        // Named switches accept "Scanner" but refuse "Camera" and a null name.
        client.setSwitch("Scanner", false);
        assertFalse(client.getSwitch("Scanner"));
        assertCode(LinkException.ERR_INVALID_PARAMTERS, () -> client.setSwitch("Camera", true));
        assertCode(LinkException.ERR_INVALID_PARAMTERS, () -> client.getSwitch(null));
    }

    @Test
    public void unknownCommandIsRefused() throws Exception {
        PassthroughCmdRequestContent req = new PassthroughCmdRequestContent();
        // Command type 99 is one the passthrough call does not handle, so it is refused with
        // ERR_INVALID_PARAMTERS.
        req.setCmdType(99);
        assertCode(LinkException.ERR_INVALID_PARAMTERS, () -> ChannelClientImpl.getInstance(app).passthroughCmd(null, req));
    }
}
