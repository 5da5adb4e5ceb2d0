/*
 * Tests PrinterHelper with fixture device B, whose first printer P1 is bound to this device while
 * the added printer P2 is not. A print is checked through the service's record for the printer
 * unit and through an Outcome that the print callback completes. Raw commands go out
 * Base64-encoded, and the reply comes back as bytes.
 */
package com.pax.egarden.devicekit;

import android.util.Base64;

import com.pax.linkdata.LinkTestBase;
import com.pax.linkdata.PrinterClientTest;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Printer;

import org.junit.Test;

import java.util.Arrays;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static com.pax.linkdata.DeviceClientTest.component;
import static com.pax.linkdata.DeviceClientTest.device;
import static com.pax.linkdata.DeviceClientTest.ids;
import static com.pax.linkdata.PrinterClientTest.image;
import static com.pax.linkdata.PrinterClientTest.param;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PrinterHelperTest extends LinkTestBase {

    /** Device B with printer P1, bound to this device, and printer P2, not bound. */
    PrinterHelper helper() {
        DeviceInfo b = device("B", "");
        // The fixture device already has a printer at index 0; binding it to this device's ID is
        // what makes it printable as P1.
        b.getPrinterList().get(0).setBinderId(service.device.self().getDeviceID());
        b.getPrinterList().add(component(new Printer(), "P2"));
        service.device.addDevices(Arrays.asList(b));
        return PrinterHelper.getInstance(app);
    }

    @Test
    public void printsOnABoundPrinterOnly() throws Exception {
        PrinterHelper helper = helper();
        assertEquals(Arrays.asList("B"), ids(helper.queryPrinterInfoList()));
        PrinterClientTest.Outcome outcome = new PrinterClientTest.Outcome();

        // The Outcome is completed by the print callback; await blocks until that happens and
        // returns the result text.
        helper.printImage("B", "P1", param(image(20)), outcome);

        assertEquals("ok", outcome.await());
        assertEquals(1, service.printer.unit("B", "P1").printed.size());
        // P2 has no binder, so printing on it fails with code 110.
        assertCode(110, () -> helper.printImage("B", "P2", param(image(20)), new PrinterClientTest.Outcome()));
    }

    @Test
    public void sendsRawCommandsAndDecodesTheReply() throws Exception {
        PrinterHelper helper = helper();
        CommandChannelRequestContent request = new CommandChannelRequestContent();
        // NO_WRAP keeps the Base64 text free of line breaks.
        request.setCmdRequestData(Base64.encodeToString(new byte[]{0x1B, 0x40}, Base64.NO_WRAP));
        // The expected reply length sets what comes back: 1 gives a single zero byte and 0 gives
        // an empty array.
        request.setExpRecvLen(1);

        assertArrayEquals(new byte[]{0}, helper.sendRawCommand("B", "P1", request));
        request.setExpRecvLen(0);
        assertArrayEquals(new byte[0], helper.sendRawCommand("B", "P1", request));
    }
}
