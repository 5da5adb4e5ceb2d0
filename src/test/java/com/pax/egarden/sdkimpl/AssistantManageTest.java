/*
 * Tests each AssistantManage facade against peer PEER-1, which has printer PRN_1 and scanners
 * SCN_1 and CAMERA_1. A PeerApp on the peer records every command it receives and can push events
 * back. Before each test, startPeer initialises the singleton with the application, registers the
 * peer device and starts the PeerApp. Checks read the peer's "command/subCommand" list, the link
 * service's printer units and per-device state, or the events list that each test's listeners
 * fill. The last tests check how peer, link and local failures become AssistantException codes.
 */
package com.pax.egarden.sdkimpl;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pax.egarden.devicekit.ScannerHelper;
import com.pax.egarden.sdkimpl.IBoundManage.DeviceStatusEnum;
import com.pax.egarden.sdkimpl.entitys.device.DBDeviceInfo;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.impl.AssistantManage;
import com.pax.egarden.sdkimpl.protocol.Command;
import com.pax.egarden.sdkimpl.protocol.CommandData;
import com.pax.egarden.sdkimpl.protocol.ExchangeDataCommand;
import com.pax.egarden.sdkimpl.protocol.Request;
import com.pax.egarden.sdkimpl.protocol.Response;
import com.pax.egarden.sdkimpl.protocol.permission.ReqPermissionRequest;
import com.pax.egarden.sdkimpl.protocol.scancode.SendScanCodeDataRequest;
import com.pax.honeybee.app.PeerApp;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.LinkTestBase;
import com.pax.linkdata.ScannerDataListener;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scanner;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives a peer terminal through AssistantManage, as an app does, against the stand-in link
 * service and the stand-in app on the peer.
 */
public class AssistantManageTest extends LinkTestBase {
    /**
     * The same ID names the registry device and the PeerApp, so commands addressed to it reach the
     * recorder.
     */
    private static final String PEER = "PEER-1";

    private AssistantManage assistant;
    private PeerApp peer;
    private String self;
    /**
     * JUnit builds a new instance per test, so this list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startPeer() throws Exception {
        assistant = AssistantManage.getInstance();
        // init must run before any getXxxManage call below.
        assistant.init(app);
        DeviceInfo d = new DeviceInfo();
        d.setDeviceID(PEER);
        d.setDeviceName("Counter");
        d.setDeviceModel("A35");
        d.setBrandName("PAX");
        // getDeviceCommType reads this value back.
        d.setConnectionType("WiFi-P2P");
        Printer printer = new Printer();
        printer.setComponentID("PRN_1");
        // getPaperWidth reports this 80.
        printer.setPaperSpecifications(80);
        d.getPrinterList().add(printer);
        for (String id : new String[]{"SCN_1", "CAMERA_1"}) {
            Scanner scanner = new Scanner();
            scanner.setComponentID(id);
            d.getScannerList().add(scanner);
        }
        service.device.addDevices(Collections.singletonList(d));
        self = service.device.self().getDeviceID();
        // start returns the PeerApp itself, whose received list collects incoming commands.
        peer = new PeerApp(service, PEER).start();
    }

    /**
     * Renders each received command as "command/subCommand" in arrival order.
     */
    private List<String> peerGot() {
        List<String> got = new ArrayList<>();
        for (CommandData<Request> c : peer.received) {
            got.add(c.getCommand() + "/" + c.getSubCommand());
        }
        return got;
    }

    /**
     * Fails unless the call throws an AssistantException with exactly this code; any other
     * exception propagates out of the test.
     */
    private static void assertCode(int code, ThrowingCall call) {
        try {
            call.run();
            fail("expected error " + code);
        } catch (AssistantException e) {
            assertEquals(code, e.getErrorCode());
        }
    }

    /**
     * Lets lambdas throw the checked AssistantException.
     */
    private interface ThrowingCall {
        void run() throws AssistantException;
    }

    // ---- devices and apps ----

