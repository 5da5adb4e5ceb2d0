/*
 * Checks that ToastUtils drops a toast shown right after another one. It also checks that a call
 * passing 20, made after a 30 ms sleep, is shown.
 */
package com.pax.commonlib.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastShowsOnceWithinItsWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ToastUtils.showToast(app, "first");
        // The second call comes immediately and is dropped, so the count stays 1 and the latest
        // text is still "first".
        ToastUtils.showToast(app, "again");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("first", ShadowToast.getTextOfLatestToast());

        // The 30 ms sleep exceeds the 20 passed below, so that toast is shown and the count
        // reaches 2.
        Thread.sleep(30);
        ToastUtils.showToast(app, "later", 20);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("later", ShadowToast.getTextOfLatestToast());
    }
}
