/*
 * Exercises AudioClient against the test service. Peers are added as DeviceInfo records. Each test
 * drives intercom, file recording, file playback, mute or broadcast calls. Status pushes reach one
 * shared listener and are kept in arrival order as "code:text" strings. setUp builds a new client
 * and reads this device's ID, which appears in many expected strings. The listener must be
 * registered before the calls whose pushes are checked, and events is cleared between phases so
 * each assertion sees only that phase's pushes.
 */
package com.pax.linkdata;

import android.media.AudioFormat;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AudioClientTest extends LinkTestBase {
    private AudioClient audio;
    private LinkDevice self;
    private String selfID;
    /** Status pushes seen by the listener, as "code:text". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every test registers this same stub. It only appends, so the ordering assertions depend on
     * pushes arriving in the order the calls produce them.
     */
    private final IAudioStatusListener.Stub statusListener = new IAudioStatusListener.Stub() {
        @Override
        public void onStatusNotify(int msgType, String params) {
            events.add(msgType + ":" + params);
        }
    };

    @Before
    public void setUp() throws Exception {
        audio = new AudioClient(app);
        self = new DeviceClient(app).getSelfDeviceInfo();
        selfID = self.getDeviceID();
    }

    private LinkDevice addPeer(String id) throws LinkException {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(id);
        info.setDeviceName(id);
        info.setDeviceModel("A920");
        info.setBrandName("PAX");
        info.setLinkIP("127.0.0." + (id.length() + 1));
        service.device.addDevices(Collections.singletonList(info));
        return new DeviceClient(app).queryDeviceInfoList(id);
    }

    /**
     * Both callbacks count the latch down, so a waiter is released on failure too. The failure
     * text lands in failure[0], which stays null on success; that slot is the only way the caller
     * can tell the two outcomes apart.
     */
    private static ResultListener listener(final CountDownLatch done, final String[] failure) {
        return new ResultListener() {
            @Override
            public void onSuccess() {
                done.countDown();
            }

            @Override
            public void onFailed(String message) {
                failure[0] = message;
                done.countDown();
            }
        };
    }

    @Test
    public void intercomRecordsOnOneDeviceAndPlaysOnTheOther() throws Exception {
        LinkDevice peer = addPeer("peer");
        audio.registerStatusListener(statusListener);

        // Starting intercom from self to peer yields exactly three pushes in this order: codes 1
        // and 3 carrying this device's ID, then 16 carrying the peer's.
        audio.startRecordAudioAndPlay(self, peer);
        assertEquals(Arrays.asList("1:" + selfID, "3:" + selfID, "16:peer"), events);

        events.clear();
        // Stopping yields code 5 for the recorder and 18 for the player. events was cleared first,
        // so only these two are compared.
        audio.stopRecordAudioAndPlay(self, peer);
        assertEquals(Arrays.asList("5:" + selfID, "18:peer"), events);

        // Nothing records any more, so a second stop of the recorder is refused.
        try {
            audio.stopRecordAudioAndPlay(self, peer);
            fail();
        } catch (LinkException e) {
            assertEquals(LinkException.ERR_EXECUTE_FAILED, e.getErrCode());
        }
    }

    @Test
    public void recordingToAFileBringsItBackInTheFormatAsked() throws Exception {
        LinkDevice peer = addPeer("recorder");
        File local = new File(app.getFilesDir(), "out/voice.wav");
        local.getParentFile().mkdirs();

        // Asks the peer to record 8-bit PCM into a file whose final place is the local path. The
        // sleep keeps start and stop apart before the length check below.
        audio.startRecordAudioToFile(peer, AudioFormat.ENCODING_PCM_8BIT, local.getPath());
        Thread.sleep(20);
        audio.stopRecordAudioToFile(peer, local.getPath());

        // A canonical WAV header is 44 bytes, so a longer file holds samples. Offset 34 is the
        // header's bits-per-sample field, which must read 8 to match ENCODING_PCM_8BIT.
        assertTrue(local.length() > 44);
        try (RandomAccessFile wav = new RandomAccessFile(local, "r")) {
            wav.seek(34);
            assertEquals(8, wav.read());
        }
        // After the stop, no voice.wav remains in the recorder's storage on the service side; the
        // recording exists only at the local path.
        assertFalse(service.file.fileOf("recorder", "voice.wav").exists());
    }

    @Test
    public void localFilesPlayOnADeviceWithTheResult() throws Exception {
        LinkDevice peer = addPeer("player");
        List<String> files = new ArrayList<>();
        // Two files share the name ding.wav under different folders. Both full paths go in the
        // list, and each file holds 4096 zero bytes.
        for (String name : new String[]{"a/ding.wav", "b/ding.wav"}) {
            File f = new File(app.getFilesDir(), name);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[4096]);
            }
            files.add(f.getPath());
        }
        CountDownLatch done = new CountDownLatch(1);
        String[] failure = {null};
        ResultListener result = listener(done, failure);

        audio.startPlayAudioFile(peer, files, result);
        // Either callback releases the latch, so failure[0] must also be null to show that
        // onSuccess fired.
        assertTrue(await(done));
        assertEquals(null, failure[0]);
        audio.stopPlayAudioFile(peer, result);
    }

    @Test
    public void muteIsKeptPerDevice() throws Exception {
        LinkDevice peer = addPeer("speaker");
        // Mute is stored per device: muting the peer leaves this device unmuted, and clearing it
        // reads back false.
        audio.setMute(peer, true);
        assertTrue(audio.isMute(peer));
        assertFalse(audio.isMute(self));
        audio.setMute(peer, false);
        assertFalse(audio.isMute(peer));
    }

    @Test
    public void listenersGetStatusAndDataUntilUnregistered() throws Exception {
        LinkDevice peer = addPeer("mic");
        final List<byte[]> data = new ArrayList<>();
        IAudioDataListener.Stub dataListener = new IAudioDataListener.Stub() {
            @Override
            public void onAudioData(byte[] bytes) {
                data.add(bytes);
            }
        };
        audio.registerStatusListener(statusListener);
        audio.registerDataListener(dataListener);

        // Here the peer records and this device plays, so the recorder's stop push is "5:mic".
        audio.startRecordAudioAndPlay(peer, self);
        Thread.sleep(20);
        audio.stopRecordAudioAndPlay(peer, self);
        // One start/stop session delivers exactly one non-empty data chunk.
        assertEquals(1, data.size());
        assertTrue(data.get(0).length > 0);
        assertTrue(events.contains("5:mic"));

        audio.unregisterStatusListener(statusListener);
        audio.unregisterDataListener(dataListener);
        events.clear();
        // With both listeners unregistered, a second session adds no data chunk and no status
        // push.
        audio.startRecordAudioAndPlay(peer, self);
        audio.stopRecordAudioAndPlay(peer, self);
        assertEquals(1, data.size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void broadcastPlaysThisDevicesMicrophoneOnEveryOnlineDevice() throws Exception {
        addPeer("left");
        addPeer("right");
        audio.registerStatusListener(statusListener);
        // startAudioBroadcast is called on the implementation singleton rather than on
        // AudioClient.
        AudioClientImpl impl = AudioClientImpl.getInstance(app);

        impl.startAudioBroadcast();
        // Both peers get a player start (16), and this device gets a record start (3).
        assertTrue(events.containsAll(Arrays.asList("16:left", "16:right", "3:" + selfID)));
        // The players are started before this device records.
        assertTrue(events.indexOf("16:right") < events.indexOf("3:" + selfID));

        events.clear();
        impl.stopAudioBroadcast();
        // Stopping mirrors the start: 18 for each player and 5 for this device's recorder.
        assertTrue(events.containsAll(Arrays.asList("18:left", "18:right", "5:" + selfID)));
    }
}