    @Test
    public void devices() throws Exception {
        IDeviceManage devices = assistant.getDeviceManage();
        assertEquals(self, devices.getSelfLinkDevice().getDeviceID());
        assertEquals("A35", devices.getLinkDevice(PEER).getDeviceModel());
        assertTrue(devices.getDeviceInfo(PEER).contains("\"Counter\""));

        // With a component ID only that component is renamed; a null component renames the device
        // itself.
        devices.setDeviceName(PEER, "PRN_1", "Kitchen");
        devices.setDeviceName(PEER, null, "Bar");
        LinkDevice renamed = devices.getLinkDevice(PEER);
        assertEquals("Bar", renamed.getDeviceName());
        assertEquals("Kitchen", renamed.getPrinterList().get(0).getName());

        assertEquals("WiFi-P2P", devices.getDeviceCommType(PEER));
        // Sets this app's version in the shadow PackageManager; both the local version and the
        // version asked of the peer for this package are expected to read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.1.0";
        assertEquals("2.1.0", devices.getPetuniaVersion());
        assertEquals("2.1.0", assistant.getAppManage().getAppVersion(PEER, app.getPackageName()));
    }

    // ---- binding ----

    @Test
    public void bindingAndNotifications() throws Exception {
        IBoundManage bound = assistant.getBoundManage();
        bound.bound(PEER, "ORDER-1", 60, "GMT+8");
        assertEquals("ORDER-1", bound.getBoundId(PEER));
        // Binding again, this time with a logo path, replaces the bound ID.
        bound.bound(PEER, "ORDER-2", 60, "GMT+8", "/sdcard/logo.png");
        assertEquals("ORDER-2", bound.getBoundId(PEER));
        bound.notifyOnline(PEER);
        bound.notifyBound(PEER);
        bound.notifyBeep(PEER);
        bound.unbound(PEER);
        assertNull(bound.getBoundId(PEER));
        // containsAll is used because the bind commands also reach the peer.
        assertTrue(peerGot().containsAll(Arrays.asList(
                "bound/notify_online", "bound/notify_bound", "bound/notify_beep", "bound/unbound_device")));

        // The beep with "OwnPrinter" is counted in this device's state under "beeps", not the
        // peer's.
        bound.notifyBeep(PEER, "OwnPrinter");
        assertEquals("1", service.channel.deviceState.get(self).get("beeps"));
    }

    @Test
    public void statusChangesStopAfterUnregister() throws Exception {
        IBoundManage bound = assistant.getBoundManage();
        IBoundManage.IStatusChangeListener listener = (id, status) -> events.add(id + ":" + status);
        bound.notifyRegister(PEER, listener);
        // Both a status pushed by the peer and one sent to the peer addressed to this package and
        // device reach the listener, in that order.
        peer.pushStatus("ORDER-1", DeviceStatusEnum.STATUS_BOUND);
        bound.notifyStatus(PEER, "ORDER-1", DeviceStatusEnum.STATUS_UPDATE, app.getPackageName() + "_" + self);
        assertEquals(Arrays.asList("ORDER-1:STATUS_BOUND", "ORDER-1:STATUS_UPDATE"), events);

        bound.notifyUnregister(PEER, listener);
        // After unregistering, the peer's push fails with code 18 and the listener records nothing
        // more.
        assertCode(18, () -> peer.pushStatus("ORDER-1", DeviceStatusEnum.STATUS_UNBOUND));
        assertEquals(2, events.size());
    }

    @Test
    public void boundExtraBindsScannersAndPrinters() throws Exception {
        IBoundManage bound = assistant.getBoundManage();
        // Each call names only the component and a number; afterwards the peer's component carries
        // this device's ID as its binder.
        bound.boundExtra("SCN_1", 6);
        bound.boundExtra("PRN_1", 2);
        LinkDevice d = assistant.getDeviceManage().getLinkDevice(PEER);
        assertEquals(self, d.getScannerList().get(0).getBinderId());
        assertEquals(self, d.getPrinterList().get(0).getBinderId());

        bound.unboundExtra("SCN_1", 6);
        bound.unboundExtra("PRN_1", 2);
        d = assistant.getDeviceManage().getLinkDevice(PEER);
        // Unbinding leaves an empty binder ID rather than null.
        assertTrue(d.getScannerList().get(0).getBinderId().isEmpty());
        assertTrue(d.getPrinterList().get(0).getBinderId().isEmpty());
    }

