/*
 * Exercises a UDP receiver and sender over the loopback address, on a port found free just before
 * binding. The first test covers a round trip, a null send, a datagram cut to the requested
 * length, an empty result on timeout and an empty result after close. The second binds the
 * receiver while another socket still holds the port. It then checks that the receiver ends up
 * receiving on that port and still honours its timeout.
 */
package com.pax.commonlib.udp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UdpTest {
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

    /**
     * Binding port 0 lets the OS pick an unused port; the probe closes before returning so the
     * receiver can bind the same number.
     */
    private static int freePort() throws Exception {
        try (DatagramSocket probe = new DatagramSocket(0)) {
            return probe.getLocalPort();
        }
    }

    @Test
    public void sendReceiveTimeoutAndClose() throws Exception {
        int port = freePort();
        UdpRecver recver = new UdpRecver(port);
        UdpSender sender = new UdpSender(LOOPBACK, port);
        recver.setTimeout(2000);
        sender.send("hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("hello", new String(recver.recv(100), StandardCharsets.UTF_8));

        // The next receive gets the six-byte datagram, so the null send must not put any datagram
        // ahead of it.
        sender.send(null);
        sender.send(new byte[]{1, 2, 3, 4, 5, 6});
        // recv(4) asks for at most four bytes, so the six-byte datagram comes back cut to its
        // first four.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, recver.recv(4));

        recver.setTimeout(100);
        // With nothing queued, the 100 ms timeout yields an empty array rather than an exception.
        assertEquals(0, recver.recv(100).length);
        recver.close();
        sender.close();
        // Even after close, recv returns an empty array instead of throwing.
        assertEquals(0, recver.recv(100).length);
    }

    @Test
    public void receiverRebindsItsPortAndTimeoutAfterAFailedBind() throws Exception {
        // holder keeps the port bound, so the receiver's own bind cannot succeed at construction.
        DatagramSocket holder = new DatagramSocket(0);
        int port = holder.getLocalPort();
        UdpRecver recver = new UdpRecver(port);
        recver.setTimeout(500);
        holder.close();
        // Nothing has been sent yet, so this recv returns empty whatever happens with the bind;
        // the send below shows the receiver ends up on the original port.
        assertEquals(0, recver.recv(100).length);

        UdpSender sender = new UdpSender(LOOPBACK, port);
        sender.send(new byte[]{7, 8});
        assertArrayEquals(new byte[]{7, 8}, recver.recv(100));
        // The last recv runs on another thread and is bounded by 5 s, so a receiver that lost its
        // 500 ms timeout fails the test instead of hanging it.
        FutureTask<byte[]> nothing = new FutureTask<>(() -> recver.recv(100));
        new Thread(nothing).start();
        try {
            assertEquals(0, nothing.get(5, TimeUnit.SECONDS).length);
        } finally {
            sender.close();
            recver.close();
        }
    }
}
