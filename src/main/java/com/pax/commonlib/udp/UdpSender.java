/*
 * Sends byte arrays as single UDP datagrams from an unbound local socket to the host and port
 * given at construction. The host name is resolved again on each send, and any send error is only
 * logged.
 */
package com.pax.commonlib.udp;

import com.pax.util.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpSender {

    private DatagramSocket mSocket;

    private String mServerIP;
    private int mPort;

    public UdpSender(String serverIP, int port) {
        this.mServerIP = serverIP;
        this.mPort = port;

        try {
            mSocket = new DatagramSocket();
        } catch (SocketException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    /**
     * Null input is ignored; an empty array sends a zero-length datagram.
     */
    public void send(byte[] datas) {

        if (datas == null)
            return;

        try {
            // getByName runs on every call, so a changed DNS entry takes effect at once.
            DatagramPacket datagramPacket = new DatagramPacket(datas, datas.length, InetAddress.getByName(mServerIP), mPort);
            mSocket.send(datagramPacket);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    public void close() {
        if (mSocket != null) {
            mSocket.close();
        }
    }
}
