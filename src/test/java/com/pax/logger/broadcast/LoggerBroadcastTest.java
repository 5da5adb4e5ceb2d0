/*
 * Checks that broadcasts change LogUtil at run time. DevicesUtils sends log-state and log-level
 * broadcasts, and date- or time-change intents make the file writer start a new file and delete
 * old archives. Each broadcast takes effect only after the main looper is idled. restore() turns
 * LogUtil's static switches back to off and ERROR, so later tests start from the same state.
 */
package com.pax.logger.broadcast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pax.logger.util.DevicesUtils;
import com.pax.util.LogUtil;
import com.pax.util.LogUtilTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoggerBroadcastTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restore() {
        LogUtil.setLogEnable(false);
        LogUtil.setWriteLogFile(false);
        LogUtil.setLogLevel("ERROR");
    }

    @Test
    public void broadcastsSwitchLogcatAndLevel() throws Exception {
        File dir = LogUtilTest.init(app, true, "app");
        DevicesUtils.sendLogStateBroadcast(app, true, app.getPackageName());
        DevicesUtils.sendLogLevelBroadcast(app, "WARN", app.getPackageName());
        // Robolectric queues the broadcasts on the main looper; idling delivers them before
        // anything is logged.
        shadowOf(Looper.getMainLooper()).idle();
        LogUtil.i("B", "info-line");
        LogUtil.w("B", "warn-line");
        // Logcat gets both lines, while the file, checked next, must hold the WARN line without
        // the INFO one.
        assertEquals(2, ShadowLog.getLogsForTag("B").size());
        assertFalse(LogUtilTest.awaitLog(dir, "warn-line").contains("info-line"));

        DevicesUtils.sendLogStateBroadcast(app, false, app.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        LogUtil.w("B", "quiet");
        // The count stays at 2 after logging is disabled.
        assertEquals(2, ShadowLog.getLogsForTag("B").size());
    }

    @Test
    public void dateChangeStartsANewFileAndRemovesOldOnes() throws Exception {
        File dir = LogUtilTest.init(app, false, "app");
        LogUtil.e("D", "yesterday-line");
        LogUtilTest.awaitLog(dir, "yesterday-line");
        // An archive named nine days back. It survives a date change while the writer's current
        // date is still today.
        File old = new File(dir, "app_" + LogUtilTest.fileDate(9) + "_120000.log.zip");
        assertTrue(old.createNewFile());
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.exists());

        // The file was opened on an earlier day.
        Field handler = Class.forName("com.pax.logger.write.WriteLogStrategy").getDeclaredField("handler");
        handler.setAccessible(true);
        Object writeHandler = handler.get(LogUtilTest.writer());
        // Setting mCurrentDate to an earlier day makes the time-change broadcast start a new file
        // and delete the nine-day archive.
        writeHandler.getClass().getField("mCurrentDate").set(writeHandler, "2000-01-01");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(old.exists());

        LogUtil.e("D", "today-line");
        assertFalse(LogUtilTest.awaitLog(dir, "today-line").contains("yesterday-line"));
        // The new file no longer holds the earlier line, and exactly one archive is left once the
        // nine-day one is gone.
        assertEquals(1, dir.list((d, name) -> name.endsWith(".log.zip")).length);
    }
}
