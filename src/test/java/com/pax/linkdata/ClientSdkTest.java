/*
 * Checks how ClientSdk.init reports its start-up through the listener. Each callback is turned
 * into a latch that a test waits on. One test drops the service connection after a successful init
 * and expects the failure callback. Another wraps the application context so that its first
 * bindService returns false, and still expects init to succeed. The last one reaches IDevice
 * through a Parcel-based proxy and compares each answer with the in-process object's.
 */
package com.pax.linkdata;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.pax.linkdata.cmd.device.ChangeCenterNodeRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.retaillink.LinkService;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ClientSdkTest extends LinkTestBase {

    /**
     * Counts down success on onSuccess and failed on onFailed, ignoring the error text. A test
     * awaits only the latch it expects, so the other one stays at one and is never checked.
     */
    private static InitListener listener(CountDownLatch success, CountDownLatch failed) {
        return new InitListener() {
            @Override
            public void onSuccess() {
                success.countDown();
            }

            @Override
            public void onFailed(String err) {
                failed.countDown();
            }
        };
    }

    @Test
    public void initReportsFailureWhenTheServiceDisconnects() throws Exception {
        clearSingletons();
        CountDownLatch success = new CountDownLatch(1);
        CountDownLatch failed = new CountDownLatch(1);
        ClientSdk.getInstance(app).init(listener(success, failed));
        // The disconnect is sent only after init has succeeded. Otherwise a failure reported by
        // init itself could not be told apart from one caused by the lost connection.
        assertTrue(await(success));

        // Calls the connection's callback directly, as the platform would when the bound service
        // goes away.
        BinderPoolClient.getInstance(app).getServiceConnection().onServiceDisconnected(LinkService.COMPONENT);
        assertTrue(await(failed));
    }

    @Test
    public void aRefusedBindIsTriedAgain() throws Exception {
        clearSingletons();
        // The first bindService is refused, as when the service is missing; later ones go through.
        Context refusing = new ContextWrapper(app) {
            // Counts the bindService calls made through this context, so that only the first can
            // be refused.
            private int calls;

            @Override
            public Context getApplicationContext() {
                // Returns the wrapper rather than the real application context, so code that
                // switches to the application context still reaches the overridden bindService.
                return this;
            }

            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                // The pre-increment makes the first call yield false without calling super, so no
                // binding is made. From the second call on, the call is passed to the wrapped
                // context.
                return ++calls > 1 && super.bindService(service, conn, flags);
            }
        };
        CountDownLatch success = new CountDownLatch(1);
        CountDownLatch failed = new CountDownLatch(1);
        ClientSdk.getInstance(refusing).init(listener(success, failed));
        // Only success is awaited. The latch can reach zero only if init binds again after the
        // refused first attempt.
        assertTrue(await(success));
    }

    @Test
    public void aParcelledDeviceCallGivesTheLocalAnswer() throws Exception {
        IDevice local = service.device;
        // A binder that is not the stub itself: asInterface wraps it in the Proxy, so every
        // argument and reply crosses a Parcel.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Passes the raw parcels to the real stub's transact, which unpacks them and calls
                // the in-process implementation.
                return service.device.transact(code, data, reply, flags);
            }
        };
        IDevice proxy = IDevice.Stub.asInterface(remote);
        // Reference inequality confirms that the calls below go through marshalling and not
        // straight to the local object.
        assertFalse(proxy == local);

        // Device info is compared by ID only, while the lists are compared with equals. The equals
        // of the list elements therefore decides whether a round trip matches.
        assertEquals(local.getDeviceInfo().getDeviceID(), proxy.getDeviceInfo().getDeviceID());
        assertEquals(local.queryDeviceInfoList(), proxy.queryDeviceInfoList());
        assertEquals(local.queryAllDeviceInfoList(), proxy.queryAllDeviceInfoList());

        DeviceInfo self = local.getDeviceInfo();
        assertEquals(self.getDeviceID(), proxy.refreshDeviceInfo(self).getDeviceID());
        ChangeCenterNodeRequestContent request = new ChangeCenterNodeRequestContent();
        request.setType(3);
        // Only a non-null reply is asserted. This checks that the request and its answer survive
        // marshalling, not what the service does with type 3.
        assertNotNull(proxy.changeCenterNode(self, request));
    }
}