    @Test
    public void boundDeviceTable() throws Exception {
        IBoundManage bound = assistant.getBoundManage();
        for (String id : new String[]{"D1", "D2"}) {
            DBDeviceInfo info = new DBDeviceInfo();
            info.setDeviceId(id);
            info.setDeviceName("name " + id);
            bound.dbInsertBoundDevice(info);
        }
        DBDeviceInfo changed = new DBDeviceInfo();
        changed.setDeviceId("D2");
        changed.setDeviceName("renamed");
        // The update is matched by device ID, so only D2's name changes.
        bound.dbUpdateBoundDevice(changed);
        bound.dbDeleteBoundDevice("D1");

        List<DBDeviceInfo> table = bound.dbQueryBoundDevice();
        assertEquals(1, table.size());
        assertEquals("D2", table.get(0).getDeviceId());
        assertEquals("renamed", table.get(0).getDeviceName());
    }

    // ---- camera, screen, scan codes, settings, permission ----

    @Test
    public void camera() throws Exception {
        ICameraManage camera = assistant.getCameraManage();
        camera.registerReadListener((action, value) -> events.add(action + ":" + value));
        camera.setCamera(PEER);
        camera.takePhoto(PEER);
        camera.takeVideo(PEER);
        camera.releaseCamera(PEER);
        camera.setCamera(PEER);
        camera.closeCamera(PEER);
        camera.send(PEER, 3, "open-door");
        // sendNew addressed to this device comes back to the read listener as action 1, and the
        // peer's pushed result arrives as action 2.
        camera.sendNew(self, 1, "/sdcard/a.jpg");
        peer.pushCameraResult(self, 2, "/sdcard/b.mp4");
        assertEquals(Arrays.asList("1:/sdcard/a.jpg", "2:/sdcard/b.mp4"), events);
        // containsAll is used because set, release and close also reach the peer.
        assertTrue(peerGot().containsAll(Arrays.asList("camera/photo", "camera/video", "camera/send")));
    }

    @Test
    public void screen() throws Exception {
        IScreenManage screen = assistant.getScreenManage();
        IScreenManage.IReadListener listener = (action, host, value) -> events.add(value);
        screen.registerReadListener(listener);
        screen.setScreen(PEER, true, false, false);
        screen.clearScreen(PEER);
        screen.notifyDisplay(PEER, true);
        screen.notifyStop(PEER);
        // A peer-pushed event and a local close notice both reach the listener, "display" first.
        peer.pushScreenEvent(self, "display");
        screen.notifyCloseScreen(self);
        assertEquals(Arrays.asList("display", "close"), events);
        // Only these four commands reach the peer; the event and close notice addressed to this
        // device do not.
        assertEquals(Arrays.asList("screen/set", "screen/clear", "screen/display", "screen/stop"), peerGot());
        screen.unregisterReadListener(listener);
    }

    @Test
    public void scanCodes() throws Exception {
        IScanCodeManage scan = assistant.getScanCodeManage();
        scan.set(PEER);
        scan.set(PEER, "CAMERA_1", 5000);
        scan.setParam(PEER, "CAMERA_1", "scanMode=Single&promptTone=true");
        // The reply follows the key order in the request.
        assertEquals("promptTone=true&scanMode=Single", scan.getParam(PEER, "CAMERA_1", "promptTone&scanMode"));
        scan.close(PEER, "CAMERA_1");
        scan.close(PEER);
        scan.send(PEER, 0, "6901234567892");
        scan.send(PEER, true, 0, "6901234567892", "CAMERA_1", "Data");
        // The last received command is the second send, whose data field holds the code.
        SendScanCodeDataRequest sent = (SendScanCodeDataRequest) peer.received.get(peer.received.size() - 1).getData();
        assertEquals("6901234567892", sent.getData());

        scan.registerReadListener((action, value) -> events.add(action + ":" + value));
        // The listener is registered after the sends to the peer, so it records only the code the
        // peer pushes.
        peer.pushScanData(self, 0, "4006381333931");
        assertEquals(Collections.singletonList("0:4006381333931"), events);
    }

