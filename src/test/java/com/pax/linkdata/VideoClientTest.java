/*
 * Exercises VideoClient and VideoControl against peers put straight into the link service's device
 * table. Each test adds a peer through addPeer, writes media files through filesOn when it needs
 * them, starts a play, record or sub-screen session, and checks the handle, the listener callbacks
 * and the error codes carried by LinkException. A handle is accepted only when both its high 32
 * bits and its low int are positive. Stopping the same handle twice is expected to give code 16.
 * Listeners on the VideoClientImpl singleton and on VideoControl see status messages in order, so
 * their exact sequences are asserted.
 */
package com.pax.linkdata;

import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.linkdata.deviceinfo.component.Screen;
import com.pax.retaillink.LinkService;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class VideoClientTest extends LinkTestBase {
    private VideoClient video;
    private LinkDevice self;

    @Before
    public void setUp() throws Exception {
        video = new VideoClient(app);
        // self is this device's own record, used as the play side of record sessions.
        self = new DeviceClient(app).getSelfDeviceInfo();
    }

    /**
     * The first preview size listed, 1280X720, is the size the camera test later sees reported as
     * 1280x720 on init.
     */
    private static Camera_ camera(String facing, String id) {
        Camera_ camera = new Camera_();
        camera.setName(facing);
        camera.setComponentID(id);
        camera.setPreviewSizes("1280X720;640X480");
        return camera;
    }

    /** A device online beside this one; its cameras are listed front first. */
    private LinkDevice addPeer(String id, boolean withBackCamera) throws LinkException {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(id);
        info.setDeviceName(id);
        info.setDeviceModel("A920");
        info.setBrandName("PAX");
        info.setLinkIP("127.0.0." + (id.length() + 1));
        List<Camera_> cameras = new ArrayList<>();
        // The front camera, id "1", is always first; the back camera, id "0", is added only on
        // request, so a peer built without it must refuse RECORD_BACKGROUND_CAMERA.
        cameras.add(camera("CAMERA_FACING_FRONT", "1"));
        if (withBackCamera) {
            cameras.add(camera("CAMERA_FACING_BACK", "0"));
        }
        info.setCameraList(cameras);
        Screen screen = new Screen();
        screen.setWidth(800);
        screen.setHeight(480);
        info.setScreenList(Collections.singletonList(screen));
        service.device.addDevices(Collections.singletonList(info));
        // Reads the peer back through DeviceClient, so the test uses the record the client side
        // sees, not the DeviceInfo it built.
        return new DeviceClient(app).queryDeviceInfoList(id);
    }

    /**
     * Writes a 1 KiB zero-filled file for each name at the path service.file.fileOf gives,
     * creating parent folders, and returns the bare names, which is the form startPlayMediaFile
     * takes. Calling it again recreates a deleted file.
     */
    private List<String> filesOn(String deviceID, String... names) throws Exception {
        for (String name : names) {
            File f = service.file.fileOf(deviceID, name);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1024]);
            }
        }
        return Arrays.asList(names);
    }

    /**
     * fail throws AssertionError, not LinkException, so the catch does not swallow it. Any other
     * exception propagates and fails the test. The exception's message is used as the assertion
     * message when the code differs.
     */
    private static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
            fail("expected error " + code);
        } catch (LinkException e) {
            assertEquals(e.getErrMsg(), code, e.getErrCode());
        }
    }

    /**
     * Like Runnable, but it may throw checked exceptions, so lambdas can call the client methods
     * directly.
     */
    private interface Call {
        void run() throws Exception;
    }

    @Test
    public void mediaFilesOfOneDevicePlayOnAnother() throws Exception {
        LinkDevice store = addPeer("store", false);
        List<String> files = filesOn("store", "ad1.mp4", "ad2.mp4");
        // onFailed ignores its message, so a failed play shows up only as the await on this latch
        // returning false.
        final CountDownLatch done = new CountDownLatch(1);
        ResultListener result = new ResultListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailed(String message) {
            }
        };

        long handle = video.startPlayMediaFile(store, null, files, false, result);
        assertTrue(await(done, 1000));
        assertTrue(handle >> 32 > 0 && (int) handle > 0);
        video.stopPlayMediaFile(handle, store, null, result);
        // The play session is gone.
        assertCode(16, () -> video.stopPlayMediaFile(handle, store, null, result));

        // An empty file list and a list naming a file that does not exist both give 11, even with
        // a null listener.
        assertCode(11, () -> video.startPlayMediaFile(store, null, new ArrayList<String>(), false, null));
        assertCode(11, () -> video.startPlayMediaFile(store, null, Arrays.asList("ad1.mp4", "none.mp4"), false, null));
    }

    private static ResultListener recording(String name, List<String> calls) {
        return new ResultListener() {
            @Override
            public void onSuccess() {
                calls.add(name);
            }

            @Override
            public void onFailed(String message) {
            }
        };
    }

    @Test
    public void aFailedMediaPlayDropsItsListener() throws Exception {
        LinkDevice store = addPeer("store", false);
        List<String> files = filesOn("store", "ad1.mp4");
        // The file is gone by the time the play side starts.
        IVideoStatusListener.Stub remover = new IVideoStatusListener.Stub() {
            @Override
            public void onStatusNotify(String type, String params) {
                service.file.fileOf("store", "ad1.mp4").delete();
            }
        };
        // Registered on the singleton, so it must be unregistered before the second play, or it
        // would delete the file again.
        VideoClientImpl.getInstance(app).registerStatusListener(remover);
        List<String> calls = new ArrayList<>();
        assertCode(11, () -> video.startPlayMediaFile(store, null, files, false, recording("A", calls)));
        VideoClientImpl.getInstance(app).unregisterStatusListener(remover);

        filesOn("store", "ad1.mp4");
        video.startPlayMediaFile(store, null, files, false, recording("B", calls));
        // Only "B" appears, so the listener of the failed play is never called by the later
        // successful one.
        assertEquals(Collections.singletonList("B"), calls);
    }

    @Test
    public void aCameraOrTheScreenStreamsToAnotherDevice() throws Exception {
        LinkDevice peer = addPeer("cam", true);
        // Each record type gets its own session on the same peer; each is stopped once, and a
        // second stop gives 16.
        for (int type : new int[]{VideoClient.RECORD_BACKGROUND_CAMERA, VideoClient.RECORD_FOREGROUND_CAMERA, VideoClient.RECORD_SCREEN}) {
            long handle = video.startRecordVideoAndPlay(peer, self, type, false, false);
            assertTrue(handle >> 32 > 0 && (int) handle > 0);
            video.stopRecordVideoAndPlay(handle, peer, self);
            assertCode(16, () -> video.stopRecordVideoAndPlay(handle, peer, self));
        }

        // Type 3 is refused even though the three constants above were accepted on this peer.
        assertCode(16, () -> video.startRecordVideoAndPlay(peer, self, 3, false, false));
        // Recording and playing on the same device is refused.
        assertCode(16, () -> video.startRecordVideoAndPlay(peer, peer, VideoClient.RECORD_SCREEN, false, false));
        LinkDevice frontOnly = addPeer("front", false);
        assertCode(16, () -> video.startRecordVideoAndPlay(frontOnly, self, VideoClient.RECORD_BACKGROUND_CAMERA, false, false));
    }

    @Test
    public void aStreamWithoutTheSelfDeviceReportsAnError() throws Exception {
        LinkDevice peer = addPeer("cam", true);
        // The service no longer hands out the device binder, as while it restarts.
        service.device = null;
        BinderPoolClient.getInstance(app).getServiceConnection().onServiceDisconnected(LinkService.COMPONENT);

        // With the device binder gone the code is 10, not the 16 the refused starts above give.
        assertCode(10, () -> video.startRecordVideoAndPlay(peer, self, VideoClient.RECORD_SCREEN, false, false));
    }

    @Test
    public void theScreenIsMirroredToTheSubScreen() throws Exception {
        final List<String> seen = new ArrayList<>();
        VideoClientImpl.getInstance(app).registerStatusListener(new IVideoStatusListener.Stub() {
            @Override
            public void onStatusNotify(String type, String params) {
                seen.add(type);
            }
        });
        // Without the sub-screen, the recording already started on this device is stopped again.
        assertCode(10, () -> video.startControlSubscreen());
        assertEquals(Collections.singletonList("msgTypeScreenRecordEnd"), seen);

        // The built-in sub-screen answers as the device 0000000000.
        addPeer("0000000000", false);
        // A control follows the session, though its record device is listed under no ID or IP.
        VideoControl control = new VideoControl(app);
        final List<String> views = new ArrayList<>();
        control.setPreViewListener((type, device, w, h) -> views.add(type + " " + device));
        long handle = video.startControlSubscreen();
        assertTrue(handle >> 32 > 0 && (int) handle > 0);
        assertEquals(Collections.singletonList("msgTypeScreenPlayInit null"), views);
        video.stopControlSubscreen(handle);
        assertCode(16, () -> video.stopControlSubscreen(handle));
        control.release();
    }

    @Test
    public void videoControlFollowsAndDrivesACameraSession() throws Exception {
        LinkDevice peer = addPeer("cam", true);
        VideoControl control = new VideoControl(app);
        final List<String> seen = new ArrayList<>();
        // Each preview event is recorded as "type componentID WxH".
        control.setPreViewListener((type, device, w, h) -> seen.add(type + " " + device.getCurrentComponentID() + " " + w + "x" + h));
        control.setStatusListener((type, message) -> seen.add(type));
        control.setPlaySizeChangeListener((w, h) -> seen.add(w + "x" + h));

        video.startRecordVideoAndPlay(peer, self, VideoClient.RECORD_BACKGROUND_CAMERA, false, false);
        // The back camera is the second of the list: it is found by its id, not by its position.
        assertEquals(Arrays.asList("msgTypeCameraRecordInit 0 1280x720", "msgTypeCameraRecordStart",
                "msgTypeCameraPlayInit 0 1280x720", "msgTypeCameraPlayStart"), seen);

        // Commands are refused with 16 until a surface has been set for the play start message.
        assertCode(16, control::pause);
        control.setSurface("msgTypeCameraPlayStart", new Surface(new SurfaceTexture(0)));
        control.pause();
        control.resume();
        control.seek(5);
        control.setPlaySpeed(2f);
        control.setPreviewWindowParams(0, 10, 10, 320, 240);
        control.takePhotos("/sdcard/DCIM");
        control.startSaveFile("/sdcard/video.mp4");
        control.stopSaveFile();
        control.setWatermark("PAX");
        control.startSyncMotion(1280, 720);
        control.setTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        control.stopSyncMotion();

        seen.clear();
        // The changed definition reaches the play-size listener as "640x480". Switching to camera
        // 1 re-inits play with the front camera at its first preview size, and stop ends play.
        assertTrue(control.setDefinition(640, 480));
        control.cameraSwitch(1);
        control.stop();
        assertEquals(Arrays.asList("640x480", "msgTypeCameraPlayInit 1 1280x720", "msgTypeCameraPlayEnd"), seen);
        // The session has ended, so the service refuses further commands.
        assertCode(16, control::resume);

        control.release();
    }

    @Test
    public void videoControlFollowsAFilePlay() throws Exception {
        LinkDevice store = addPeer("store", false);
        VideoControl control = new VideoControl(app);
        final List<String> seen = new ArrayList<>();
        control.setPlayTimeListener((current, total) -> seen.add(current + ":" + total));
        control.setAllCompletionListener(() -> seen.add("all"));

        long handle = video.startPlayMediaFile(store, null, filesOn("store", "a.mp4", "b.mp4"), true, null);
        // With two files, the time listener gets one "0:0" per file, then the completion listener
        // fires once.
        assertEquals(Arrays.asList("0:0", "0:0", "all"), seen);

        seen.clear();
        control.playWithNewPlayList(filesOn("store", "c.mp4"));
        assertEquals(Arrays.asList("0:0", "all"), seen);
        // A new playlist naming a missing file gives 11, as a start does.
        assertCode(11, () -> control.playWithNewPlayList(Collections.singletonList("none.mp4")));

        video.stopPlayMediaFile(handle, store, null, null);
        control.release();
    }
}
