/*
 * Wraps a remote device-management service reached through BinderPoolClient. It offers queries for
 * online, all and offline devices and the local device, plus center-node changes, device list
 * edits, listener registration and message publishing. Each remote call first runs checkClient,
 * which re-fetches the proxy when the bind flag is false or the proxy is null, then rejects a
 * missing or dead binder. Remote failures come back as LinkException, mostly ERR_AIDL_REMOTE. A
 * static copy of the last online list, refreshed by queryDeviceInfoList, backs the static helpers
 * that convert between LinkDevice and DeviceInfo.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.device.ChangeCenterNodeRequestContent;
import com.pax.linkdata.cmd.device.ChangeCenterNodeResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.util.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: DeviceClientImpl
 * @Description: 设备管理类
 */

public class DeviceClientImpl {
	private static final String TAG = DeviceClientImpl.class.getSimpleName();
	/**
	 * Lazily created by getInstance; checkDeviceList and linkDevToDevInfo build separate throwaway
	 * instances that bypass it.
	 */
	private static DeviceClientImpl mDeviceClientImpl;
	private Context mContext;
	private IDevice mDevice;
	/**
	 * Static, so every instance reads and replaces the same cached online list.
	 */
	private static List<DeviceInfo> mDeviceInfoList = null;
	/**
	 * Set by the constructor's background thread and by onServiceConnected, cleared on disconnect;
	 * while false, checkClient fetches the binder again before each call.
	 */
	private boolean isBindServiceSuccess;

