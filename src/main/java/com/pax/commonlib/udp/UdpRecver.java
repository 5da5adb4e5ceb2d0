/*
 * Receives UDP datagrams on a fixed local port and returns each payload trimmed to its actual
 * length. The constructor binds the socket and raises its receive buffer to at least 128 KiB. If
 * binding fails, the first recv call tries to bind again and reapplies the stored timeout. Callers
 * set the timeout, call recv repeatedly, then close.
 */
package com.pax.commonlib.udp;

import com.pax.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * @desc UDP接收者
 **/
public class UdpRecver {

    private DatagramSocket mSocket;
    private int mPort;
    private int mTimeout;

    public UdpRecver(int port) {

        mPort = port;
        try {
            mSocket = new DatagramSocket(port);
            // 1024 * 128 = 131072 bytes; a larger existing buffer is left as it is.
            if (mSocket.getReceiveBufferSize() < 1024 * 128) {
                mSocket.setReceiveBufferSize(1024 * 128);
            }

        } catch (SocketException e) {
            // On failure mSocket stays null, which recv checks for.
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    /**
     * A timeout of 0 blocks forever. A positive value makes recv return an empty array when the
     * time runs out. It is kept for a socket that recv binds again.
     */
    public void setTimeout(int timeout) {
        mTimeout = timeout;
        try {
            if (mSocket != null)
                mSocket.setSoTimeout(timeout);
        } catch (SocketException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    /**
     * len is the buffer size, so a longer datagram is cut to len bytes. An empty array means a
     * timeout, an error, or the call that rebinds the socket.
     */
    public byte[] recv(int len) {
        byte[] data = new byte[len];
        DatagramPacket datagramPacket = new DatagramPacket(data, data.length);
        try {
            if (mSocket == null) {
                LogUtil.e("mSocket == null");
                // This call returns empty even when binding succeeds, so data is read only from
                // the next call on; a bind failure is logged by the IOException catch.
                mSocket = new DatagramSocket(mPort);
                mSocket.setSoTimeout(mTimeout);
                return new byte[0];
            }

            mSocket.receive(datagramPacket);
            // getData is the whole len-sized buffer, so only getLength bytes are copied; e.g. a
            // 12-byte datagram into a 1024 buffer yields a 12-byte array.
            return getByteArr(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength());
        } catch (SocketTimeoutException e) {
            // 超时返回空数组
        } catch (IOException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }

        return new byte[0];
    }

    public void close() {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    private byte[] getByteArr(byte[] data, int start, int length) {
        byte[] ret = new byte[length];
        System.arraycopy(data, start, ret, 0, length);
        return ret;
    }

}
