/*
 * Exercises DeviceClient and the device types against the service held by the test base. Helpers
 * build devices with one component of each kind, bring them online through service.device, and
 * compare device lists as sorted IDs. Errors are checked with assertCode, which expects a
 * LinkException carrying a given code. The tests cover listing, describing the local device,
 * equality, renaming, status listeners, groups, center nodes and P2P peers. Most of them change
 * state through the client and read it back through the client, and some also read service.device
 * to see the stored record.
 */
package com.pax.linkdata;

import android.app.Application;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.linkdata.deviceinfo.DeviceInfoLite;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.linkdata.deviceinfo.component.ComponentBase;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.linkdata.deviceinfo.component.Screen;
import com.pax.linkdata.deviceinfo.component.Storage;

import org.junit.Test;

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

public class DeviceClientTest extends LinkTestBase {

    /** A device of the link with one component of each kind, in the given group ("" for none). */
    public static DeviceInfo device(String id, String owner) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceID(id);
        d.setDeviceName("name-" + id);
        d.setDeviceModel("A920");
        d.setBrandName("PAX");
        d.setGroupOwnerID(owner);
        // The component IDs P1, ST1, SC1, 0 and SN1 are the ones renamesDevicesAndComponents walks
        // through, so changing them here breaks that test.
        d.getPrinterList().add(component(new Printer(), "P1"));
        d.getStorageList().add(component(new Storage(), "ST1"));
        d.getScreenList().add(component(new Screen(), "SC1"));
        d.getCameraList().add(component(new Camera_(), "0"));
        d.getScannerList().add(component(new Scanner(), "SN1"));
        return d;
    }

    /**
     * Sets the ID and the name to the same string, so a new component's name equals its ID until
     * it is renamed. The generic return lets the result go straight into a typed component list.
     */
    public static <T extends ComponentBase> T component(T c, String id) {
        c.setComponentID(id);
        c.setName(id);
        return c;
    }

    /** Brings devices online on the stand-in, as another terminal joining the link would. */
    void online(DeviceInfo... devices) {
        service.device.addDevices(Arrays.asList(devices));
    }

    String selfID() {
        // The local ID is read from the service, not from the client, so the tests can compare
        // what the client reports against it.
        return service.device.self().getDeviceID();
    }

    /**
     * Collects the device IDs and sorts them, so comparisons do not depend on the order in which
     * the client returns devices. Duplicates are kept.
     */
    public static List<String> ids(List<LinkDevice> devices) {
        List<String> ids = new ArrayList<>();
        for (LinkDevice d : devices) {
            ids.add(d.getDeviceID());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Sorted the same way as ids(), so sorted("B", selfID()) matches ids() of the same devices
     * whatever the local ID sorts as.
     */
    public static List<String> sorted(String... ids) {
        List<String> l = new ArrayList<>(Arrays.asList(ids));
        Collections.sort(l);
        return l;
    }

    /**
     * Passes only when run throws a LinkException with the expected code. If run returns normally,
     * fail throws an AssertionError, which is not caught here because it is not a LinkException.
     * On a code mismatch, the exception's message is shown.
     */
    public static void assertCode(int code, ThrowingRunnable r) {
        try {
            r.run();
            fail("expected LinkException " + code);
        } catch (LinkException e) {
            assertEquals(e.getErrMsg(), code, e.getErrCode());
        }
    }

    /** ClientSdk.init, waiting for onSuccess. */
    static void initSdk(Application app) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        ClientSdk.getInstance(app).init(new InitListener() {
            @Override
            public void onSuccess() {
                started.countDown();
            }

            @Override
            public void onFailed(String err) {
            }
        });
        assertTrue(await(started));
    }

    /**
     * Lets lambdas and method references that throw the checked LinkException be passed to
     * assertCode.
     */
    public interface ThrowingRunnable {
        void run() throws LinkException;
    }

    @Test
    public void listsOnlineOfflineAndAllDevices() throws Exception {
        online(device("B", ""), device("C", ""));
        // C stays known but offline. It should appear only in the list of all devices and in the
        // offline list.
        service.device.setOnline("C", false);
        DeviceClient client = new DeviceClient(app);

        // The local device is in both lists, though it was never added with online().
        assertEquals(sorted("B", selfID()), ids(client.queryDeviceInfoList()));
        assertEquals(sorted("B", "C", selfID()), ids(client.queryAllDeviceInfoList()));
        List<DeviceInfo> offline = DeviceClientImpl.getInstance(app).queryOfflineDeviceInfoList();
        assertEquals(1, offline.size());
        assertEquals("C", offline.get(0).getDeviceID());
        assertEquals("name-B", client.queryDeviceInfoList("B").getDeviceName());
        // Querying by ID is expected to give the same code 12 for an offline device and for one
        // never seen.
        assertCode(12, () -> client.queryDeviceInfoList("C"));
        assertCode(12, () -> client.queryDeviceInfoList("X"));
    }

    @Test
    public void describesTheLocalDevice() throws Exception {
        online(device("B", ""));
        DeviceClient client = new DeviceClient(app);

        LinkDevice self = client.getSelfDeviceInfo();
        assertEquals(selfID(), self.getDeviceID());
        assertEquals(service.device.self().getDeviceModel(), self.getDeviceModel());
        // Several entry points for the local device are checked against the same service-reported
        // ID: the client, LinkDevice's static accessor, and DeviceSelf with and without a context.
        assertEquals(selfID(), LinkDevice.getDeviceSelf(app).getDeviceID());
        assertTrue(self.isDeviceSelf(app));
        assertFalse(client.queryDeviceInfoList("B").isDeviceSelf(app));
        assertEquals(selfID(), DeviceSelf.getSelf(app).getDeviceID());
        assertEquals(selfID(), DeviceSelf.getSelf().getDeviceID());
        assertTrue(DeviceSelf.isSelf(service.device.self()));
        assertFalse(DeviceSelf.isSelf(service.device.find("B")));
    }

    @Test
    public void comparesDevicesWithoutAnId() {
        DeviceInfo known = device("B", "");
        DeviceInfo blank = new DeviceInfo();
        DeviceInfoLite knownLite = new DeviceInfoLite(known);

        // The test expects a DeviceInfo without an ID to differ from one with an ID, while two
        // blank ones are equal.
        assertFalse(blank.equals(known));
        assertTrue(blank.equals(new DeviceInfo()));
        // A LinkDevice built from null and an empty DeviceInfoLite must both be accepted, and
        // neither may equal a wrapper of a known device.
        assertFalse(new LinkDevice(null).equals(new LinkDevice(known)));
        assertFalse(new DeviceInfoLite().equals(knownLite));
    }

    @Test
    public void describesADeviceWithoutItsMqttPassword() {
        DeviceInfo d = device("B", "");
        d.setMqttPwd("s3cret");
        // Only the password is checked; the test does not look at which other fields toString
        // shows.
        assertFalse(d.toString().contains("s3cret"));
    }

    @Test
    public void recordsTheSelfIdWhenTheClientIsCreatedBeforeTheServiceConnects() throws Exception {
        clearSingletons();
        DeviceInfoImpl.clientInit(null);
        DeviceClient client = new DeviceClient(app);
        Thread.sleep(300); // the client's connect thread finds no service yet
        initSdk(app);

        // Called after init has succeeded. The assertion expects DeviceInfoImpl to hold the local
        // ID by then, although the client was created while no service was bound.
        client.getSelfDeviceInfo();
        assertEquals(selfID(), DeviceInfoImpl.getDeviceID());
    }

    @Test
    public void listensForDevicesWhenTheLocalDeviceIsReadFirst() throws Exception {
        // Clears DeviceSelf's static fields by reflection, so its next getSelf cannot return a
        // value kept from an earlier test. The names must match the declared fields, or
        // getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"mContext", "mDeviceInfoSelf"}) {
            java.lang.reflect.Field field = DeviceSelf.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null); // a new process: DeviceSelf holds nothing yet
        }
        clearSingletons();
        initSdk(app);

        // The local device is read before any DeviceClient exists, which is the order under test.
        // The listener registered afterwards must still be told about B.
        assertEquals(selfID(), DeviceSelf.getSelf().getDeviceID());
        List<String> added = new ArrayList<>();
        new DeviceClient(app).registerListener(new DeviceClient.IStatusListener() {
            @Override
            public void onAddDevices(List<LinkDevice> l) {
                added.addAll(ids(l));
            }

            @Override
            public void onRemoveDevices(List<LinkDevice> l) {
            }

            @Override
            public void onUpdateDevices(List<LinkDevice> l) {
            }
        });
        online(device("B", ""));
        // The check runs right after online(), so the add event is expected before addDevices
        // returns. Only B is reported; the local device read earlier is not.
        assertEquals(Collections.singletonList("B"), added);
    }

    @Test
    public void renamingAComponentKeepsAnEarlierRename() throws Exception {
        // Gives the local device a printer with ID P1, so that it can be renamed below.
        service.device.self().getPrinterList().add(component(new Printer(), "P1"));
        DeviceClient client = new DeviceClient(app);
        LinkDevice self = client.queryDeviceInfoList(selfID());

        client.updateDeviceName("Till South");
        self.setCurrentComponentID("P1");
        // A component is renamed through the same updateDeviceName call, with the device's current
        // component ID set. The assertions expect the earlier device rename to survive it.
        client.updateDeviceName(self, "Front");

        LinkDevice now = client.queryDeviceInfoList(selfID());
        assertEquals("Till South", now.getDeviceName());
        assertEquals("Front", now.getPrinterList().get(0).getName());
    }

    @Test
    public void renamesDevicesAndComponents() throws Exception {
        online(device("B", ""));
        DeviceClient client = new DeviceClient(app);

        client.updateDeviceName("counter");
        assertEquals("counter", client.getSelfDeviceInfo().getDeviceName());
        client.updateDeviceName(client.queryDeviceInfoList("B"), "kitchen");
        assertEquals("kitchen", client.queryDeviceInfoList("B").getDeviceName());

        // Each pass queries B again, so it starts from the state left by the previous rename, and
        // selects a different current component. The five IDs are the ones device() builds.
        for (String component : new String[]{"P1", "ST1", "SC1", "0", "SN1"}) {
            LinkDevice b = client.queryDeviceInfoList("B");
            b.setCurrentComponentID(component);
            client.updateDeviceName(b, "new-" + component);
        }
        LinkDevice b = client.queryDeviceInfoList("B");
        assertEquals("new-P1", b.getPrinterList().get(0).getName());
        assertEquals("new-ST1", b.getStorageList().get(0).getName());
        assertEquals("new-SC1", b.getScreenList().get(0).getName());
        assertEquals("new-0", b.getCameraList().get(0).getName());
        assertEquals("new-SN1", b.getScannerList().get(0).getName());
        // Renaming components leaves the device name as it was.
        assertEquals("kitchen", b.getDeviceName());

        b.setCurrentComponentID("nope");
        // The test expects 12 for an unknown current component, 25 for an empty device name, and
        // 108 for a 33-character name or a single space. None of the refused calls changes the
        // local name.
        assertCode(12, () -> client.updateDeviceName(b, "x"));
        assertCode(25, () -> client.updateDeviceName(""));
        assertCode(108, () -> client.updateDeviceName(b, "123456789012345678901234567890123"));
        assertCode(108, () -> client.updateDeviceName(b, " "));
        assertEquals("counter", client.getSelfDeviceInfo().getDeviceName());
    }

    @Test
    public void reportsDevicesAddedRemovedAndUpdated() throws Exception {
        DeviceClient client = new DeviceClient(app);
        List<String> events = new ArrayList<>();
        DeviceClient.IStatusListener listener = new DeviceClient.IStatusListener() {
            @Override
            public void onAddDevices(List<LinkDevice> l) {
                events.add("add " + ids(l));
            }

            @Override
            public void onRemoveDevices(List<LinkDevice> l) {
                events.add("remove " + ids(l));
            }

            @Override
            public void onUpdateDevices(List<LinkDevice> l) {
                events.add("update " + ids(l) + " " + l.get(0).getDeviceName());
            }
        };
        client.registerListener(listener);

        online(device("B", ""));
        client.updateDeviceName(client.queryDeviceInfoList("B"), "bar");
        service.device.setOnline("B", false);
        client.unregisterListener(listener);
        // After unregisterListener, no event may reach the listener, so bringing B back online
        // adds nothing to the list.
        service.device.setOnline("B", true);

        // Going offline is reported as a removal, and the rename as an update carrying the new
        // name, in the same order as the calls above.
        assertEquals(Arrays.asList("add [B]", "update [B] bar", "remove [B]"), events);
    }

    @Test
    public void createsAGroupAndAddsDevices() throws Exception {
        // D is in the group owned by E, and E owns its own group, so both already belong to a
        // group.
        online(device("B", ""), device("D", "E"), device("E", "E"));
        DeviceClient client = new DeviceClient(app);

        // Before createGroup, querying the group or adding members gives 34. After it, a second
        // createGroup, or adding a device that is already in another group, gives 33.
        assertCode(34, client::queryDevicesOfGroup);
        assertCode(34, () -> client.addDeviceToGroup("B")); // self owns no group yet
        client.createGroup();
        // A null ID asks about the local device.
        assertEquals(selfID(), client.queryGroupOwnerID(null));
        assertCode(33, client::createGroup);

        client.addDeviceToGroup("B");
        assertEquals(selfID(), client.queryGroupOwnerID("B"));
        assertEquals(sorted("B", selfID()), ids(client.queryDevicesOfGroup()));
        assertCode(33, () -> client.addDeviceToGroup("D"));
        // An unknown device gives 12, and an empty ID gives 25.
        assertCode(12, () -> client.addDeviceToGroup("X"));
        assertCode(25, () -> client.addDeviceToGroup(""));
    }

    @Test
    public void joinsAndLeavesAnotherDevicesGroup() throws Exception {
        // O owns a group that M is in, while B is in no group.
        online(device("B", ""), device("O", "O"), device("M", "O"));
        DeviceClient client = new DeviceClient(app);

        assertCode(34, () -> client.addSelfToGroup("B")); // B owns no group
        assertCode(12, () -> client.addSelfToGroup("X"));
        client.addSelfToGroup("O");
        assertEquals("O", client.queryGroupOwnerID(null));
        assertEquals(sorted("M", "O", selfID()), ids(client.queryDevicesOfGroup()));

        // A member may remove itself by passing null, but it may not remove the owner or another
        // member. Afterwards its owner ID reads as the empty string, and a second leave gives 34.
        assertCode(25, () -> client.removeDeviceFromGroup("O")); // the owner
        assertCode(25, () -> client.removeDeviceFromGroup("M")); // not mine to remove
        client.removeDeviceFromGroup(null);
        assertEquals("", client.queryGroupOwnerID(null));
        assertCode(34, () -> client.removeDeviceFromGroup(null));
    }

    @Test
    public void ownerRemovesMembersForcedEvenWhenOffline() throws Exception {
        online(device("B", ""), device("C", ""));
        DeviceClient client = new DeviceClient(app);
        client.createGroup();
        client.addDeviceToGroup("B");
        client.addDeviceToGroup("C");
        service.device.setOnline("C", false);

        // An ordinary removal of the online member B clears its owner ID at once.
        client.removeDeviceFromGroup("B");
        assertEquals("", client.queryGroupOwnerID("B"));

        client.removeDeviceForced("C");
        assertEquals(selfID(), service.device.find("C").getGroupOwnerID()); // cleared when it returns
        service.device.setOnline("C", true);
        assertEquals("", client.queryGroupOwnerID("C"));

        client.removeDeviceForced("X"); // unknown: nothing to do
        client.removeDeviceForced("B"); // in no group: nothing to do
        // The owner cannot force-remove itself; this gives 25.
        assertCode(25, () -> client.removeDeviceForced(selfID()));
    }

    @Test
    public void dissolvesOnlyAGroupItOwns() throws Exception {
        DeviceInfo b = device("B", "");
        // B's printer is bound to the local device and C's components to O. Dissolving the local
        // group is expected to clear only the bindings to the local device.
        b.getPrinterList().get(0).setBinderId(selfID());
        DeviceInfo c = device("C", ""); // its components are bound to another center
        c.getPrinterList().get(0).setComponentID("P2");
        c.getPrinterList().get(0).setBinderId("O");
        c.getScannerList().get(0).setComponentID("SN2");
        c.getScannerList().get(0).setBinderId("O");
        online(b, c, device("O", "O"));
        DeviceClient client = new DeviceClient(app);
        client.addSelfToGroup("O");
        client.removeGroup(); // self is only a member
        // removeGroup from a plain member leaves the group as it was. The local device must leave
        // it with removeDeviceFromGroup before it can create its own group.
        assertEquals("O", client.queryGroupOwnerID(null));
        client.removeDeviceFromGroup(null);

        client.createGroup();
        client.addDeviceToGroup("B");
        client.addDeviceToGroup("C");
        client.removeGroup();

        // null stands for the local device; all three must read as in no group.
        for (String id : new String[]{null, "B", "C"}) {
            assertEquals("", client.queryGroupOwnerID(id));
        }
        assertEquals("", service.device.find("B").getPrinterList().get(0).getBinderId());
        assertEquals("O", service.device.find("C").getPrinterList().get(0).getBinderId());
        assertEquals("O", service.device.find("C").getScannerList().get(0).getBinderId());
        // O's own group is left untouched.
        assertEquals("O", client.queryGroupOwnerID("O"));
    }

    @Test
    public void setsAndQueriesTheCenterNode() throws Exception {
        online(device("B", ""), device("C", ""));
        DeviceClient client = new DeviceClient(app);
        client.queryDeviceInfoList();
        LinkDevice self = client.getSelfDeviceInfo();

        // With true, the local device becomes its own center. The list form sets the given
        // devices' center to the given node, and a null node clears it, which shows as
        // getCenterNode returning null.
        client.setCenterNode(true);
        assertEquals(selfID(), client.getCenterNode(self));
        client.setCenterNode(Arrays.asList(client.queryDeviceInfoList("B"), client.queryDeviceInfoList("C")), self);
        assertEquals(selfID(), client.getCenterNode(client.queryDeviceInfoList("C")));
        client.setCenterNode(Collections.singletonList(client.queryDeviceInfoList("B")), null);
        assertNull(client.getCenterNode(client.queryDeviceInfoList("B")));
        client.setCenterNode(false);
        assertNull(client.getCenterNode(self));

        // setCenterId sets the local device's center by ID, and the empty string is accepted as
        // well.
        client.setCenterId("C");
        assertEquals("C", client.getCenterNode(self));
        client.setCenterId("");
        assertEquals("", client.queryGroupOwnerID(null));
    }

    @Test
    public void setsPeersForP2p() throws Exception {
        DeviceClient client = new DeviceClient(app);
        // The test expects a list that holds a non-empty ID to mark the local device as a
        // user-defined center node, and a list holding only the empty string to unmark it.
        client.setNormalIdsForP2p(Arrays.asList("B", ""));
        assertTrue(client.getSelfDeviceInfo().isUserDefinedCenterNode());
        client.setNormalIdsForP2p(Collections.singletonList(""));
        assertFalse(client.getSelfDeviceInfo().isUserDefinedCenterNode());
    }
}