	/**
	 * The binder lookup runs on a new thread, so the constructor returns before mDevice is set and
	 * an early call may fetch the binder itself in checkClient; DeviceSelf.init runs
	 * synchronously.
	 */
	private DeviceClientImpl(Context context) {
		mContext = context;

		// 开启线程连接远程服务
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 连接远端
				getBinder();
				// Set even if the binder query returned null; checkClient still tests mDevice
				// separately.
				isBindServiceSuccess = true;
				BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
				DeviceInfoImpl.init(mContext);
				// DeviceInfoImpl.init gets the context before initDeviceID hands it the remote
				// device ID.
				initDeviceID();
			}
		}).start();

		DeviceSelf.init(mContext);
	}

	/**
	 * 获取本类实例
	 */
	public synchronized static DeviceClientImpl getInstance(Context context) {
		if (null == mDeviceClientImpl) {
			mDeviceClientImpl = new DeviceClientImpl(context);
		}
		return mDeviceClientImpl;
	}

	/**
	 * @Method: checkClient
	 * @Description: 检查客户端是否准备好
	 */
	private void checkClient() throws LinkException {
  		// Reconnect attempt: fetch the binder and device ID again synchronously on the caller's
  		// thread.
  		if(!isBindServiceSuccess || mDevice == null) {
			getBinder();
			initDeviceID();
		}

		// After any reconnect attempt, a null proxy or a binder whose process has died still fails
		// the call.
		if (null == mDevice || false == mDevice.asBinder().isBinderAlive()) {
			throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
		}
	}

	private void getBinder() {
		IBinder iBinder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_DEVICE);
		// A null binder from the pool yields a null proxy, which checkClient then rejects.
		mDevice = IDevice.Stub.asInterface(iBinder);
	}

	private void initDeviceID() {
		// Any failure, including a remote one, is only logged, so callers continue without the
		// device ID being set.
		try {
			if(mDevice != null) {
				DeviceInfoImpl.clientInit(mDevice.getDeviceInfo().getDeviceID());
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getStackTrace(e));
		}
	}

	// 接口回调，监听绑定服务的状态
	private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {

		// A new service connection knows none of the earlier listeners, so each remembered one is
		// registered again; the contains check in registerListener keeps the list free of
		// duplicates, and a LinkException stops the loop for the remaining ones.
		@Override
		public void onServiceConnected() {
			LogUtil.d(TAG, "onServiceConnected...");

			isBindServiceSuccess = true;
			getBinder();
			initDeviceID();
			try {
				for(Iterator<IDeviceListener> i = mListenerList.iterator(); i.hasNext();) {
					registerListener(i.next());
				}
			} catch (LinkException e) {
				LogUtil.e(LogUtil.getStackTrace(e));
			}
		}

		@Override
		public void onServiceDisconnected() {
			LogUtil.d(TAG, "onServiceDisconnected...");

			// Only the flag is cleared; the stale proxy stays until the next checkClient replaces
			// it.
			isBindServiceSuccess = false;
		}
	};

	/**
	 * Fills the cache only when it is null or empty, through a new instance rather than the
	 * singleton; a failed query is logged and the method reports false.
	 */
	private static boolean checkDeviceList(Context context) {
		if (mDeviceInfoList == null || mDeviceInfoList.isEmpty()) {
			DeviceClientImpl deviceClientImpl = new DeviceClientImpl(context);
			try {
				mDeviceInfoList = deviceClientImpl.queryDeviceInfoList();
			} catch (LinkException e) {
				LogUtil.e(e.toString());
			}
		}
		return (mDeviceInfoList != null && !mDeviceInfoList.isEmpty());
	}

	/**
	 * A null device maps to the local device with an empty component ID, which may itself be null.
	 * Otherwise the online cache is searched first, copying component ID, link IP and scanner
	 * list. Then the full device list is searched, copying only the component ID, and
	 * ERR_DEVICE_NO_EXIST is thrown if neither matches.
	 */
	public static DeviceInfo linkDevToDevInfo(Context context, LinkDevice linkDevice) throws LinkException {
		if (linkDevice == null) {
			DeviceInfo deviceInfo = DeviceSelf.getSelf(context);
			if (deviceInfo != null) {
				deviceInfo.setCurrentComponentID("");
			}
			return deviceInfo;
		}

		if (checkDeviceList(context)) {
			for (DeviceInfo deviceInfo : mDeviceInfoList) {
				if (deviceInfo.getDeviceID().equals(linkDevice.getDeviceID())) {
					// The matched entry is the cached object itself, so these setters also change
					// the shared cache.
					deviceInfo.setCurrentComponentID(linkDevice.getCurrentComponentID());
					deviceInfo.setLinkIP(linkDevice.getLinkIP());
					deviceInfo.setScannerList(linkDevice.getScannerList());
					return deviceInfo;
				}
			}
		}

		DeviceClientImpl deviceClientImpl = new DeviceClientImpl(context);
		try {
			List<DeviceInfo> allDeviceInfoList = deviceClientImpl.queryAllDeviceInfoList();
			if (allDeviceInfoList != null) {
				for (DeviceInfo deviceInfo : allDeviceInfoList) {
					if (deviceInfo.getDeviceID().equals(linkDevice.getDeviceID())) {
						deviceInfo.setCurrentComponentID(linkDevice.getCurrentComponentID());
						LogUtil.d(TAG, " offline ID:"+deviceInfo.getDeviceID() + ",p2p ip:"+deviceInfo.getP2pIP());
						return deviceInfo;
					}
				}
			}
		} catch (LinkException e) {
			LogUtil.e(e.toString());
		}

		throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Invalid device information." + linkDevice.getDeviceID());
	}

	/**
	 * Lenient variant: unknown IDs are skipped, e.g. IDs [A, X] against cache [A, B] give [A], and
	 * an unfillable cache gives an empty list.
	 */
	public static List<DeviceInfo> linkDevicesToDeviceInfos(Context context, List<LinkDevice> linkDevices) {
		List<DeviceInfo> resultDeviceInfoList = new ArrayList<DeviceInfo>();

		if (linkDevices == null) {
			// May add a null entry when the local device info could not be read.
			resultDeviceInfoList.add(DeviceSelf.getSelf(context));
			return resultDeviceInfoList;
		}

		if (!checkDeviceList(context)) {
			return resultDeviceInfoList;
		}

		for (LinkDevice linkDevice : linkDevices) {
			for (DeviceInfo deviceInfo : mDeviceInfoList) {
				if (deviceInfo.getDeviceID().equals(linkDevice.getDeviceID())) {
					deviceInfo.setCurrentComponentID(linkDevice.getCurrentComponentID());
					resultDeviceInfoList.add(deviceInfo);
					break;
				}
			}
		}
		return resultDeviceInfoList;
	}

	/**
	 * Strict variant: fails when the cache cannot be filled or when no ID matches; a partial match
	 * such as [A, X] against [A, B] still returns [A].
	 */
	public static List<DeviceInfo> linkDevToDevInfos(Context context, List<LinkDevice> linkDevices) throws LinkException {
		List<DeviceInfo> resultDeviceInfoList = new ArrayList<DeviceInfo>();

		if (linkDevices == null) {
			resultDeviceInfoList.add(DeviceSelf.getSelf(context));
			return resultDeviceInfoList;
		}

		if (!checkDeviceList(context)) {
			throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "DeviceInfoList is null.");
		}

		for (LinkDevice linkDevice : linkDevices) {
			for (DeviceInfo deviceInfo : mDeviceInfoList) {
				if (deviceInfo.getDeviceID().equals(linkDevice.getDeviceID())) {
					deviceInfo.setCurrentComponentID(linkDevice.getCurrentComponentID());
					resultDeviceInfoList.add(deviceInfo);
					break;
				}
			}
		}

		if (resultDeviceInfoList.isEmpty()) {
			throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Invalid device information.");
		}
		return resultDeviceInfoList;
	}

	/**
	 * The input list must be non-null; each entry becomes a new LinkDevice.
	 */
	public static List<LinkDevice> deviceInfosToLinkDevices(List<DeviceInfo> deviceInfoList) {
		List<LinkDevice> resultList = new ArrayList<LinkDevice>();
		for (DeviceInfo deviceInfo : deviceInfoList) {
			resultList.add(new LinkDevice(deviceInfo));
		}
		return resultList;
	}

	private static void updateOnlineDeviceList(ArrayList<DeviceInfo> deviceInfoList) {
		// ArrayList.clone is shallow: the cache gets its own list, but the DeviceInfo objects are
		// shared with the returned list.
		mDeviceInfoList = (ArrayList<DeviceInfo>) deviceInfoList.clone();
	}

	/**
	 * Source-only marker for publishMsg's msgType; it declares no values, so nothing limits the
	 * int passed.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface MqttMsgType {
	}

	/**
	 * @throws LinkException
	 * @Method: queryDeviceInfoList
	 * @Description: 查询局域网内在线设备信息(无索引组件)
	 * @return 在线设备信息列表
	 */
	public List<DeviceInfo> queryDeviceInfoList() throws LinkException {
		checkClient();

		try {
			// The cast expects the service to return an ArrayList; a cast failure, a null list
			// failing in the clone, or a remote error all surface as ERR_AIDL_REMOTE.
			ArrayList<DeviceInfo> deviceInfoList = (ArrayList<DeviceInfo>) mDevice.queryDeviceInfoList();
			updateOnlineDeviceList(deviceInfoList);
			return deviceInfoList;
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
		}
	}

	public List<DeviceInfo> queryAllDeviceInfoList() throws LinkException {
		checkClient();

		try {
			// Unlike queryDeviceInfoList, this and the offline query leave the cache untouched.
			return mDevice.queryAllDeviceInfoList();
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	public List<DeviceInfo> queryOfflineDeviceInfoList() throws LinkException {
		checkClient();

		try {
			return mDevice.queryOfflineDeviceInfoList();
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 * 获取本机设备信息
	 * 
	 * @throws LinkException
	 */
	public DeviceInfo getSelfDeviceInfo() throws LinkException {
		checkClient();

		try {
			return mDevice.getDeviceInfo();
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 * 刷新设备信息
	 * 
	 * @param deviceA 需要刷新的设备
	 * @throws LinkException
	 */
	public DeviceInfo refreshDeviceInfo(DeviceInfo deviceA) throws LinkException {
		checkClient();

		try {
			DeviceInfo tmp = mDevice.refreshDeviceInfo(deviceA);
			// A null result means failure; the service's stored LinkException is thrown, but the
			// catch below rewraps it as ERR_AIDL_REMOTE, keeping only its message.
			if (tmp == null) {
				throw mDevice.getLinkException();
			}
			return tmp;
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 * 切换群组
	 *
	 * @param newCenterNode 前往新群组中的设备信息.
	 * @param request 切换群组请求
	 * @return 切换请求反馈
	 * @throws LinkException
	 */
	public ChangeCenterNodeResponseContent changeCenterNode(DeviceInfo newCenterNode, ChangeCenterNodeRequestContent request) throws LinkException {
		checkClient();
		LogUtil.d("device:" + newCenterNode + "request:" + JSON.toJSONString(request));
		try {
			ChangeCenterNodeResponseContent response = mDevice.changeCenterNode(newCenterNode, request);
			if (response == null) {
				throw mDevice.getLinkException();
			}
			return response;
		} catch (LinkException e) {
			throw e;
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	public void addDevices(List<DeviceInfo> deviceInfoList) throws LinkException {
		checkClient();
		try {
			mDevice.addDevices(deviceInfoList);
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	public void removeDevices(List<DeviceInfo> deviceInfoList) throws LinkException {
		checkClient();
		try {
			mDevice.removeDevices(deviceInfoList);
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	public void updateDevices(List<DeviceInfo> deviceInfoList) throws LinkException {
		checkClient();
		try {
			int updateState = mDevice.updateDevices(deviceInfoList);
			// A negative state marks failure; the service's LinkException is rethrown intact by
			// the next catch.
			if (updateState < 0) {
				throw mDevice.getLinkException();
			}
		} catch (LinkException e) {
			throw e;
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 * Remembered so onServiceConnected can register each listener again after a reconnect.
	 */
	private List<IDeviceListener> mListenerList = new ArrayList<IDeviceListener>();

	public void registerListener(IDeviceListener listener) throws LinkException {
		checkClient();
		try {
			// Remote registration comes first; if it fails, the listener is not remembered.
			mDevice.registerListener(mContext.getPackageName(), listener);
			if(!mListenerList.contains(listener)) {
				mListenerList.add(listener);
			}
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	public void unregisterListener(IDeviceListener listener) throws LinkException {
		checkClient();

		try {
			mDevice.unregisterListener(mContext.getPackageName(), listener);
			// Forgotten only after the remote unregister succeeds.
			mListenerList.remove(listener);
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 *
	 * @param msg
	 * @param msgType  添加/删除/修改
	 * @throws LinkException
	 */
	public void publishMsg(String msg, @MqttMsgType int msgType)  throws LinkException {
		checkClient();

		try {
			// msgType is passed through unchecked; the MSG_TYPE_DEVICE_* constants below are the
			// documented values.
			mDevice.publishMsg(msg, msgType);
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/*******************************************************************
	 * <p>
	 * Description 在在线设备列表中查找指定ID的设备，未找到返回null
	 * </p>
	 *
	 * @throws LinkException
	 *******************************************************************/
	public DeviceInfo queryDeviceInfoList(String deviceID) throws LinkException {
		// Each call runs a fresh remote query, which also replaces the cache, then scans it
		// linearly by ID.
		List<DeviceInfo> deviceInfos = queryDeviceInfoList();
		for(DeviceInfo deviceInfo: deviceInfos) {
			if(deviceInfo.getDeviceID().equals(deviceID)) {
				return deviceInfo;
			}
		}

		return null;
	}

	/*******************************************************************
	 * <p>
	 * Description 清除当前服务器上缓存的设备ID
	 * </p>
	 *******************************************************************/
	public boolean addClearGroupID(String deviceID) throws LinkException {
		checkClient();

		try {
			// Returns the service's boolean result unchanged.
			return mDevice.idOperate("clearGroupIDList", 1, deviceID);
		} catch (Exception e) {
			throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
		}
	}

	/**
	 * <p>
	 * Description 获取设备信息
	 * </p>
	 * @param deviceID 需要获取的设备ID
	 * @return deviceInfo
	 * @throws LinkException 异常码
	 */
	public DeviceInfo getDeviceByID(String deviceID) throws LinkException {
		// A null or empty ID means the local device.
		if (deviceID == null || deviceID.length() == 0) {
			return getSelfDeviceInfo();
		}

		DeviceInfo deviceInfo = queryDeviceInfoList(deviceID);
		if (deviceInfo == null) {
			throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The device[" + deviceID + "] is offline.");
		}

		// A failed refresh is not fatal; the entry from the online list is returned instead.
		try {
			return refreshDeviceInfo(deviceInfo);
		} catch (LinkException e) {
			return deviceInfo;
		}
	}

	/**
	 * <p>
	 * Description 获取当前群主设备信息
	 * </p>
	 *
	 * @param ownerDeviceID 群主ID
	 * @return deviceInfo
	 * @throws LinkException 异常码
	 */
	public DeviceInfo getCenterDevice(String ownerDeviceID) throws LinkException {
		// A null ID matches nothing, since equals(null) is false, and leads to the offline error,
		// whose message costs another remote call.
		DeviceInfo centerDeviceInfo = queryDeviceInfoList(ownerDeviceID);
		if(centerDeviceInfo == null) {
			throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The group owner[" + getSelfDeviceInfo().getGroupOwnerID() + "] is offline!");
		}

		// A valid owner must name itself as group owner, e.g. device D1 with group owner D1
		// passes, while group owner D2 fails with ERR_NOT_ADD_GROUP.
		if(centerDeviceInfo.getGroupOwnerID() == null || centerDeviceInfo.getGroupOwnerID().length() == 0 ||
				!centerDeviceInfo.getGroupOwnerID().equals(centerDeviceInfo.getDeviceID())) {
			throw new LinkException(LinkException.ERR_NOT_ADD_GROUP, "Invalid group owner");
		}

		return centerDeviceInfo;
	}

	/**
	 * <p>
	 * Description 获取设备信息 未指定设备ID时获取本机。
	 * 如果需要对一个设备进行通信，那么在获取设备的时候，就需要判断一下这个设备对应的群主ID。
	 * 1、本机没有群组，可以直接进行未来的一些操作
	 * 2、如果有群组，再去判断设备的群组与本机群组是否一致，一致才可以进行未来的一些操作
	 * </p>
	 * @throws LinkException 异常码
	 */
	public DeviceInfo getCommDeviceByID(String deviceID) throws LinkException {
		// The local device is fetched first, even when deviceID is given, since its group is
		// needed below.
		DeviceInfo deviceSelf = getSelfDeviceInfo();
		if (deviceID == null || deviceID.length() == 0) {
			return deviceSelf;
		}

		DeviceInfo deviceInfo = queryDeviceInfoList(deviceID);
		if (deviceInfo == null) {
			throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The device[" + deviceID + "] is offline!");
		}

		// A local device with no group accepts any online device; otherwise the owner IDs must be
		// equal, e.g. owners G1 and G2 fail with ERR_NOT_SAME_GROUP.
		if(deviceSelf.getGroupOwnerID() == null || deviceSelf.getGroupOwnerID().length() == 0 ||
				deviceSelf.getGroupOwnerID().equals(deviceInfo.getGroupOwnerID())) {
			return deviceInfo;
		} else {
			throw new LinkException(LinkException.ERR_NOT_SAME_GROUP, "Group[" + deviceSelf.getGroupOwnerID() + "!=" + deviceInfo.getGroupOwnerID() + "] is not same");
		}
	}

	/**<p>Description	设备A信息变更 -> MQTT消息改变类型
	 * </p>
	 */
	public final static int MSG_TYPE_DEVICE_ADD = 1;
	public final static int MSG_TYPE_DEVICE_DELETE = 2;
	public final static int MSG_TYPE_DEVICE_UPDATE = 3;
}
