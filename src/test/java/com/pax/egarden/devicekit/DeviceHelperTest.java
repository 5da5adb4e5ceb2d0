/*
 * Tests DeviceHelper and EgUtils through the link service from LinkTestBase, whose device registry
 * each test fills and toggles online or offline. Listings and status events are scoped to the self
 * device's group. Devices with an empty owner count as in the group until a group is created;
 * after that only members added to it count. Device E, owned by E, stays outside throughout.
 * Recorder turns each listener callback into a string so event order can be compared as one list.
 */
package com.pax.egarden.devicekit;

import com.pax.linkdata.DeviceClient;
import com.pax.linkdata.DeviceClientTest;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.LinkTestBase;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scanner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static com.pax.linkdata.DeviceClientTest.component;
import static com.pax.linkdata.DeviceClientTest.ids;
import static com.pax.linkdata.DeviceClientTest.sorted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceHelperTest extends LinkTestBase {

    /**
     * The shared fixture device may carry components, so its printer and scanner lists are
     * emptied; each test then adds only the components it needs.
     */
    static DeviceInfo device(String id, String owner) {
        DeviceInfo d = DeviceClientTest.device(id, owner);
        d.getPrinterList().clear();
        d.getScannerList().clear();
        return d;
    }

    String selfID() {
        return service.device.self().getDeviceID();
    }

    /** Records each event as "kind [ids]". */
    static class Recorder implements DeviceHelper.IStatusListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onOfflineDevices(List<LinkDevice> l) {
            events.add("offline " + ids(l));
        }

        @Override
        public void onOnlineDevices(List<LinkDevice> l) {
            events.add("online " + ids(l));
        }

        @Override
        public void onConnectDevices(List<LinkDevice> l) {
            events.add("connect " + ids(l));
        }

        @Override
        public void onDisconnectDevices(List<LinkDevice> l) {
            events.add("disconnect " + ids(l));
        }

        @Override
        public void onUpdateDevices(List<LinkDevice> l) {
            events.add("update " + ids(l));
        }
    }

    @Test
    public void listsDevicesOfMyGroupOnly() throws Exception {
        // B and M have empty owners, E has its own owner, and Q is added and then set offline.
        service.device.addDevices(Arrays.asList(device("B", ""), device("E", "E"), device("Q", ""), device("M", "")));
        service.device.setOnline("Q", false);
        DeviceHelper helper = DeviceHelper.getInstance(app);

        assertEquals(selfID(), helper.getSelfDeviceInfo().getDeviceID());
        // B and M are listed with the self device, while E is left out because its owner differs.
        assertEquals(sorted("B", "M", selfID()), ids(helper.queryOnlineDeviceList()));
        assertEquals(Collections.singletonList("Q"), ids(helper.queryOfflineDeviceList()));

        DeviceClient client = new DeviceClient(app);
        // Once a group exists, membership replaces the empty-owner rule: B, still online, drops
        // out, and offline Q is no longer reported.
        client.createGroup();
        client.addDeviceToGroup("M");
        assertEquals(sorted("M", selfID()), ids(helper.queryOnlineDeviceList()));
        assertTrue(helper.queryOfflineDeviceList().isEmpty());
        // The offline listing follows the same scope, so M shows up once it goes offline.
        service.device.setOnline("M", false);
        assertEquals(Collections.singletonList("M"), ids(helper.queryOfflineDeviceList()));
    }

    @Test
    public void reportsGroupScopedEvents() throws Exception {
        DeviceHelper helper = DeviceHelper.getInstance(app);
        Recorder listener = new Recorder();
        // The listener is registered before any change, so every event of the sequence below is
        // captured.
        helper.registerStatusListener(listener);
        DeviceClient client = new DeviceClient(app);

        // Adding B yields the first "online [B]", while E produces no event since it is outside
        // the group.
        service.device.addDevices(Arrays.asList(device("B", ""), device("E", "E")));
        service.device.setOnline("B", false);
        service.device.setOnline("B", true);
        // Creating the group reports the self device as connected and adding B reports B. The
        // rename then yields "update" and the removal yields "disconnect".
        client.createGroup();
        client.addDeviceToGroup("B");
        client.updateDeviceName(client.queryDeviceInfoList("B"), "bar");
        client.removeDeviceFromGroup("B");
        // B has left the group, so its going offline adds nothing. After unregistering, its coming
        // back online is not recorded either.
        service.device.setOnline("B", false);
        helper.unregisterStatusListener(listener);
        service.device.setOnline("B", true);

        assertEquals(Arrays.asList("online [B]", "offline [B]", "online [B]", "connect [" + selfID() + "]",
                "connect [B]", "update [B]", "disconnect [B]"), listener.events);
    }

    @Test
    public void aListenerLeavingOnAnEventCostsTheOthersNothing() throws Exception {
        DeviceHelper helper = DeviceHelper.getInstance(app);
        // Unregisters itself from inside its first online callback, while the helper is still
        // dispatching that event.
        Recorder leaving = new Recorder() {
            @Override
            public void onOnlineDevices(List<LinkDevice> l) {
                super.onOnlineDevices(l);
                try {
                    helper.unregisterStatusListener(this);
                } catch (LinkException e) {
                    // unregisterStatusListener throws the checked LinkException, which this
                    // callback cannot declare, so it is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
        Recorder staying = new Recorder();
        helper.registerStatusListener(leaving);
        helper.registerStatusListener(staying);

        service.device.addDevices(Collections.singletonList(device("B", "")));
        service.device.addDevices(Collections.singletonList(device("C", "")));
        // The leaving listener saw only B, while the staying one saw both B and C. So removal
        // during dispatch neither skips the other listener nor stops later events.
        assertEquals(Collections.singletonList("online [B]"), leaving.events);
        assertEquals(Arrays.asList("online [B]", "online [C]"), staying.events);
    }

    @Test
    public void resolvesConnectedDevicesAndComponents() throws Exception {
        // B gets printer P1 with no binder, scanner S1, and printer P2 bound to "any". U is a
        // center node with its own owner, C goes offline, and E stays in another group.
        DeviceInfo b = device("B", "");
        DeviceInfo c = device("C", "");
        b.getPrinterList().add(component(new Printer(), "P1"));
        b.getScannerList().add(component(new Scanner(), "S1"));
        Printer bound = component(new Printer(), "P2");
        bound.setBinderId("any");
        b.getPrinterList().add(bound);
        DeviceInfo center = device("U", "U");
        center.setUserDefinedCenterNode(true);
        service.device.addDevices(Arrays.asList(b, c, center, device("E", "E")));
        service.device.setOnline("C", false);

        // A null ID and the self ID both resolve to the self device.
        assertEquals(selfID(), EgUtils.queryConnectedDevice(app, null).getDeviceID());
        assertEquals(selfID(), EgUtils.queryConnectedDevice(app, selfID()).getDeviceID());
        assertEquals("B", EgUtils.queryConnectedDevice(app, "B").getDeviceID());
        // U resolves although its owner is U rather than empty, because it is marked a
        // user-defined center node.
        assertEquals("U", EgUtils.queryConnectedDevice(app, "U").getDeviceID());
        // Offline C and other-group E both fail with code 12, the same code as the unknown
        // component X below.
        assertCode(12, () -> EgUtils.queryConnectedDevice(app, "C"));
        assertCode(12, () -> EgUtils.queryConnectedDevice(app, "E")); // another group

        // The result carries the requested component as its current one. P2, which has a binder,
        // is accepted, P1 without one fails with 110, and scanner S1 passes without a binder.
        assertEquals("P2", EgUtils.queryConnectedDevice(app, "B", "P2").getCurrentComponentID());
        assertEquals("S1", EgUtils.queryConnectedDevice(app, "B", "S1").getCurrentComponentID());
        assertEquals("", EgUtils.queryConnectedDevice(app, "B", "").getCurrentComponentID());
        assertCode(110, () -> EgUtils.queryConnectedDevice(app, "B", "P1"));
        assertCode(12, () -> EgUtils.queryConnectedDevice(app, "B", "X"));
    }

    @Test
    public void checksModels() {
        // Each check accepts a ten-digit ID that starts with its own leading digits. An extra
        // digit or another model's leading digits fail, and null gives false.
        assertTrue(EgUtils.isT3300("2710000001"));
        assertTrue(EgUtils.isT3320("2800000001"));
        assertTrue(EgUtils.isT3350("3050000001"));
        assertTrue(EgUtils.isT3180("2720000001"));
        assertFalse(EgUtils.isT3300("27100000012"));
        assertFalse(EgUtils.isT3300("2720000001"));
        assertFalse(EgUtils.isT3180(null));
        DeviceInfo android = device("A", "");
        // isAndroid goes by the firmware version text: "Android 11" passes, "Prolin 2.6" fails,
        // and a null device gives false.
        android.setFirmwareVersion("Android 11");
        assertTrue(EgUtils.isAndroid(new LinkDevice(android)));
        android.setFirmwareVersion("Prolin 2.6");
        assertFalse(EgUtils.isAndroid(new LinkDevice(android)));
        assertFalse(EgUtils.isAndroid(null));
    }
}