    @Test
    public void scannerHelperDrivesCameraScanners() throws Exception {
        // Driving the peer's camera scanner through ScannerHelper sends exactly these scancode
        // commands, in order.
        ScannerHelper helper = ScannerHelper.getInstance(app);
        helper.startScan(PEER, "CAMERA_1", 3000, new ScannerDataListener() {
            @Override
            public void onMessage(int msgType, String result, String errMsg) {
            }
        });
        helper.setParam(PEER, "CAMERA_1", "scanMode=Auto&sameInterval=1500");
        // Asking for one key returns only that pair, although two were set.
        assertEquals("sameInterval=1500", helper.getParam(PEER, "CAMERA_1", "sameInterval"));
        helper.stopScan(PEER, "CAMERA_1");
        assertEquals(Arrays.asList("scancode/set", "scancode/set_param", "scancode/get_param", "scancode/close"),
                peerGot());
    }

    @Test
    public void settingsReadBackWhatWasSet() throws Exception {
        ISettingsManage settings = assistant.getSettingsManage();
        settings.setLight(PEER, 7);
        settings.setSound(PEER, 3);
        settings.setNotify(PEER, true);
        settings.setAgreeLicense(PEER, true);
        assertEquals(7, settings.getLight(PEER));
        assertEquals(3, settings.getSound(PEER));
        assertTrue(settings.getNotify(PEER));
        assertTrue(settings.getAgreeLicense(PEER));
        settings.setAgreeLicense(PEER, false);
        assertFalse(settings.getAgreeLicense(PEER));
    }

    @Test
    public void permissionHandshake() throws Exception {
        IPermissionManage permission = assistant.getPermissionManage();
        permission.registerReadListener(new IPermissionManage.IReadListener() {
            @Override
            public void onReadSuccess(int action, String host, String value) {
                events.add(value);
            }

            @Override
            public void onReadSuccess(boolean granted) {
                events.add("granted=" + granted);
            }
        });
        permission.requestPermission(PEER, "camera");
        // The first command the peer got is the request, carrying the permission name as its
        // command type.
        assertEquals("camera", ((ReqPermissionRequest) peer.received.get(0).getData()).getCommandType());
        // The peer's refusal and a local grant addressed to this device both reach the boolean
        // callback, in order; the string callback is not used.
        peer.pushPermissionAnswer(self, false);
        permission.respondPermission(self, true);
        permission.cancelPermission(PEER);
        assertEquals(Arrays.asList("granted=false", "granted=true"), events);
        // The respond went to this device, so the peer sees only the request and the cancel.
        assertEquals(Arrays.asList("permission/request", "permission/cancel"), peerGot());
    }

    // ---- printing, services and system ----

    private static byte[] image() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a 16 by 16 ARGB bitmap as PNG at quality 100, giving a small valid image.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Records the outcome before counting down, so a waiter released by the latch already sees the
     * event.
     */
    private IPrintManage.PrintListener printListener(CountDownLatch done) {
        return new IPrintManage.PrintListener() {
            @Override
            public void onSucceed() {
                events.add("ok");
                done.countDown();
            }

            @Override
            public void onFailed(AssistantException e) {
                events.add("failed " + e.getErrorCode());
                done.countDown();
            }
        };
    }

    @Test
    public void printing() throws Exception {
        IPrintManage print = assistant.getPrintManage();
        // Three asynchronous prints share one latch; await returns true once all three have
        // reported.
        CountDownLatch done = new CountDownLatch(3);
        print.printNoBlock(PEER, image(), "T-1", printListener(done));
        print.printNoBlock(PEER, "PRN_1", image(), "T-2", printListener(done));
        print.printNoBlockTSC(PEER, "PRN_1", image(), 40, 30, 2, printListener(done));
        assertTrue(await(done));

        // 40000 bytes with only the last one set.
        byte[] raw = new byte[40000];
        raw[39999] = 7;
        // This latch is never awaited, yet the fourth "ok" is checked right after the call. So the
        // raw TSC print has finished by the time it returns, with all 40000 bytes recorded on the
        // unit.
        print.printNoBlockTSC(PEER, "PRN_1", raw, printListener(new CountDownLatch(1)));
        assertEquals(40000, service.printer.unit(PEER, "PRN_1").raw.size());
        assertEquals(Collections.nCopies(4, "ok"), events);

        assertEquals(80, print.getPaperWidth(PEER));
        assertEquals(80, print.getPaperWidth(PEER, "PRN_1"));
        // An unknown printer gives -1 instead of an exception.
        assertEquals(-1, print.getPaperWidth(PEER, "PRN_9"));
    }

