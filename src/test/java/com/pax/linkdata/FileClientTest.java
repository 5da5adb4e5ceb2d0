/*
 * Exercises file transfer between this app and link devices through FileClient, FileClientImpl,
 * FileHelper, FileMultiTransfer and the IFileManage facade, all against service.file. service.file
 * maps a device ID and a path to a real local File. Helpers bring peers online, write seeded
 * random bytes to app files or to a peer's files, and read them back for byte-wise comparison.
 * Asynchronous transfers report through IFileProcess, and the Progress class turns those reports
 * into a latch that opens at the first status other than running. Several tests take a peer
 * offline through service.device in the middle of a transfer to check resuming, failing and
 * cancelling.
 */
package com.pax.linkdata;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.RemoteException;

import com.pax.egarden.devicekit.FileHelper;
import com.pax.egarden.sdkimpl.IFileManage;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.impl.AssistantManage;
import com.pax.linkdata.cmd.Constant;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.retaillink.FileStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FileClientTest extends LinkTestBase {

    /** Brings another terminal online on the stand-in. */
    private LinkDevice peer(String id) {
        DeviceInfo d = new DeviceInfo();
        d.setDeviceID(id);
        d.setDeviceName("name-" + id);
        d.setDeviceModel("A920");
        d.setBrandName("PAX");
        d.setGroupOwnerID("");
        d.setLinkIP(Constant.DEVICE_NULL_IP);
        d.setP2pIP(Constant.DEVICE_NULL_IP);
        service.device.addDevices(Collections.singletonList(d));
        // Wraps the record the service stores, not d, so the LinkDevice reflects whatever
        // addDevices kept.
        return new LinkDevice(service.device.find(id));
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size means the content depends only on the size. Two calls with
        // the same size give the same bytes, for example the two 100-byte files of different
        // tests.
        new Random(size).nextBytes(data);
        return data;
    }

    /** A file of this app, in its files dir. */
    private File local(String name, byte[] data) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * The File under which service.file keeps the given path for the given device, so a test can
     * read or write a peer's file without the client.
     */
    private File on(LinkDevice device, String path) {
        return service.file.fileOf(device.getDeviceID(), path);
    }

    private File put(LinkDevice device, String path, byte[] data) throws Exception {
        File file = on(device, path);
        // Creates the parent folders first, since Files.write fails when they are missing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Unlike DeviceClientTest.assertCode, this one also catches every other Exception and wraps it
     * in an AssertionError. A LinkException with another code fails the assertEquals. The
     * AssertionError thrown by fail is an Error, so it passes through both catch blocks.
     */
    private static void assertCode(int code, Throwing call) {
        try {
            call.run();
            fail("no LinkException " + code);
        } catch (LinkException e) {
            assertEquals(code, e.getErrCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private interface Throwing {
        void run() throws Exception;
    }

    /** Records the progress of one transfer; ends at the first status other than 1. */
    private static class Progress implements IFileProcess {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * status starts at 1, so a Progress that has had no report reads as running. The fields
         * are volatile because reports may arrive on another thread while the test thread reads
         * them.
         */
        volatile int total, offset, status = 1, steps;

        @Override
        public void onProcess(int total, int offset, int status) {
            this.total = total;
            this.offset = offset;
            this.status = status;
            steps++;
            // Any status other than 1 opens the latch. Later reports still update the fields, but
            // counting down again has no effect.
            if (status != 1) {
                done.countDown();
            }
        }

        /**
         * A finished transfer has status 0, and both total and offset equal the file length, for
         * example 300000 for the 300000-byte upload.
         */
        void assertDone(int length) throws Exception {
            assertTrue("transfer did not end", await(done));
            assertEquals(0, status);
            assertEquals(length, total);
            assertEquals(length, offset);
        }

        /**
         * A failure is status -1; total and offset are not checked.
         */
        void assertFailed() throws Exception {
            assertTrue("transfer did not end", await(done));
            assertEquals(-1, status);
        }
    }

    @Test
    public void writesReadsAndRemovesAFileOnADevice() throws Exception {
        LinkDevice peer = peer("peer-1");
        FileClient client = new FileClient(app);
        byte[] data = bytes(20000);

        client.writeFile(peer, "/data/a.bin", data);
        assertArrayEquals(data, read(on(peer, "/data/a.bin")));
        assertEquals(20000, client.queryFileLength(peer, "/data/a.bin"));
        assertArrayEquals(data, client.readFile(peer, "/data/a.bin"));

        // The file is removed through FileHelper, outside FileClient. After that, both the length
        // query and the read are expected to give 11.
        FileHelper.getInstance(app).removeFile("peer-1", "/data/a.bin");
        assertFalse(on(peer, "/data/a.bin").exists());
        assertCode(11, () -> client.queryFileLength(peer, "/data/a.bin"));
        assertCode(11, () -> client.readFile(peer, "/data/a.bin"));
    }

    @Test
    public void copiesSynchronouslyBothWays() throws Exception {
        LinkDevice peer = peer("peer-1");
        FileClient client = new FileClient(app);
        byte[] data = bytes(30000);
        File source = local("up.bin", data);

        client.copyFileToDevice(peer, source.getPath(), "/data/up.bin");
        File remote = on(peer, "/data/up.bin");
        assertArrayEquals(data, read(remote));

        // A bare local name stands for the app's cache folder.
        client.copyFileFromDevice(peer, "/data/up.bin", "down.bin");
        assertArrayEquals(data, read(new File(app.getCacheDir(), "down.bin")));

        // An identical file is not copied again.
        assertTrue(remote.setLastModified(1000));
        client.copyFileToDevice(peer, source.getPath(), "/data/up.bin");
        // The timestamp that stays at 1000 ms shows that the second copy did not rewrite an
        // identical target.
        assertEquals(1000, remote.lastModified());
    }

    @Test
    public void anEmptyOrMissingSourceIsRefused() throws Exception {
        LinkDevice peer = peer("peer-1");
        FileClient client = new FileClient(app);
        // An empty local file and an empty peer file are set up, so each direction meets an empty
        // source.
        File empty = local("empty.bin", new byte[0]);
        put(peer, "/data/empty.bin", new byte[0]);

        // An empty source gives 14 and a missing one 11, both for the synchronous copies and for
        // transferFile. transferFile throws at once here instead of reporting through the
        // Progress.
        assertCode(14, () -> client.copyFileToDevice(peer, empty.getPath(), "/data/x.bin"));
        assertCode(14, () -> client.copyFileFromDevice(peer, "/data/empty.bin", empty.getPath()));
        assertCode(11, () -> client.copyFileFromDevice(peer, "/data/none.bin", empty.getPath()));
        assertCode(14, () -> client.transferFile(peer, empty.getPath(), "/data/x.bin", new Progress()));
        // With false, the peer's file is the source, so the peer's empty file is refused with 14
        // as well.
        assertCode(14, () -> client.transferFile(peer, empty.getPath(), "/data/empty.bin", false, new Progress()));
        assertCode(11, () -> client.transferFile(peer, new File(app.getFilesDir(), "none").getPath(),
                "/data/x.bin", new Progress()));
        // None of the refused calls may create the target on the peer.
        assertFalse(on(peer, "/data/x.bin").exists());
    }

    @Test
    public void transfersWithProgressBothWays() throws Exception {
        LinkDevice peer = peer("peer-1");
        FileClient client = new FileClient(app);
        byte[] data = bytes(300000);
        File source = local("up.bin", data);

        Progress up = new Progress();
        client.transferFile(peer, source.getPath(), "/data/up.bin", up);
        up.assertDone(data.length);
        // More than two reports shows that the 300000-byte file went across in several pieces, not
        // in a single report.
        assertTrue(up.steps > 2);
        assertArrayEquals(data, read(on(peer, "/data/up.bin")));

        Progress down = new Progress();
        File back = new File(app.getFilesDir(), "back.bin");
        // With false, the direction is reversed: the peer's file is read into the local path.
        FileHelper.getInstance(app).transferFile("peer-1", back.getPath(), "/data/up.bin", false, down);
        down.assertDone(data.length);
        assertArrayEquals(data, read(back));
    }

    @Test
    public void aCancelledTransferStops() throws Exception {
        LinkDevice peer = peer("peer-1");
        File source = local("up.bin", bytes(600000));
        FileHelper helper = FileHelper.getInstance(app);
        CountDownLatch cancelled = new CountDownLatch(1);
        // Cancels from inside the first progress report, so no second report should follow.
        Progress progress = new Progress() {
            @Override
            public void onProcess(int total, int offset, int status) {
                super.onProcess(total, offset, status);
                try {
                    helper.cancelTransferFile("peer-1", source.getPath(), "/data/up.bin", true, this);
                    cancelled.countDown();
                } catch (LinkException e) {
                    throw new AssertionError(e);
                }
            }
        };
        helper.transferFile("peer-1", source.getPath(), "/data/up.bin", true, progress);
        assertTrue(await(cancelled));
        // The pause gives a transfer that ignored the cancel time to report again, which the steps
        // check below would catch.
        Thread.sleep(300);
        assertEquals(1, progress.steps);
        // Exactly one report and a target shorter than the 600000-byte source show that sending
        // stopped after the cancel.
        assertTrue(on(peer, "/data/up.bin").length() < source.length());
        // Transfers on this device itself cannot be cancelled.
        assertCode(LinkException.NOT_SUPPORT, () -> new FileClient(app).cancelTransferFile(
                new LinkDevice(DeviceSelf.getSelf()), source.getPath(), "x.bin", true, progress));
    }

    @Test
    public void fileManageCopiesAndWaits() throws Exception {
        LinkDevice peer = peer("peer-1");
        // The facade is initialised with the app before its file manager is taken, the order this
        // test relies on.
        AssistantManage.getInstance().init(app);
        IFileManage files = AssistantManage.getInstance().getFileManage();
        byte[] data = bytes(200000);
        File source = local("up.bin", data);
        File back = new File(app.getFilesDir(), "back.bin");

        files.copyFileToDevice("peer-1", source.getPath(), "/data/up.bin");
        assertArrayEquals(data, read(on(peer, "/data/up.bin")));
        files.copyFileFromDevice("peer-1", "/data/up.bin", back.getPath());
        assertArrayEquals(data, read(back));

        try {
            files.copyFileFromDevice("peer-1", "/data/none.bin", back.getPath());
            fail();
        } catch (AssistantException e) {
            assertEquals(11, e.getErrorCode());
        }
    }

    /** Progress that takes peer-1 offline at the first report, runs meanwhile, and brings it back 300 ms later. */
    private Progress droppingOnce(Runnable meanwhile) {
        return new Progress() {
            // Set at the first report, so the peer drops only once; later reports only record
            // progress.
            boolean dropped;

            @Override
            public void onProcess(int total, int offset, int status) {
                super.onProcess(total, offset, status);
                if (!dropped) {
                    dropped = true;
                    service.device.setOnline("peer-1", false);
                    meanwhile.run();
                    // Bringing the peer back on a separate thread lets onProcess return at once,
                    // so the transfer sees the peer offline for about 300 ms.
                    new Thread(() -> {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ignored) {
                        }
                        service.device.setOnline("peer-1", true);
                    }).start();
                }
            }
        };
    }

    @Test
    public void aMultiTransferResumesWhenThePeerComesBack() throws Exception {
        LinkDevice peer = peer("peer-1");
        byte[] data = bytes(400000);
        File source = local("up.bin", data);
        Progress progress = droppingOnce(() -> {
        });
        // With 5000 as the last argument, the transfer is expected to outlast the 300 ms outage,
        // finish with status 0, and leave identical bytes on the peer.
        new FileClient(app).transferFileMulti(peer, source.getPath(), "/data/up.bin", true, progress, 5000);
        progress.assertDone(data.length);
        assertArrayEquals(data, read(on(peer, "/data/up.bin")));
    }

    @Test
    public void aMultiTransferFailsWhenItCannotResume() throws Exception {
        LinkDevice peer = peer("peer-1");
        File source = local("up.bin", bytes(400000));
        // The source is gone by the time the peer is back.
        Progress progress = droppingOnce(source::delete);
        // The source is deleted while the peer is offline, so the resumed transfer cannot read it
        // again and must end with -1.
        new FileClient(app).transferFileMulti(peer, source.getPath(), "/data/up.bin", true, progress, 5000);
        progress.assertFailed();
    }

    @Test
    public void aMultiTransferFailsWhenThePeerReportsItsOwnError() throws Exception {
        LinkDevice peer = peer("peer-1");
        File source = local("up.bin", bytes(1000));
        // A peer whose service answers the transfer with an error code of its own.
        service.file = new FileStub(service) {
            IFileProcessListener listener;

            @Override
            public void registerProcessListener(String deviceId, String remoteFilePath, IFileProcessListener l) {
                listener = l;
            }

            @Override
            public WriteFileResponseContent writeFile(DeviceInfo device, WriteFileRequestContent request) {
                try {
                    listener.onProcess((int) request.getSize(), 0, LinkException.ERR_TRANSFER_FAIL);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
                return new WriteFileResponseContent();
            }
        };
        Progress progress = new Progress();
        new FileClient(app).transferFileMulti(peer, source.getPath(), "/data/up.bin", true, progress, 0);
        // The peer never goes offline here, so the failure can come only from the error the peer
        // reported. assertFailed expects the client's final report to be -1.
        progress.assertFailed();
    }

    @Test
    public void aMultiTransferWithoutProgressListenerEnds() throws Exception {
        LinkDevice peer = peer("peer-1");
        byte[] data = bytes(400000);
        File source = local("up.bin", data);
        // FileMultiTransfer runs as a thread. A null listener must not keep it from finishing, and
        // the bounded join keeps a stuck transfer from hanging the test.
        FileMultiTransfer transfer = new FileMultiTransfer(app, peer, source.getPath(), "/data/up.bin", true, null);
        transfer.setCheckOnlineTimeout(5000);
        transfer.start();
        transfer.join(5000);
        assertFalse("transfer still running", transfer.isAlive());
        assertArrayEquals(data, read(on(peer, "/data/up.bin")));
    }

    @Test
    public void aMultiTransferFailsWhenThePeerStaysOffline() throws Exception {
        LinkDevice peer = peer("peer-1");
        put(peer, "/data/a.bin", bytes(400000));
        File target = new File(app.getFilesDir(), "a.bin");
        Progress progress = new Progress() {
            @Override
            public void onProcess(int total, int offset, int status) {
                // Takes the peer offline at every report, before recording it, so the peer is
                // never back within the 300 ms passed below.
                service.device.setOnline("peer-1", false);
                super.onProcess(total, offset, status);
            }
        };
        // false downloads the peer's 400000-byte file into target.
        new FileClient(app).transferFileMulti(peer, target.getPath(), "/data/a.bin", false, progress, 300);
        progress.assertFailed();
        // The download stopped part-way, so the local file is shorter than the source.
        assertTrue(target.length() < 400000);
    }

    @Test
    public void sendsOneFileToSeveralDevices() throws Exception {
        LinkDevice one = peer("peer-1");
        LinkDevice two = peer("peer-2");
        // Past 20 MB, where a percentage counted in int overflows.
        File source = new File(app.getFilesDir(), "big.bin");
        try (RandomAccessFile raf = new RandomAccessFile(source, "rw")) {
            // 22 << 20 is 23068672 bytes. The file is zeros apart from 100 random bytes written at
            // offset 0, because setLength leaves the file pointer there.
            raf.setLength(22 << 20);
            raf.write(bytes(100));
        }
        // Each device's result and highest percent are kept in concurrent collections, because
        // callbacks for the two devices may come from other threads.
        Map<String, Integer> results = new ConcurrentHashMap<>();
        Map<String, Integer> percents = new ConcurrentHashMap<>();
        List<Integer> wrong = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(2);
        new FileClient(app).copyFileToDeviceList(Arrays.asList(one, two), source.getPath(), "/data/big.bin",
                new FileClient.ICheckProcess() {
                    @Override
                    public void onResult(LinkDevice device, int result, String msg) {
                        results.put(device.getDeviceID(), result);
                        done.countDown();
                    }

                    @Override
                    public void onProcess(LinkDevice device, int percent) {
                        // Any percent outside 0 to 100 is collected and fails the test afterwards.
                        // A product such as 23068672 * 100 = 2306867200 is already above
                        // Integer.MAX_VALUE, 2147483647.
                        if (percent < 0 || percent > 100) {
                            wrong.add(percent);
                        }
                        // merge with Math::max keeps the highest percent seen, so a late or
                        // out-of-order report cannot lower it.
                        percents.merge(device.getDeviceID(), percent, Math::max);
                    }
                });
        // Waits for one onResult per device, with a longer limit than the other tests use.
        assertTrue(await(done, 30000));
        assertTrue("percentages " + wrong, wrong.isEmpty());
        for (LinkDevice device : Arrays.asList(one, two)) {
            // Result 0, together with 100 percent and the full length on each peer, marks a
            // complete copy.
            assertEquals(0, (int) results.get(device.getDeviceID()));
            assertEquals(100, (int) percents.get(device.getDeviceID()));
            assertEquals(source.length(), on(device, "/data/big.bin").length());
        }
    }

    @Test
    public void sendsSeveralFilesToSeveralDevices() throws Exception {
        LinkDevice one = peer("peer-1");
        LinkDevice two = peer("peer-2");
        byte[] a = bytes(70000);
        byte[] b = bytes(90000);
        String[] locals = {local("a.bin", a).getPath(), local("b.bin", b).getPath()};
        // The test polls below, so the copies may still be running when this call returns.
        FileClientImpl.getInstance(app).copyFileListToDeviceList(Arrays.asList(one, two), locals,
                new String[]{"/data/a.bin", "/data/b.bin"});
        for (LinkDevice device : Arrays.asList(one, two)) {
            // Polls up to 100 times 20 ms, about 2 s, until b.bin, the second file, reaches its
            // full size. Both files are then compared byte for byte.
            for (int i = 0; i < 100 && on(device, "/data/b.bin").length() < b.length; i++) {
                Thread.sleep(20);
            }
            assertArrayEquals(a, read(on(device, "/data/a.bin")));
            assertArrayEquals(b, read(on(device, "/data/b.bin")));
        }
    }

    @Test
    public void copiesOnThisDeviceThroughTheService() throws Exception {
        // Bare names are files of the service's cache, which only the service reaches.
        String self = DeviceSelf.getSelf().getDeviceID();
        byte[] data = bytes(1500000);
        // The source is written straight into the folder service.file keeps for the local device.
        Files.write(service.file.fileOf(self, "src.bin").toPath(), data);
        Progress progress = new Progress();

        FileClientImpl.getInstance(app).copyFile("src.bin", "dest.bin", progress);
        // The 1500000-byte copy is expected to end with status 0 after more than two reports.
        progress.assertDone(data.length);
        assertTrue(progress.steps > 2);
        assertArrayEquals(data, read(service.file.fileOf(self, "dest.bin")));
    }

    @Test
    public void copiesIntoANewFolderOnThisDevice() throws Exception {
        File source = local("a.raw", bytes(5000));
        // The nested folders of dest do not exist yet. copyFile is expected to create them and to
        // accept a null progress.
        File dest = new File(app.getFilesDir(), "albums/2024/a.raw");

        FileClientImpl.getInstance(app).copyFile(source.getPath(), dest.getPath(), null);
        assertArrayEquals(read(source), read(dest));
    }

    @Test
    public void readsTheLastPieceOfALocalFile() throws Exception {
        byte[] data = bytes(100);
        File file = local("short.bin", data);
        // Offset 60 with a length of 7168 on a 100-byte file gives only the last 40 bytes, indices
        // 60 to 99, not a padded 7168-byte array.
        assertArrayEquals(Arrays.copyOfRange(data, 60, 100),
                FileClientImpl.getInstance(app).readFile(file.getPath(), 60, 7168));
    }

    @Test
    public void aWriteWithoutDataLeavesTheFile() throws Exception {
        byte[] data = bytes(100);
        File file = local("keep.bin", data);
        WriteFileRequestContent request = new WriteFileRequestContent();
        // Only the name is set and no data is given. writeFile gives 10, and the file keeps its
        // 100 bytes.
        request.setName(file.getPath());
        assertCode(10, () -> FileClientImpl.getInstance(app).writeFile(DeviceSelf.getSelf(), request));
        assertArrayEquals(data, read(file));
    }

    @Test
    public void queriesMediaItems() throws Exception {
        LinkDevice peer = peer("peer-1");
        File movie = put(peer, "/data/movie.mp4", bytes(10000));
        // Registers a duration of 5000 for the file's path with the shadow retriever, so that
        // queryFile's playTime can be checked.
        ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The frame that MediaMetadataRetriever.getFrameAtTime() gives under Robolectric.
        ShadowMediaMetadataRetriever.addFrame(movie.getPath(), 1, frame);

        // Asks for the extra fields playTime and firstBitmap by name. The first entry of getDir()
        // carries the file's size and the requested fields.
        QueryFileResponseContent.FileInfo info = FileClientImpl.getInstance(app).queryFile(
                DeviceClientImpl.linkDevToDevInfo(app, peer), "/data/movie.mp4", Arrays.asList("playTime", "firstBitmap"))
                .getDir().get(0);
        assertEquals(10000, info.size);
        assertEquals("5000", info.playTime);
        assertNotNull(info.firstBitmap);
        // The first frame must come back as a non-empty value.
        assertFalse(info.firstBitmap.isEmpty());
    }

    @Test
    public void letsTheServiceReachTheAppFiles() throws Exception {
        FileClient client = new FileClient(app);
        File file = local("mine.bin", bytes(9000));
        QueryFileRequestContent request = new QueryFileRequestContent();
        request.setName(file.getPath());

        // Granting permission registers one listener with service.file, through which the service
        // can query the app's own files; revoking it removes the listener again.
        client.setFilePermission(true);
        assertEquals(1, service.file.listeners.size());
        // The registered listener answers a query for the app file with its real size, 9000 bytes.
        assertEquals(9000, service.file.listeners.get(0).queryFile(request).getDir().get(0).size);
        client.setFilePermission(false);
        assertTrue(service.file.listeners.isEmpty());
    }
}
