package com.pax.linkdata;

import android.app.Application;
import android.os.Looper;

import com.pax.retaillink.LinkService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK against the stand-in link service before each test, as an app does: the host's
 * part of binding, then ClientSdk.init, waiting for onSuccess. The SDK's singletons are cleared
 * first so that each test gets its own service and application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LinkTestBase {
    protected Application app;
    protected LinkService service;

    @Before
    public void startSdk() throws Exception {
        // Clear before fetching the application, so that no singleton left by an earlier test
        // still holds that test's application or service.
        clearSingletons();
        app = RuntimeEnvironment.getApplication();
        service = LinkService.install(app);
        CountDownLatch started = new CountDownLatch(1);
        ClientSdk.getInstance(app).init(new InitListener() {
            @Override
            public void onSuccess() {
                started.countDown();
            }

            @Override
            public void onFailed(String err) {
            }
        });
        // onFailed does nothing, so an init failure shows up only as this assertion after the
        // 10-second wait.
        assertTrue("SDK did not start", await(started));
    }

    /** Waits for the latch, running the main looper meanwhile. */
    protected static boolean await(CountDownLatch latch) throws InterruptedException {
        return await(latch, 10000);
    }

    /**
     * Returns false once millis have passed. With millis of zero or less it returns false without
     * checking the latch.
     */
    protected static boolean await(CountDownLatch latch, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when it is idled here. Without this, a
            // listener answered through the main thread never fires.
            shadowOf(Looper.getMainLooper()).idle();
            if (latch.await(20, TimeUnit.MILLISECONDS)) {
                return true;
            }
        }
        return false;
    }

    /** Sets to null every static, non-final field of the library's classes that holds its own class. */
    protected static void clearSingletons() throws Exception {
        // Finds the directory holding the library's compiled classes from where
        // BinderPoolClient.class was loaded. This needs a plain "file" directory, since File(URI)
        // rejects any other scheme.
        String name = BinderPoolClient.class.getName().replace('.', '/') + ".class";
        String url = LinkTestBase.class.getClassLoader().getResource(name).toString();
        File root = new File(java.net.URI.create(url.substring(0, url.length() - name.length())));
        clear(root, root);
    }

    private static void clear(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clear(root, f);
                continue;
            }
            // For example "com/pax/linkdata/ClientSdk.class" becomes "com.pax.linkdata.ClientSdk"
            // by dropping the 6 characters of ".class". Nested classes keep their "$" names.
            String path = root.toURI().relativize(f.toURI()).getPath();
            if (!path.endsWith(".class")) {
                continue;
            }
            Class<?> c = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'), false,
                    LinkTestBase.class.getClassLoader());
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                // Only fields typed exactly as their own class are treated as singletons. Final
                // fields and fields of any other type are left as they are.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
