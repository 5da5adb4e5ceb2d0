/*
 * Checks ScannerClient's binding of scanners, both through a device and by component ID alone, and
 * its LED parameter call. Bindings are read back with queryBindScanner, and each bad call is
 * checked by the code that assertCode expects.
 */
package com.pax.linkdata;

import com.pax.linkdata.deviceinfo.component.Scanner;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static com.pax.linkdata.DeviceClientTest.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScannerClientTest extends LinkTestBase {

    @Test
    public void bindsAndUnbindsScannersInBothForms() throws Exception {
        service.device.addDevices(Arrays.asList(device("B", "")));
        LinkDevice b = new DeviceClient(app).queryDeviceInfoList("B");
        ScannerClient client = new ScannerClient(app);
        String selfID = service.device.self().getDeviceID();

        client.bindScanner(b, "SN1");
        List<Scanner> bound = client.queryBindScanner();
        assertEquals(1, bound.size());
        assertEquals("SN1", bound.get(0).getComponentID());
        // A bound scanner records this device as its binder in both forms.
        assertEquals(selfID, bound.get(0).getBinderId());
        client.unbindScanner(b, "SN1");
        assertTrue(client.queryBindScanner().isEmpty());

        client.bindScanner("SN1");
        assertEquals(selfID, client.queryBindScanner().get(0).getBinderId());
        client.unbindScanner("SN1");
        assertTrue(client.queryBindScanner().isEmpty());

        // A null device gives 25, an unknown scanner SN9 gives 208, and unbinding one that is not
        // bound gives 209.
        assertCode(25, () -> client.bindScanner(null, "SN1"));
        assertCode(208, () -> client.bindScanner(b, "SN9"));
        assertCode(208, () -> client.bindScanner("SN9"));
        assertCode(209, () -> client.unbindScanner(b, "SN1"));
    }

    @Test
    public void setsLedParameters() throws Exception {
        service.device.addDevices(Arrays.asList(device("B", "")));
        LinkDevice b = new DeviceClient(app).queryDeviceInfoList("B");
        ScannerClient client = new ScannerClient(app);
        // Without a current component set on B the call fails with 25.
        assertCode(25, () -> client.setLedParams(b, "scanLED=true"));

        b.setCurrentComponentID("SN1");
        client.setLedParams(b, "scanLED=true");
        // A parameter without an "=value" part is refused with 207.
        assertCode(207, () -> client.setLedParams(b, "scanLED"));
    }
}
