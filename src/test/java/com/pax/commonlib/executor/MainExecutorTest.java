/*
 * Checks that commands given from another thread run on the main looper, and that a delayed
 * command runs only after its delay has passed.
 */
package com.pax.commonlib.executor;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainExecutorTest {

    @Test
    public void commandsRunOnTheMainThreadInTime() throws Exception {
        List<String> ran = new ArrayList<>();
        // Queued on the main looper 500 ms in the future.
        MainExecutor.executeDelay(() -> ran.add("delayed"), 500);
        // Posted from a worker thread; the assertion inside checks that the command runs on the
        // main thread, not on the worker.
        Thread worker = new Thread(() -> MainExecutor.execute(() -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            ran.add("now");
        }));
        worker.start();
        worker.join();
        // The worker has finished, yet nothing has run, because the main looper has not been run
        // in this test.
        assertTrue(ran.isEmpty());
        // Runs only what is due now, so "now" runs and the delayed command stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
        // Moves the clock 500 ms ahead, which makes the delayed command due and puts it after
        // "now".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[now, delayed]", ran.toString());
    }
}
