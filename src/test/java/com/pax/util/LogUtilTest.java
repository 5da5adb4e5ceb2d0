/*
 * Tests LogUtil's file and logcat output, its level filter, the removal of old and excess files
 * and the extra named writers. Its static helpers init, writer, awaitLog and fileDate are also
 * used by LoggerBroadcastTest. LogUtil keeps its writer and extra writers in static fields, so
 * init clears them by reflection before calling LogUtil.init, and restore() resets the static
 * switches and size limit after every test. File output is checked by polling the log folder.
 */
package com.pax.util;

import android.app.Application;

import com.pax.logger.write.LogStrategy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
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
        LogUtil.setMaxSize(100 * 1024 * 1024);
    }

    /** Drops the writers of earlier tests, then starts logging to this test's cache folder. */
    public static File init(Application app, boolean writeFile, String fileName) throws Exception {
        Field strategy = LogUtil.class.getDeclaredField("sLogStrategy");
        strategy.setAccessible(true);
        strategy.set(null, null);
        Field exMap = LogUtil.class.getDeclaredField("exMap");
        exMap.setAccessible(true);
        ((Map<?, ?>) exMap.get(null)).clear();
        LogUtil.setLogLevel("ERROR");
        LogUtil.init(app, "T", false, writeFile, fileName);
        return new File(app.getExternalCacheDir(), "log");
    }

    /**
     * Reads the current writer by reflection, so LoggerBroadcastTest can reach its internal
     * handler.
     */
    public static LogStrategy writer() throws Exception {
        Field strategy = LogUtil.class.getDeclaredField("sLogStrategy");
        strategy.setAccessible(true);
        return (LogStrategy) strategy.get(null);
    }

    /** The text of the .log files in dir, once it holds marker. */
    public static String awaitLog(File dir, String marker) throws Exception {
        String text = "";
        for (int i = 0; i < 250 && !text.contains(marker); i++) {
            Thread.sleep(20);
            text = "";
            File[] files = dir.listFiles((d, name) -> name.endsWith(".log"));
            for (File f : files == null ? new File[0] : files) {
                text += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        assertTrue("no " + marker + " in " + dir, text.contains(marker));
        return text;
    }

    /**
     * Date part of log file names, MMddyyyy, for the day `daysAgo` days back.
     */
    public static String fileDate(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("MMddyyyy", Locale.US).format(c.getTime());
    }

    @Test
    public void logWritesAtTheChosenLevel() throws Exception {
        File dir = init(app, true, "app");
        LogUtil.d("T", "debug-before");
        LogUtil.setLogLevel("DEBUG");
        // An unknown level name leaves DEBUG in force. So the debug line is written, verbose is
        // filtered out, and the line sent while the level was ERROR is missing.
        LogUtil.setLogLevel("NOSUCHLEVEL");
        LogUtil.v("T", "verbose-line");
        LogUtil.d("T", "debug-line");
        LogUtil.e("T", "error-line");
        String text = awaitLog(dir, "error-line");
        assertTrue(text.contains("DEBUG\tT\t") && text.contains("debug-line"));
        assertFalse(text.contains("verbose-line") || text.contains("debug-before"));
        String[] names = dir.list();
        assertEquals(1, names.length);
        // Exactly one file, named prefix_8 digits_6 digits.log.
        assertTrue(names[0], names[0].matches("app_\\d{8}_\\d{6}\\.log"));

        LogUtil.setWriteLogFile(false);
        LogUtil.w("T", "warn-off");
        LogUtil.e("T", "error-off");
        // With file writing off, the ERROR line still reaches the file but the WARN line does not.
        assertFalse(awaitLog(dir, "error-off").contains("warn-off"));

        // Nothing reaches logcat until setLogEnable(true), even though lines were already written
        // to the file.
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        LogUtil.setLogEnable(true);
        LogUtil.i("T", "to-logcat");
        assertTrue(ShadowLog.getLogsForTag("T").get(0).msg.endsWith("to-logcat"));
        assertTrue(LogUtil.getStackTrace(new IllegalStateException("bad", new RuntimeException("root")))
                .contains("IllegalStateException: bad"));
    }

    @Test
    public void initRemovesFilesOlderThanAWeek() throws Exception {
        File cache = app.getExternalCacheDir();
        File logDir = new File(cache, "log");
        File exDir = new File(cache, "exlog/pay");
        assertTrue(logDir.mkdirs() && exDir.mkdirs());
        // Files 10 and 8 days old are deleted, including one under the extra-writer folder
        // exlog/pay. The 6-day file and a name without the log pattern stay, and so does the exlog
        // folder.
        File old = new File(logDir, "my_app_" + fileDate(10) + "_101010.log.zip");
        File recent = new File(logDir, "my_app_" + fileDate(6) + "_101010.log");
        File oldEx = new File(exDir, "pay_" + fileDate(8) + "_000000.log");
        File other = new File(logDir, "notes.txt");
        for (File f : new File[]{old, recent, oldEx, other}) {
            assertTrue(f.createNewFile());
        }
        init(app, false, "my_app");
        assertFalse(old.exists() || oldEx.exists());
        assertTrue(recent.exists() && other.exists() && exDir.isDirectory());
    }

    @Test
    public void excessFilesGoOldestFirst() throws Exception {
        File dir = init(app, false, "app");
        File december = new File(dir, "app_12312025_235959.log.zip");
        File january = new File(dir, "app_01012026_000001.log.zip");
        Files.write(december.toPath(), new byte[1000]);
        Files.write(january.toPath(), new byte[1000]);
        assertTrue(december.setLastModified(System.currentTimeMillis() - 2 * 86400000L));
        assertTrue(january.setLastModified(System.currentTimeMillis() - 86400000L));
        // The limit is set just above 2 MiB. Of two 1000-byte archives, the one older by both name
        // and modification time is removed first.
        LogUtil.setMaxSize(2 * 1024 * 1024 + 1500);
        LogUtil.e("T", "first-line");
        awaitLog(dir, "first-line");
        assertFalse(december.exists());
        assertTrue(january.exists());
    }

    @Test
    public void extraWriterLogsUntilRemoved() throws Exception {
        init(app, true, "app");
        File dir = new File(app.getExternalCacheDir(), "exlog/pay");
        // The level set here also filters the extra writer, so only its warn and error lines are
        // written.
        LogUtil.setLogLevel("WARN");
        LogUtil.addExWriter("pay");
        assertTrue(LogUtil.hasExWriter("pay"));
        LogUtil.exv("pay", "P", "ex-verbose");
        LogUtil.exd("pay", "P", "ex-debug");
        LogUtil.exi("pay", "P", "ex-info");
        LogUtil.exw("pay", "P", "ex-warn");
        LogUtil.exe("pay", "P", "ex-error");
        String text = awaitLog(dir, "ex-error");
        assertTrue(text.contains("ex-warn"));
        assertFalse(text.contains("ex-verbose") || text.contains("ex-debug") || text.contains("ex-info"));
        // Logging to a writer that was never added does not throw.
        LogUtil.exe("unknown", "P", "nowhere");

        LogUtil.removeExWriter("pay");
        assertFalse(LogUtil.hasExWriter("pay"));
        LogUtil.exe("pay", "P", "after-remove");
        // Waits for any late write before checking that the removed writer added nothing and left
        // one file in its folder.
        Thread.sleep(300);
        assertFalse(awaitLog(dir, "ex-error").contains("after-remove"));
        assertEquals(1, dir.list().length);
    }
}