    @Test
    public void rawPrintStopsAtTheFirstFailedChunk() throws Exception {
        // With unknown PRN_9 the listener gets one failure with code 12, and no later chunk
        // reports anything.
        assistant.getPrintManage().printNoBlockTSC(PEER, "PRN_9", new byte[40000], printListener(new CountDownLatch(1)));
        assertEquals(Collections.singletonList("failed 12"), events);
    }

    @Test
    public void servicesAndSystem() throws Exception {
        IServerManage server = assistant.getServerManage();
        Intent intent = new Intent().setComponent(new ComponentName("com.pax.honeybee.app", "com.pax.buzz.app.service.BuzzService"));
        server.startServerService(self, intent);
        Intent started;
        // Robolectric queues every started service, so earlier entries are skipped until this
        // component appears.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().equals(started.getComponent()));
        server.startActivity(self, intent);
        assertEquals(intent.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
        server.stopServerService(self, intent);
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());

        assistant.getSystemManage().reboot(PEER);
        assistant.getSystemManage().shutdown(PEER, "PRN_1");
        // Reboot and shutdown addressed to the peer are recorded in the peer's state; the shutdown
        // also names a component.
        assertEquals("1", service.channel.deviceState.get(PEER).get("reboots"));
        assertEquals("off", service.channel.deviceState.get(PEER).get("power"));
    }

    // ---- error paths ----

    @Test
    public void anErrorCodeFromThePeerBecomesAnAssistantException() {
        try {
            // No camera was set before takePhoto, so the peer answers with an error whose code,
            // -3008, and message carry over unchanged.
            assistant.getCameraManage().takePhoto(PEER);
            fail();
        } catch (AssistantException e) {
            assertEquals(-3008, e.getErrorCode());
            assertEquals("Camera is not open", e.getErrorMessage());
        }
    }

    @Test
    public void unknownDevices() throws Exception {
        // For an unknown device the lookups return an empty string and null, while commands fail:
        // 12 for binding, -3009 for app and system, -3002 for starting an activity.
        assertEquals("", assistant.getDeviceManage().getDeviceInfo("NOPE"));
        assertNull(assistant.getDeviceManage().getLinkDevice("NOPE"));
        assertCode(12, () -> assistant.getBoundManage().bound("NOPE", "ORDER-1", 60, "GMT+8"));
        assertCode(-3009, () -> assistant.getAppManage().getAppVersion("NOPE", app.getPackageName()));
        assertCode(-3009, () -> assistant.getSystemManage().reboot("NOPE"));
        assertCode(-3002, () -> assistant.getServerManage().startActivity("NOPE", new Intent()));
    }

    @Test
    public void aCommandListensAgainAfterItsListenerWasUnregistered() throws Exception {
        ExchangeDataCommand command = new ExchangeDataCommand();
        ExchangeDataCommand.IExchangeDataListener listener = request -> {
            events.add(request.getSubCommand());
            return new Response();
        };
        String owner = app.getPackageName();
        // Register, unregister and register again with the same owner; the command must still
        // deliver, and only once.
        command.registerExchangeDataListener(listener, owner);
        command.unregisterExchangeDataListener(listener, owner);
        command.registerExchangeDataListener(listener, owner);

        Request request = new Request();
        request.setCommand("screen");
        request.setSubCommand("display");
        // Executes the request on this device for the owner registered above.
        new Command(self).execute(request, owner);
        assertEquals(Collections.singletonList("display"), events);
    }

    @Test
    public void aReplyForAnotherOwnerIsRefused() throws Exception {
        // The answering listener sets a different target owner on its reply, so getLight refuses
        // it with -3001.
        new ChannelClient(app).registerDataListener("com.pax.honeybee.app", request -> {
            ExchangeDataResponseContent response = new ExchangeDataResponseContent();
            response.setTargetOwner("com.pax.other.app");
            response.setStringArg1(request.getStringArg1());
            return response;
        });
        assertCode(-3001, () -> assistant.getSettingsManage().getLight(PEER));
    }
}
