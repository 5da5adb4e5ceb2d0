/*
 * Tests MiscHelper against the link service from LinkTestBase. Each effect is read back from the
 * state map that the channel keeps for the self device, which is where calls with a null device ID
 * land. It covers data exchange routed to a listener by target owner, the file-type rule in
 * installFile, the power commands, and the app listing.
 */
package com.pax.egarden.devicekit;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pax.linkdata.AppInfo;
import com.pax.linkdata.IExchangeDataListener;
import com.pax.linkdata.LinkTestBase;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MiscHelperTest extends LinkTestBase {

    /**
     * Returns the channel's state map for this device; installs, reboot counts and power state are
     * recorded there as strings.
     */
    private Map<String, String> selfState() {
        return service.channel.deviceState.get(service.device.self().getDeviceID());
    }

    @Test
    public void dataListenerServesExchangeUntilUnregistered() throws Exception {
        MiscHelper helper = MiscHelper.getInstance(app);
        // Doubles intArg1, so a reply of 42 for 21 proves the answer came from this listener.
        IExchangeDataListener listener = req -> {
            ExchangeDataResponseContent rsp = new ExchangeDataResponseContent();
            rsp.setIntArg1(req.getIntArg1() * 2);
            return rsp;
        };
        helper.registerDataListener("com.demo.owner", listener);
        ExchangeDataRequestContent req = new ExchangeDataRequestContent();
        req.setTargetOwner("com.demo.owner");
        req.setIntArg1(21);
        // A null device ID sends the exchange to this device, where the listener registered for
        // the request's target owner answers.
        assertEquals(42, helper.exchangeData(null, req).getIntArg1());

        // Unregistering with the same owner and listener makes the next exchange fail with
        // ERR_NO_LISTENER instead of reaching the old listener.
        helper.unregisterDataListener("com.demo.owner", listener);
        try {
            helper.exchangeData(null, req);
            fail("the listener still answered after unregistering");
        } catch (LinkException e) {
            assertEquals(LinkException.ERR_NO_LISTENER, e.getErrCode());
        }
    }

    @Test
    public void installFileChecksModelAndType() throws Exception {
        MiscHelper helper = MiscHelper.getInstance(app);
        File apk = new File(app.getCacheDir(), "demo.apk");
        // An empty file is enough here: the test checks only the type rule and the recorded path.
        new FileOutputStream(apk).close();
        try {
            // The self device here takes app files but not OS files. An OS file is refused with
            // ERR_INVALID_PARAMTERS, while an app file's path is recorded under
            // "installed.FILE_TYPE_APP".
            helper.installFile(null, "", apk.getAbsolutePath(), "FILE_TYPE_OS");
            fail("an Android device took an OS file");
        } catch (LinkException e) {
            assertEquals(LinkException.ERR_INVALID_PARAMTERS, e.getErrCode());
        }
        helper.installFile(null, "", apk.getAbsolutePath(), "FILE_TYPE_APP");
        assertEquals(apk.getPath(), selfState().get("installed.FILE_TYPE_APP"));
    }

    @Test
    public void powerCommandsAndAppListReachTheDevice() throws Exception {
        // Installs a package in the shadow PackageManager so getAllAppInfo has a known entry; its
        // package name, label and versionName are what the loop below matches.
        PackageInfo demo = new PackageInfo();
        demo.packageName = "com.demo.app";
        demo.versionName = "2.1";
        demo.applicationInfo = new ApplicationInfo();
        demo.applicationInfo.packageName = "com.demo.app";
        demo.applicationInfo.nonLocalizedLabel = "Demo";
        shadowOf(app.getPackageManager()).installPackage(demo);
        MiscHelper helper = MiscHelper.getInstance(app);

        // A reboot raises the "reboots" count to "1" and a shutdown sets "power" to "off".
        helper.reboot(null, "");
        helper.shutdown(null, "");
        assertEquals("1", selfState().get("reboots"));
        assertEquals("off", selfState().get("power"));
        List<AppInfo> apps = helper.getAllAppInfo(null, "");
        boolean listed = false;
        for (AppInfo info : apps) {
            // Other packages may be listed as well, so one entry matching all three fields is
            // enough.
            listed |= info.appID.equals("com.demo.app") && info.appName.equals("Demo") && info.appVer.equals("2.1");
        }
        assertTrue(listed);
    }
}
