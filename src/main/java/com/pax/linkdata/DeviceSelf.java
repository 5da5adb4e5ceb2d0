/*
 * Keeps the local device's info in static state, fetched through the DeviceClientImpl singleton.
 * getSelf(Context) asks the service on every call and keeps the previous value if that fails. The
 * no-argument getSelf and isSelf fetch only when nothing with an ID is cached, and store an empty
 * DeviceInfo on error. init(Context) must run first so the singleton gets a context.
 */
package com.pax.linkdata;

import android.content.Context;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

/**
 * @ClassName: DeviceSelf
 * @Description: 本机设备信息
 */
public class DeviceSelf {
	/**
	 * The context is set when the SDK starts (ClientSdk) and by the DeviceClientImpl constructor.
	 */
	private static Context mContext;
	private static DeviceInfo mDeviceInfoSelf;

	private DeviceSelf() {
	}

	public static void init(Context context) {
		mContext = context;
	}

	private static void init() {
		if (mDeviceInfoSelf == null || mDeviceInfoSelf.getDeviceID() == null) {
			DeviceClientImpl deviceClientImpl = DeviceClientImpl.getInstance(mContext);
			try {
				mDeviceInfoSelf = deviceClientImpl.getSelfDeviceInfo();
			} catch (LinkException e) {
				LogUtil.e(e.toString());
				mDeviceInfoSelf = new DeviceInfo();
			}
		}
	}

	public static DeviceInfo getSelf(Context context) {
		DeviceClientImpl deviceClientImpl = DeviceClientImpl.getInstance(context);
		try {
			mDeviceInfoSelf = deviceClientImpl.getSelfDeviceInfo();
		} catch (LinkException e) {
			LogUtil.e(e.toString());
		}
		return mDeviceInfoSelf;
	}

	public static DeviceInfo getSelf() {
		init();
		return mDeviceInfoSelf;
	}

	public static boolean isSelf(DeviceInfo deviceInfo) {
		init();
		if (mDeviceInfoSelf == null || mDeviceInfoSelf.getDeviceID() == null) {
			return false;
		}
		// Comparison is by device ID only, and deviceInfo must be non-null.
		return mDeviceInfoSelf.getDeviceID().equals(deviceInfo.getDeviceID());
	}
}
