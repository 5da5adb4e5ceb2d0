/*
 * Answers connectivity questions: whether the active network is Wi-Fi or Ethernet or the device is
 * a hotspot, which non-loopback IPv4 addresses the interfaces carry, whether a host accepts a TCP
 * connection, and whether ping reaches it. isNetConnected combines getActiveNetworkInfo with
 * isWifiApEnabled, and the local-address lookups build on getLocalInetAddess(). All methods are
 * static and the constructor throws, so the only state is the loopback string constant.
 */
package com.pax.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.pax.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * @desc 获取网络
 * @desc NetworkUtils.isNetConnected(this)获取ConnectivityManager服务，
 * 如果返回 true表示可以发送网络请求，否则表示网络不可用。
 */
public class NetworkUtils {

    /**
     * Compared against each interface's host address to leave loopback out of the local lists.
     */
    private static final String LOCAL_LOOPIP = new String(new byte[]{49, 50, 55, 46, 48, 46, 48, 46, 49});  //127.0.0.1

    /**
     * HIDE
     * 获取活动网络信息
     * @param context 上下文
     * @return NetworkInfo
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when the service is unavailable or no network is active.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            return cm.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Return whether network is connected.
     */
    public static boolean isNetConnected(Context context) {
        boolean isNetConnected = false;
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null
                && networkInfo.isConnected()
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            isNetConnected = true;
        } else if (isWifiApEnabled(context)) {//wifiAP热点模式连接
            isNetConnected = true;
        }
        return isNetConnected;
    }


	/**
	 * isWifiApEnabled is looked up on WifiManager by reflection; any failure, such as a missing
	 * method or a null manager, yields false.
	 */
	public static boolean isWifiApEnabled(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
			method.setAccessible(true);
			return (Boolean) method.invoke(wifiManager);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getStackTrace(e));
			return false;
		}
	}

    /**
     * Return whether WIFI is connected.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        else
            return false;
    }

    /**
     * 获取本地IP列表
     * @return List<InetAddress>
     */
    public static List<InetAddress> getLocalInetAddess() {

        List<InetAddress> addresseList = new ArrayList<> ();
        try {

            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if(ia instanceof Inet6Address)
                        continue;

                    if (!ia.getHostAddress().equals(LOCAL_LOOPIP)) {// 127.0.0.1
                        addresseList.add(ia);
                    }
                }
            }
        }
        catch (SocketException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
        return addresseList;
    }

    /**
     * 根据字符串ip地址获取本地字符串ip地址
     * @param ip ip地址
     * @return InetAddress
     */
    public static InetAddress getLocalInetAddess(String ip) {
        if(ip == null) {
            return null;
        }
        List<InetAddress> addresseList = getLocalInetAddess();

        String addressStr = null;
        for(InetAddress address  : addresseList) {
            addressStr = address.getHostAddress();
            if(ip.equals(addressStr)) {
                return address;
            }
        }
        return null;
    }


    /**
     * 判断IP地址是否为本机地址
     * @param ip ip地址
     * @return true(是本机地址) 否则(false)
     */
    public static boolean isLocalContainsIP(String ip) {
        // Loopback is accepted before the scan because getLocalInetAddess drops it; ip must not be
        // null.
        if (ip.equals(LOCAL_LOOPIP))// 127.0.0.1
            return true;

        List<InetAddress> addresseList = getLocalInetAddess();

        String addressStr = null;
        for(InetAddress address  : addresseList) {
            addressStr = address.getHostAddress();
            if(ip.equals(addressStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Throwing here also stops instances made through reflection.
     */
    private NetworkUtils() {
        throw new UnsupportedOperationException("you can't instantiate me!");
    }

    /**
     * 判断是否为正确的服务器IP
     *
     * @param hostName 主机名
     * @param port     端口号
     * @param timeout  毫秒
     * @return success: 返回成功(true)，其他(false)
     */
    public static boolean isValidService(String hostName, int port,
                                         int timeout) {
        // These byte-built strings and the "127." prefix are refused before any socket is opened.
        String excludeIp1 = new String(new byte[]{49, 50, 55, 46, 48, 46, 48, 46, 49});
        String excludeIp2 = new String(new byte[]{49, 46, 49, 46, 49, 46, 49});
        String excludeIp3 = new String(new byte[]{50, 53, 53, 46, 50, 53, 53, 46, 50, 53, 53, 46, 50, 53, 53});
        String excludeIp4 = new String("127.");
        // Ports 0 to 65535 inclusive pass.
        if(hostName==null||port<0||port>65535){
            return false;
        }

        if(hostName.equals(excludeIp1)||hostName.equals(excludeIp2)||hostName.equals(excludeIp3)||hostName.startsWith(excludeIp4)){
            return false;
        }

        boolean success = false;
        Socket socket = new Socket();
        try {
            // The name is resolved here, and an unresolved name makes connect throw, which reads
            // as false.
            SocketAddress socketAddress = new InetSocketAddress(hostName,port);
            // Success means only that the TCP connect completed within timeout ms (0 waits without
            // limit); the socket is closed right after in finally.
            socket.connect(socketAddress, timeout);
            LogUtil.d("Successfully connected to server["+hostName+":"+port+"]");
            success = true;
        } catch (IOException e) {
            // 连接失败返回false
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
        }
        return success;
    }

    /**
     * 本地手机与目标设备ping通
     * @param destinationIpAddress 目标网络地址
     * @return true: ping通 false：ping失败
     * @param times：ping多少次
     */
    public static boolean pingHost(String destinationIpAddress, int times) {
        // Runs up to times single-packet pings and stops at the first success; times of 0 or less
        // returns false without running ping. Each attempt can take about 3 s.
        boolean isValid = false;
        for (int i=0;i< times;i++) {
            Process p = null;
            try {
                p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", destinationIpAddress});
                // -c 1 发送一次，-w 3 最长等待3秒
                try (InputStream ins = p.getInputStream();
                     InputStreamReader reader = new InputStreamReader(ins);
                     BufferedReader bufferedReader = new BufferedReader(reader)) {
                String line = null;
                // The output is drained so the child cannot block on a full pipe before waitFor.
                while ((line = bufferedReader.readLine()) != null) {
                }
                int status = p.waitFor();
                // Exit status 0 means ping got a reply.
                if (status == 0)
                    isValid = true;

                }catch (IOException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }catch (InterruptedException e){
                    // Restores the interrupt flag; the loop still goes on to the next attempt.
                    Thread.currentThread().interrupt();
                } finally {
                    if (p != null)
                        p.destroy();
                }
            } catch (IOException e) {
                // If exec itself fails, this attempt is skipped.
                continue;
            }
            if (isValid) break;
        }
        return isValid;
    }

    /**
     * 网段初步匹配，仅比较IP地址第一段
     */
    public static boolean isOneNet(String ip1, String ip2) {
        if (ip1.contains(".") && ip2.contains(".")) {
            String[] ip1List = ip1.split("\\.");
            String[] ip2List = ip2.split("\\.");
            if (ip1List[0].equals(ip2List[0])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 目前用作判断网络类型的辅助枚举类
     */
    public enum NetworkType {
         NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

}
