/*
 * Tests DevicesUtils' per-app logger config file at DevicesUtils.PATH and its URL checks. Before
 * each test it records every missing ancestor folder of the config file, deepest first, then
 * creates them. After the test it deletes the file and then those folders in that same order, so
 * only folders the test created are removed.
 */
package com.pax.logger.util;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicesUtilsTest {
    private final File config = new File(DevicesUtils.PATH);
    private final Deque<File> made = new ArrayDeque<>();
    private Application app;
    private String pkg;

    @Before
    public void makeConfigFolder() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Walks up from the parent until a folder exists. For example, with PATH at /a/b/c.conf
        // and only /a present, made holds just /a/b.
        for (File f = config.getParentFile(); !f.exists(); f = f.getParentFile()) {
            made.add(f);
        }
        // mkdirs returns false when the folder already exists, which is accepted only when nothing
        // was missing.
        assertTrue(config.getParentFile().mkdirs() || made.isEmpty());
    }

    @After
    public void removeConfigFolder() {
        config.delete();
        while (!made.isEmpty()) {
            // poll takes from the head, so the deepest folder goes first and each one is empty
            // when deleted.
            made.poll().delete();
        }
    }

    @Test
    public void readLoggerConfigFindsOrAddsThisApp() throws Exception {
        // With no file, this app gets "false" and "ERROR", and that entry is written as
        // "pkg:false:ERROR".
        assertArrayEquals(new String[]{pkg, "false", "ERROR"}, DevicesUtils.readLoggerConfig(app));
        assertEquals(pkg + ":false:ERROR\n", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));

        // Lines are package:enabled:level. The ".tool" entry comes first and shares the prefix, so
        // the lookup must match the whole package name.
        Files.write(config.toPath(), (pkg + ".tool:true:DEBUG\n" + pkg + ":true:WARN\n").getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(new String[]{pkg, "true", "WARN"}, DevicesUtils.readLoggerConfig(app));
    }

    @Test
    public void allAppLoggerKeepsInstalledApps() {
        Map<String, String> levels = new HashMap<>();
        levels.put(pkg, "INFO");
        levels.put("com.example.other", "DEBUG");
        DevicesUtils.writeAllLogger(levels);
        Map<String, String> read = DevicesUtils.getAllAppLogger(app);
        // The entry for a package that is not installed is left out of the map, yet it stays in
        // the file: once the package is installed, its DEBUG level is returned.
        assertEquals(1, read.size());
        assertEquals("INFO", read.get(pkg));
        assertFalse(DevicesUtils.isInstalled(app, "com.example.other"));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(DevicesUtils.isInstalled(app, "com.example.other"));
        assertEquals("DEBUG", DevicesUtils.getAllAppLogger(app).get("com.example.other"));
    }

    @Test
    public void urlChecksNeedSchemeAndPort() {
        // judgeUrlInput needs an http or https scheme and an explicit port no higher than 65535;
        // judgeUrlAll also requires the /cls/request path.
        assertTrue(DevicesUtils.judgeUrlInput("http://logs.example.com:8080"));
        assertTrue(DevicesUtils.judgeUrlInput("https://logs.example.com:65535"));
        assertFalse(DevicesUtils.judgeUrlInput("https://logs.example.com:65536"));
        assertFalse(DevicesUtils.judgeUrlInput("ftp://logs.example.com:21"));
        assertFalse(DevicesUtils.judgeUrlInput("http://logs.example.com"));
        assertTrue(DevicesUtils.judgeUrlAll("http://logs.example.com:80/cls/request"));
        assertFalse(DevicesUtils.judgeUrlAll("http://logs.example.com:80/other"));
    }
}
