/*
 * Exercises PrinterClient and PrinterClientImpl against the printers that LinkService exposes
 * through its PrinterStub, each test starting from the SDK state LinkTestBase prepares. Jobs are
 * built with image and param, sent with print or printImageFile, and their outcome is caught by an
 * Outcome listener that the test thread waits on. Each result is then checked in the stub's
 * per-device, per-component Unit records: printed bitmaps, queued tasks, raw bytes, cuts and grey
 * level. Error paths are checked through the numeric code that assertCode expects from a call.
 */
package com.pax.linkdata;

import android.graphics.Bitmap;
import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.CancelTaskRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.cmd.printer.SetPrinterParamRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.retaillink.LinkService;
import com.pax.retaillink.PrinterStub;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import static com.pax.linkdata.DeviceClientTest.assertCode;
import static com.pax.linkdata.DeviceClientTest.device;
import static com.pax.linkdata.DeviceClientTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrinterClientTest extends LinkTestBase {

    /** A PNG of side x side random pixels (about 4 bytes a pixel). */
    public static byte[] image(int side) {
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeding with side gives the same pixels, and so the same PNG size, for a given side on
        // every run.
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                // ORing in 0xFF000000 makes every pixel opaque. Random colours compress poorly, so
                // at about 4 bytes a pixel side 20 gives roughly 1.6 KB, side 60 about 14 KB and
                // side 150 about 90 KB, which fall in the size bands the tests assert.
                bitmap.setPixel(x, y, random.nextInt() | 0xFF000000);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static PrintParam param(byte[] data) {
        PrintParam param = new PrintParam();
        param.printData = data;
        param.userLabel = "receipt";
        // rejectsBadParametersAndUnknownPrinters shows 9 rejected, so 10 keeps the default job
        // valid.
        param.taskExecTimeout = 10;
        return param;
    }

    /** The outcome reported to the print listener: "ok" or the failure message. */
    public static class Outcome extends ResultListener {
        public final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set before the latch is counted down, so await reads the value the callback stored.
         */
        public volatile String result;

        @Override
        public void onSuccess() {
            result = "ok";
            done.countDown();
        }

        @Override
        public void onFailed(String message) {
            result = message;
            done.countDown();
        }

        public String await() throws InterruptedException {
            // Uses the base wait, which idles the main looper, so main-thread callbacks run; the
            // test fails after 10 seconds without a callback.
            assertTrue("no print outcome", LinkTestBase.await(done));
            return result;
        }
    }

    String selfID() {
        return service.device.self().getDeviceID();
    }

    /** Device B, online with its printer P1. */
    LinkDevice peer() throws LinkException {
        service.device.addDevices(Arrays.asList(device("B", "")));
        LinkDevice b = new DeviceClient(app).queryDeviceInfoList("B");
        // P1 is the printer the stub's Unit lookups use for B throughout this class.
        b.setCurrentComponentID("P1");
        return b;
    }

    /**
     * A null device sends the job to this device's own printer, the unit named OwnPrinter.
     */
    String print(LinkDevice device, byte[] data) throws Exception {
        Outcome outcome = new Outcome();
        new PrinterClient(app).printImageFile(device, param(data), outcome);
        return outcome.await();
    }

    @Test
    public void searchFindsPrintersOfKnownDevices() throws Exception {
        service.device.addDevices(Arrays.asList(device("B", "")));
        // With B offline, the first query returns nothing; only searchPrinter makes B's printer
        // appear.
        service.device.setOnline("B", false);
        PrinterClient client = new PrinterClient(app);
        assertEquals(Arrays.asList(), ids(client.queryPrinterInfoList()));

        client.searchPrinter();

        assertEquals(Arrays.asList("B"), ids(client.queryPrinterInfoList()));
    }

    @Test
    public void printsASmallImageInlineOnTheOwnPrinter() throws Exception {
        byte[] data = image(20);
        // Keeps the image at 7 KiB or less, the size this test pairs with inline printing.
        assertTrue(data.length <= 7 * 1024);

        assertEquals("ok", print(null, data));

        PrinterStub.Unit own = service.printer.unit(selfID(), "OwnPrinter");
        assertEquals(1, own.printed.size());
        assertEquals(20, own.printed.get(0).getWidth());
        // No task is left queued on the unit once the job has printed.
        assertTrue(own.tasks.isEmpty());
    }

    @Test
    public void printsAMidSizeImageWrittenToAnotherDevice() throws Exception {
        byte[] data = image(60);
        // Places the image above 7 KiB and at most 35 KiB, the band this test pairs with writing
        // to another device.
        assertTrue(data.length > 7 * 1024 && data.length <= 35 * 1024);

        assertEquals("ok", print(peer(), data));

        assertEquals(60, service.printer.unit("B", "P1").printed.get(0).getWidth());
    }

    @Test
    public void printsALargeImageTransferredToAnotherDevice() throws Exception {
        byte[] data = image(150);
        // Above 35 KiB, the band this test pairs with a file transfer.
        assertTrue(data.length > 35 * 1024);

        assertEquals("ok", print(peer(), data));

        assertEquals(150, service.printer.unit("B", "P1").printed.get(0).getWidth());
        File sent = new File(service.getFilesDir(), "B/" + FileUtils.getSDPath() + "/RetailLink");
        // The transfer leaves exactly one file in B's RetailLink folder under the service's files
        // directory.
        assertEquals(1, sent.list().length);
    }

    @Test
    public void printsALargeImageFromAFileOfThisDevice() throws Exception {
        // The same large image as above, but sent with a null device, so it goes to the own
        // printer with no peer folder involved.
        assertEquals("ok", print(null, image(150)));

        assertEquals(150, service.printer.unit(selfID(), "OwnPrinter").printed.get(0).getWidth());
    }

    @Test
    public void aFailedTransferFailsThePrint() throws Exception {
        LinkDevice b = peer();
        File dir = new File(service.getFilesDir(), "B/" + FileUtils.getSDPath() + "/RetailLink");
        dir.getParentFile().mkdirs();
        // With a file at the folder's path, the transfer to B cannot create its target folder.
        assertTrue(dir.createNewFile()); // a file where the target's folder should be

        // The failure surfaces as code 108 thrown by printImageFile itself; the Outcome listener
        // is never awaited.
        assertCode(108, () -> new PrinterClient(app).printImageFile(b, param(image(150)), new Outcome()));
        assertTrue(service.printer.unit("B", "P1").printed.isEmpty());
    }

    @Test
    public void aPrintWithoutTheSelfDeviceReportsAnError() throws Exception {
        LinkDevice b = peer();
        // The service no longer hands out the device binder, as while it restarts.
        service.device = null;
        // Signalling a disconnect makes the client drop its connection state, so the next calls
        // find no device binder; both the peer and the own-printer forms then fail with code 10.
        BinderPoolClient.getInstance(app).getServiceConnection().onServiceDisconnected(LinkService.COMPONENT);

        assertCode(10, () -> new PrinterClient(app).printImageFile(b, param(image(20)), new Outcome()));
        assertCode(10, () -> new PrinterClient(app).printImageFile(null, param(image(20)), new Outcome()));
    }

    @Test
    public void rejectsBadParametersAndUnknownPrinters() throws Exception {
        PrinterClient client = new PrinterClient(app);
        byte[] data = image(20);
        PrintParam gray = param(data);
        gray.grayThreshold = 256;
        PrintParam cut = param(data);
        cut.cutMode = 2;
        PrintParam check = param(data);
        check.checkResultTimeout = 11;
        PrintParam exec = param(data);
        exec.taskExecTimeout = 9;
        PrintParam feed = param(data);
        feed.feedLen = -1;
        // Each bad parameter differs from a valid job in one field only: null data, grayThreshold
        // 256, cutMode 2, checkResultTimeout 11, taskExecTimeout 9 or feedLen -1. Every one is
        // expected to fail with 108 before any device is involved.
        for (PrintParam bad : Arrays.asList(param(null), gray, cut, check, exec, feed)) {
            assertCode(108, () -> client.printImageFile(null, bad, new Outcome()));
        }
        LinkDevice b = peer();
        // P9 is not a component of B, which gives code 12 rather than 108.
        b.setCurrentComponentID("P9");
        assertCode(12, () -> client.printImageFile(b, param(data), new Outcome()));
    }

    @Test
    public void sendsRawCommandsAndReadsTheStatus() throws Exception {
        CommandChannelRequestContent request = new CommandChannelRequestContent();
        request.setCmdRequestData(Base64.encodeToString(new byte[]{0x10, 0x04, 0x01}, Base64.NO_WRAP));
        // Asks for a single reply byte, which the stub fills with the unit's status.
        request.setExpRecvLen(1);
        LinkDevice b = peer();
        service.printer.unit("B", "P1").setStatus(101);

        String reply = new PrinterClient(app).commandChannel(b, request).getCmdResponseData();

        // Status 101 comes back as the first byte of the Base64 reply, and the raw stream holds
        // exactly the three bytes that were sent.
        assertEquals(101, Base64.decode(reply, Base64.NO_WRAP)[0]);
        assertTrue(Arrays.equals(new byte[]{0x10, 0x04, 0x01}, service.printer.unit("B", "P1").raw.toByteArray()));
        assertCode(108, () -> new PrinterClient(app).commandChannel(null, request));
    }

    @Test
    public void bindsAndUnbindsPrintersInBothForms() throws Exception {
        LinkDevice b = peer();
        PrinterClient client = new PrinterClient(app);

        client.bindPrinter(b, "P1");
        List<Printer> bound = client.queryBindPrinter();
        assertEquals(1, bound.size());
        // A bound printer records this device as its binder.
        assertEquals(selfID(), bound.get(0).getBinderId());
        client.unbindPrinter(b, "P1");
        assertTrue(client.queryBindPrinter().isEmpty());

        // The component-only form binds P1 without naming a device.
        client.bindPrinter("P1");
        assertEquals("P1", client.queryBindPrinter().get(0).getComponentID());
        client.unbindPrinter("P1");
        assertTrue(client.queryBindPrinter().isEmpty());

        // Binding OwnPrinter through B gives 106, an unknown P9 gives 12, and unbinding a printer
        // that is not bound gives 111 in either form.
        assertCode(106, () -> client.bindPrinter(b, "OwnPrinter"));
        assertCode(12, () -> client.bindPrinter("P9"));
        assertCode(111, () -> client.unbindPrinter(b, "P1"));
        assertCode(111, () -> client.unbindPrinter("P9"));
    }

    @Test
    public void keepsTheJobQueueOfABusyPrinter() throws Exception {
        LinkDevice b = peer();
        PrinterClient client = new PrinterClient(app);
        // With status 103, P1 keeps the job in its queue instead of printing, so the listener is
        // still pending.
        service.printer.unit("B", "P1").setStatus(103);
        Outcome outcome = new Outcome();
        client.printImageFile(b, param(image(20)), outcome);

        assertTrue(client.checkTaskList(b));
        List<PrinterTaskInfo> tasks = client.getTaskList(b);
        assertEquals(1, tasks.size());
        assertEquals("receipt", tasks.get(0).getUserLabel());
        // The queued task carries the job's user label and the ID of the device that sent it.
        assertEquals(selfID(), tasks.get(0).getDeviceID());

        client.clearTaskList(b);
        // Clearing the queue reports the cancellation through the job's own listener.
        assertEquals("The task was cancelled.", outcome.await());
        assertFalse(client.checkTaskList(b));
        assertTrue(client.getTaskList(b).isEmpty());
    }

    @Test
    public void drivesThePrinterDirectly() throws Exception {
        LinkDevice b = peer();
        // PrinterClientImpl takes a DeviceInfo, so the LinkDevice is converted first.
        DeviceInfo info = DeviceClientImpl.linkDevToDevInfo(app, b);
        PrinterClientImpl printer = PrinterClientImpl.getInstance(app);
        PrinterStub.Unit unit = service.printer.unit("B", "P1");

        printer.openPrint(info);
        assertTrue(unit.open);
        printer.cutPaper(info, 1);
        assertEquals(1, unit.cuts);
        // Cut mode 1 is counted by the unit, while 5 is refused with 108.
        assertCode(108, () -> printer.cutPaper(info, 5));
        SetPrinterParamRequestContent params = new SetPrinterParamRequestContent();
        params.setPrintNumber(2);
        params.setGreyLevel(3);
        printer.setPrinterParam(info, params);
        assertEquals(3, unit.greyLevel);
        assertEquals(0, printer.queryPrintStatus(info));
        unit.setStatus(101);
        // The status query reads 0 until the unit's status is set, then returns 101.
        assertEquals(101, printer.queryPrintStatus(info));

        Outcome outcome = new Outcome();
        new PrinterClient(app).printImageFile(b, param(image(20)), outcome);
        CancelTaskRequestContent cancel = new CancelTaskRequestContent();
        // With status 101 still set, the job waits in unit.tasks, and its listenerOwn identifies
        // it for cancelTask.
        cancel.setListenerOwn(unit.tasks.get(0).getListenerOwn());
        printer.cancelTask(info, cancel);
        assertEquals("The task was cancelled.", outcome.await());
        // A second cancel with the same listenerOwn fails with 108.
        assertCode(108, () -> printer.cancelTask(info, cancel));

        printer.closePrinter(info);
        assertFalse(unit.open);
    }
}
