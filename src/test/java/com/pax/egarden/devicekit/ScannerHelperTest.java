/*
 * Tests ScannerHelper with two scanners on the self device: S1 bound to it and S2 not. Codes are
 * injected through ScannerClientImpl.sendMessage as if they came from S1. The shared listener
 * queues each message as "type:result", so tests poll the queue to see what arrived. Covers the
 * scanner switch, parameter storage, single scans with stop and timeout, auto-scan listeners, and
 * their registering again after the link service reconnects.
 */
package com.pax.egarden.devicekit;

import android.content.ServiceConnection;

import com.pax.linkdata.BinderPoolClient;
import com.pax.linkdata.ChannelClient;
import com.pax.linkdata.LinkTestBase;
import com.pax.linkdata.ScannerClientImpl;
import com.pax.linkdata.ScannerDataListener;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.retaillink.LinkService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static com.pax.linkdata.DeviceClientTest.component;
import static com.pax.linkdata.DeviceClientTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ScannerHelperTest extends LinkTestBase {
    String self;
    ScannerHelper helper;
    /**
     * poll() without a timeout returns null at once when nothing has arrived, which is how the
     * tests check that no code was delivered.
     */
    final BlockingQueue<String> codes = new LinkedBlockingQueue<>();
    final ScannerDataListener listener = new ScannerDataListener() {
        @Override
        public void onMessage(int msgType, String result, String errMsg) {
            // errMsg is left out; tests compare only the message type and the result.
            codes.add(msgType + ":" + result);
        }
    };

    /** This device has scanner S1, bound to it, and scanner S2, not bound. */
    @Before
    public void addScanners() {
        self = service.device.self().getDeviceID();
        Scanner bound = component(new Scanner(), "S1");
        bound.setBinderId(self);
        service.device.self().getScannerList().add(bound);
        service.device.self().getScannerList().add(component(new Scanner(), "S2"));
        // The helper is obtained after both scanners are on the self device.
        helper = ScannerHelper.getInstance(app);
    }

    /** The scanner side publishes a code. */
    void scan(String code) throws Exception {
        ScannerClientImpl.getInstance(app).sendMessage(self, "S1", 0, 0, code);
    }

    @Test
    public void listsScannerDevicesWhileTheSwitchIsOn() throws Exception {
        assertEquals(Collections.singletonList(self), ids(helper.queryScannerInfoList()));

        // Turning the "Scanner" switch off makes the listing fail with code 211.
        new ChannelClient(app).setSwitch("Scanner", false);
        assertCode(211, () -> helper.queryScannerInfoList());
    }

    @Test
    public void getReturnsWhatSetStored() throws Exception {
        helper.setParam(self, "S1", "scanMode=Auto&sameInterval=1500");

        // The reply lists keys in the order the request names them, not the order they were set.
        assertEquals("sameInterval=1500&scanMode=Auto", helper.getParam(self, "S1", "sameInterval&scanMode"));
        // Setting a parameter on unbound S2 fails with 212, and asking for unknown S9 fails with
        // 12.
        assertCode(212, () -> helper.setParam(self, "S2", "scanMode=Auto"));
        assertCode(12, () -> helper.getParam(self, "S9", "scanMode"));
    }

    @Test
    public void scansOnceAndStops() throws Exception {
        helper.startScan(self, "S1", 5000, listener);
        scan("6901234567892");
        assertEquals("0:6901234567892", codes.poll());
        assertCode(204, () -> helper.stopScan(self, "S1")); // the scan already ended

        helper.startScan(self, "S1", 5000, listener);
        helper.stopScan(self, "S1");
        // After stopScan, a code published on S1 reaches no listener.
        scan("6901234567892");
        assertNull(codes.poll());
    }

    @Test
    public void aScanWithoutCodeTimesOut() throws Exception {
        // 999 ms is refused with code 25 while 1000 is accepted, so 1000 is the smallest timeout
        // taken.
        assertCode(25, () -> helper.startScan(self, "S1", 999, listener));

        helper.startScan(self, "S1", 1000, listener);

        // With no code arriving, the listener gets type 203 with an empty result; polling for up
        // to 5 s covers the 1 s timeout.
        assertEquals("203:", codes.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void autoScanListenersReceiveCodesUntilUnregistered() throws Exception {
        helper.registerAutoScanDataListener(self, "S1", listener);
        scan("ABC-123");
        assertEquals("0:ABC-123", codes.poll());

        // Unregistering names only the device and scanner, and afterwards a code on S1 reaches
        // nobody.
        helper.unregisterAutoScanDataListener(self, "S1");
        scan("ABC-123");
        assertNull(codes.poll());
    }

    @Test
    public void autoScanListenersAreRegisteredAgainWhenTheServiceRestarts() throws Exception {
        helper.registerAutoScanDataListener(self, "S1", listener);
        // Drives the client's service connection by hand: a disconnect, then a connect that hands
        // it the binder of a freshly set-up LinkService.
        ServiceConnection connection = BinderPoolClient.getInstance(app).getServiceConnection();
        connection.onServiceDisconnected(LinkService.COMPONENT);
        connection.onServiceConnected(LinkService.COMPONENT, Robolectric.setupService(LinkService.class).onBind(null));

        String code = null;
        // This loops up to 50 times at 100 ms, about 5 s. The code is published again on each
        // round, since one published before the listener is back may reach nobody.
        for (int i = 0; i < 50 && code == null; i++) { // the listeners are registered again on a worker thread
            scan("ABC-123");
            code = codes.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("0:ABC-123", code);
    }
}
