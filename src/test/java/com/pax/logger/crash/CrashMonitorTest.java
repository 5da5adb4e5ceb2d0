/*
 * Tests CrashMonitor's uncaught-exception handling: it writes each crash to a text file under a
 * crash/<month> folder, deletes month folders older than last month on init, can add custom lines
 * and can pass the exception on to the previous handler. setUp saves the default handler and
 * clears the private singleton sCrashMonitor by reflection, so each test builds its own monitor.
 * tearDown puts the saved handler back, so one test's monitor does not handle another test's
 * crashes.
 */
package com.pax.logger.crash;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {
    private Thread.UncaughtExceptionHandler saved;
    private Application app;

    @Before
    public void setUp() throws Exception {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        Field monitor = CrashMonitor.class.getDeclaredField("sCrashMonitor");
        monitor.setAccessible(true);
        monitor.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    /**
     * Folder name, in CrashMonitor's own directory format, of the month `ago` months back; 0 gives
     * the current month.
     */
    private static String month(int ago) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -ago);
        return CrashMonitor.SIMPLE_DATE_FORMAT_DIR.format(c.getTime());
    }

    /**
     * The default uncaught handler runs on the failing thread before it ends, so join returns only
     * after the crash file is written.
     */
    private static void crashOnAThread(String message) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        t.start();
        t.join();
    }

    @Test
    public void crashIsWrittenAndOldMonthsRemoved() throws Exception {
        File root = new File(app.getFilesDir(), "crash");
        File twoAgo = new File(root, month(2));
        File lastMonth = new File(root, month(1));
        // Creates crash/<two months ago> through the parent of the file, and crash/<last month>.
        assertTrue(new File(twoAgo, "app_old.txt").getParentFile().mkdirs() && lastMonth.mkdirs());
        assertTrue(new File(twoAgo, "app_old.txt").createNewFile());

        CrashMonitor.getCrashMonitor(app, app.getFilesDir().getPath()).init("demo");
        // init removes the two-month-old folder with its file but keeps last month's.
        assertFalse(twoAgo.exists());
        assertTrue(lastMonth.exists());

        crashOnAThread("boom");
        File[] files = new File(root, month(0)).listFiles();
        assertEquals(1, files.length);
        // The file name starts with the name passed to init, then a dash-separated date and nine
        // digits.
        assertTrue(files[0].getName().matches("demo_\\d{4}-\\d{2}-\\d{2}_\\d{9}\\.txt"));
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: boom"));
    }

    @Test
    public void crashIsWrittenUnderANewFolder() throws Exception {
        // A nested path that does not exist yet; the crash folders are created under it.
        File path = new File(app.getFilesDir(), "pos/crashlogs");
        CrashMonitor.getCrashMonitor(app, path.getPath()).init("demo");

        crashOnAThread("boom");
        assertEquals(1, new File(path, "crash/" + month(0)).listFiles().length);
    }

    @Test
    public void customHandlerAddsInfoAndDebugModeChains() throws Exception {
        AtomicReference<Throwable> chained = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.set(e));
        // The debug status property, read through the Robolectric shadow, is set to "1" for this
        // test only.
        ShadowSystemProperties.override("sys.auth.AppDebugStatus", "1");
        final boolean[] crashed = {false};
        CrashMonitor monitor = CrashMonitor.getCrashMonitor(app);
        // A second call returns the same instance and ignores the new path.
        assertSame(monitor, CrashMonitor.getCrashMonitor(app, "/elsewhere"));
        monitor.setCrashHandler(new CrashMonitor.CrashHandler() {
            @Override
            protected void addCustomInfo(HashMap<String, String> map) {
                map.put("version", "1.2.3");
            }

            @Override
            protected void onCrash() {
                crashed[0] = true;
            }
        });
        monitor.init("demo");
        // init alone does not call the previous handler.
        assertNull(chained.get());

        crashOnAThread("debug boom");
        assertTrue(crashed[0]);
        // The previous handler receives the same exception after onCrash has run.
        assertEquals("debug boom", chained.get().getMessage());
        // With no path given, the crash file is read from the external cache folder.
        File[] files = new File(app.getExternalCacheDir(), "crash/" + month(0)).listFiles();
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        // Custom info is written as a "key=value" line.
        assertTrue(text.contains("version=1.2.3\n") && text.contains("debug boom"));
    }
}
