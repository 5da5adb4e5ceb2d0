/*
 * Tests MediaFileUtils against a Robolectric fake of MediaMetadataRetriever that is fed a
 * duration, a frame or an exception for each path. It covers the good path (play time, first
 * frame, scaled base64 thumbnail and decoding back) and the empty results for unreadable media,
 * empty paths and a null bitmap.
 */
package com.pax.commonlib.file;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {

    @Test
    public void playTimeAndFirstFrame() {
        Application app = RuntimeEnvironment.getApplication();
        String video = new File(app.getFilesDir(), "clip.mp4").getPath();
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The fake returns this duration string for the path, so getPlayTime must pass it through
        // unchanged.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        // getFrameAtTime() asks for the frame at time 1.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);

        assertEquals("1500", MediaFileUtils.getPlayTime(video));
        // getBitmap returns the fed frame at full size, 320 wide.
        assertEquals(320, MediaFileUtils.getBitmap(video).getWidth());
        // Scales the 320 by 240 frame to 120 by 90 and encodes it; the two decode checks below
        // confirm that exact size.
        String base64 = MediaFileUtils.getBitmapString(video, 120, 90);
        assertFalse(base64.isEmpty());
        Bitmap decoded = MediaFileUtils.stringToBitmap(base64);
        assertEquals(120, decoded.getWidth());
        assertEquals(90, decoded.getHeight());
        // The whole frame is red, so the centre pixel (60, 45) must still be red after scaling and
        // encoding.
        assertEquals(Color.RED, decoded.getPixel(60, 45));
        // Only the height is checked: a 320 by 240 frame asked for 160 by 160 must come back 160
        // tall.
        assertEquals(160, MediaFileUtils.scaleBitmap(frame, 160, 160).getHeight());
    }

    @Test
    public void unreadableMediaGivesEmptyResults() {
        String broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.mp4").getPath();
        // Makes reading this path throw, to test how each helper handles a failed read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken), new IllegalArgumentException("bad"));
        assertEquals("", MediaFileUtils.getPlayTime(broken));
        // An empty path gives an empty play time as well.
        assertEquals("", MediaFileUtils.getPlayTime(""));
        assertNull(MediaFileUtils.getBitmap(broken));
        assertEquals("", MediaFileUtils.getBitmapString(broken, 120, 90));
        // A null input bitmap gives null instead of throwing.
        assertNull(MediaFileUtils.scaleBitmap(null, 120, 90));
    }
}
