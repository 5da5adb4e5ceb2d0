/*
 * Checks NetworkUtils in three ways: against connectivity states set on Robolectric's shadow
 * ConnectivityManager, against the host's own interface addresses, and against a real TCP listener
 * on localhost. The connectivity helper replaces the active NetworkInfo before each group of
 * assertions, so every call sees only the latest state set.
 */
package com.pax.commonlib.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Builds a NetworkInfo of the given type with subtype 0 and available true. Its detailed state
     * and its connected flag both follow connected, and it is installed as the active network.
     */
    private static void activeNetwork(Application app, int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void connectedMeansWifiOrEthernet() {
        Application app = RuntimeEnvironment.getApplication();
        activeNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkUtils.isNetConnected(app) && NetworkUtils.isWifiConnected(app));
        // Ethernet counts as connected for isNetConnected but not as Wi-Fi.
        activeNetwork(app, ConnectivityManager.TYPE_ETHERNET, true);
        assertTrue(NetworkUtils.isNetConnected(app));
        assertFalse(NetworkUtils.isWifiConnected(app));
        activeNetwork(app, ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetworkUtils.isNetConnected(app));
        // A connected mobile network is not reported as connected, so isNetConnected accepts only
        // Wi-Fi and Ethernet among these cases.
        activeNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(NetworkUtils.isNetConnected(app) || NetworkUtils.isWifiConnected(app));
        // With no active network at all, both checks return false rather than failing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetConnected(app) || NetworkUtils.isWifiConnected(app));
        assertFalse(NetworkUtils.isWifiApEnabled(app));
    }

    @Test
    public void localAddressesAreThisMachines() {
        // The listing leaves out loopback addresses, and each address it returns is also accepted
        // by isLocalContainsIP and resolves back to itself from its text form.
        for (InetAddress address : NetworkUtils.getLocalInetAddess()) {
            assertFalse(address.isLoopbackAddress());
            assertTrue(NetworkUtils.isLocalContainsIP(address.getHostAddress()));
            assertEquals(address, NetworkUtils.getLocalInetAddess(address.getHostAddress()));
        }
        // Loopback still counts as local, even though the listing above excludes it.
        assertTrue(NetworkUtils.isLocalContainsIP(InetAddress.getLoopbackAddress().getHostAddress()));
        assertFalse(NetworkUtils.isLocalContainsIP("not-an-address"));
        // Null or unparsable text gives null rather than an exception.
        assertNull(NetworkUtils.getLocalInetAddess((String) null));
        assertNull(NetworkUtils.getLocalInetAddess("not-an-address"));
        // These two addresses share only the first octet, 10, and are still judged one network. 10
        // against 172 is not, and a host name in place of an address gives false.
        assertTrue(NetworkUtils.isOneNet("10.1.2.3", "10.200.0.1"));
        assertFalse(NetworkUtils.isOneNet("10.1.2.3", "172.16.0.1"));
        assertFalse(NetworkUtils.isOneNet("localhost", "10.1.2.3"));
    }

    @Test
    public void serviceCheckConnectsToAListeningPort() throws Exception {
        int port;
        // The listener binds only the address that "localhost" resolves to, with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            port = server.getLocalPort();
            assertTrue(NetworkUtils.isValidService("localhost", port, 1000));
            // The text form of the loopback address is expected to reach no listener here, so it
            // names a different address from the one "localhost" resolved to.
            assertFalse(NetworkUtils.isValidService(InetAddress.getLoopbackAddress().getHostAddress(), port, 1000));
            // 65536 lies outside the valid port range 0 to 65535, and a null host also yields
            // false.
            assertFalse(NetworkUtils.isValidService("localhost", 65536, 1000));
            assertFalse(NetworkUtils.isValidService(null, port, 1000));
        }
        // The try block has closed the server, so the same host and port now fail.
        assertFalse(NetworkUtils.isValidService("localhost", port, 1000));
    }
}
