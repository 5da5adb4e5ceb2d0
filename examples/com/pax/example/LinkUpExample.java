/*
 * Starts the SDK under Robolectric and prints what the device client reports. The calls run in a
 * fixed order: the link service is installed on the application, init is started and waited for
 * through a latch, and only then does DeviceClient read its own device and the online list.
 */
package com.pax.example;

import android.app.Application;
import android.os.Looper;

import com.pax.egarden.devicekit.LinkUpSdk;
import com.pax.linkdata.DeviceClient;
import com.pax.linkdata.InitListener;
import com.pax.linkdata.LinkDevice;
import com.pax.retaillink.LinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example: an app starts the SDK and lists the devices it can reach. Under Robolectric the host's
 * part (the link service, here its stand-in) is installed first.
 * Run: mvn -B -q test -Dtest=LinkUpExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LinkUpExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LinkService.install(app);

        // Only onSuccess counts this latch down; onFailed just prints, so a failed init leaves the
        // wait loop to run to its cap.
        CountDownLatch started = new CountDownLatch(1);
        LinkUpSdk.getInstance(app).init(new InitListener() {
            @Override
            public void onSuccess() {
                started.countDown();
            }

            @Override
            public void onFailed(String err) {
                System.out.println("init failed: " + err);
            }
        });
        // Each pass waits 20 ms for the latch and then runs the tasks queued on Robolectric's main
        // looper, so main-thread work can move forward; 500 passes cap the wait at about 10
        // seconds.
        for (int i = 0; i < 500 && !started.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        DeviceClient client = new DeviceClient(app);
        LinkDevice self = client.getSelfDeviceInfo();
        System.out.println("self device: " + self.getDeviceID() + " " + self.getDeviceName()
                + " (" + self.getBrandName() + " " + self.getDeviceModel() + ")");
        for (LinkDevice device : client.queryDeviceInfoList()) {
            System.out.println("online device: " + device.getDeviceID() + " " + device.getDeviceName());
        }
    }
}
