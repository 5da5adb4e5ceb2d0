/*
 * Stand-in for the link service's device binder (IDevice), part of the LinkService stand-in. It
 * keeps the device table in memory: the self device (this terminal) and the devices that come
 * online through addDevices, each with its online state and group owner. Groups, renames and the
 * clear list change the table, and every change is pushed to the registered IDeviceListeners.
 * Records are handed out and taken in as copies. The last error is kept per calling thread.
 */
package com.pax.retaillink;

import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.linkdata.IDevice;
import com.pax.linkdata.IDeviceListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.device.ChangeCenterNodeRequestContent;
import com.pax.linkdata.cmd.device.ChangeCenterNodeResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.linkdata.deviceinfo.component.ComponentBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceStub extends IDevice.Stub {
    private static final int ADD = 0, REMOVE = 1, UPDATE = 2;

    private final LinkService service;
    private final DeviceInfo self = new DeviceInfo();
    private final Map<String, DeviceInfo> devices = new LinkedHashMap<>();
    private final Map<IBinder, IDeviceListener> listeners = new LinkedHashMap<>();
    /** Devices whose group owner is cleared when they come online again. */
    private final Set<String> clearGroupIDs = new HashSet<>();
    private final ThreadLocal<LinkException> lastError = new ThreadLocal<>();

    public DeviceStub(LinkService service) {
        this.service = service;
        self.setDeviceID(Build.SERIAL);
        self.setDeviceName(Build.MODEL);
        self.setDeviceModel(Build.MODEL);
        self.setBrandName(Build.BRAND);
        self.setFirmwareVersion("Android " + Build.VERSION.RELEASE);
        self.setGroupOwnerID("");
        self.setCurrentComponentID("");
        self.setLinkIP(DeviceInfoImpl.getDeviceIP(service));
        self.setP2pIP(DeviceInfoImpl.getDeviceP2pIP());
        self.setOnline(true);
        devices.put(self.getDeviceID(), self);
    }

    // ---- cross-stub API ----

    /** The stored self record. */
    public DeviceInfo self() {
        return self;
    }

    /** The stored record of a known device, online or offline, or null. */
    public synchronized DeviceInfo find(String deviceID) {
        return deviceID == null ? null : devices.get(deviceID);
    }

    public synchronized boolean isOnline(String deviceID) {
        DeviceInfo d = find(deviceID);
        return d != null && d.isOnline();
    }

    /** Moves a known device on or offline and tells the listeners (added / removed). */
    public void setOnline(String deviceID, boolean online) {
        DeviceInfo copy;
        synchronized (this) {
            DeviceInfo d = find(deviceID);
            if (d == null || d.isOnline() == online) {
                return;
            }
            d.setOnline(online);
            if (online && clearGroupIDs.remove(deviceID)) {
                d.setGroupOwnerID("");
            }
            copy = d.copy();
        }
        notifyListeners(online ? ADD : REMOVE, list(copy));
    }

    // ---- IDevice ----

    @Override
    public synchronized DeviceInfo getDeviceInfo() {
        lastError.set(null);
        return self.copy();
    }

    @Override
    public List<DeviceInfo> queryDeviceInfoList() {
        return select(true, false);
    }

    @Override
    public List<DeviceInfo> queryAllDeviceInfoList() {
        return select(true, true);
    }

    @Override
    public List<DeviceInfo> queryOfflineDeviceInfoList() {
        return select(false, true);
    }

    private synchronized ArrayList<DeviceInfo> select(boolean online, boolean offline) {
        lastError.set(null);
        ArrayList<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo d : devices.values()) {
            if (d.isOnline() ? online : offline) {
                result.add(d.copy());
            }
        }
        return result;
    }

    @Override
    public synchronized DeviceInfo refreshDeviceInfo(DeviceInfo deviceInfo) {
        lastError.set(null);
        DeviceInfo d = deviceInfo == null ? null : find(deviceInfo.getDeviceID());
        return d == null ? fail(LinkException.ERR_DEVICE_NO_EXIST, "Unknown device.") : d.copy();
    }

    @Override
    public LinkException getLinkException() {
        LinkException e = lastError.get();
        return e != null ? e : new LinkException(0, "");
    }

    @Override
    public ChangeCenterNodeResponseContent changeCenterNode(DeviceInfo target, ChangeCenterNodeRequestContent request) {
        ChangeCenterNodeResponseContent response = new ChangeCenterNodeResponseContent();
        List<DeviceInfo> changed = new ArrayList<>();
        synchronized (this) {
            lastError.set(null);
            DeviceInfo d = target == null ? null : find(target.getDeviceID());
            if (d == null || request == null) {
                return fail(LinkException.ERR_DEVICE_NO_EXIST, "Unknown device.");
            }
            DeviceInfo center = request.getCenterNode();
            switch (request.getType()) {
                case 1: // join (or create, when the target is the center) the center's group
                    if (center == null || find(center.getDeviceID()) == null) {
                        return fail(LinkException.ERR_DEVICE_NO_EXIST, "Unknown center device.");
                    }
                    d.setGroupOwnerID(center.getDeviceID());
                    changed.add(d);
                    break;
                case 2: // leave the group; sent to the owner, it dissolves the group
                    String owner = d.getDeviceID().equals(d.getGroupOwnerID()) ? d.getDeviceID() : null;
                    for (DeviceInfo member : devices.values()) {
                        if (member == d || (owner != null && owner.equals(member.getGroupOwnerID()))) {
                            member.setGroupOwnerID("");
                            changed.add(member);
                        }
                    }
                    break;
                case 3: // query the target's center
                    DeviceInfo centerOf = find(d.getGroupOwnerID());
                    response.setDeviceInfo(centerOf == null ? null : centerOf.copy());
                    break;
                case 6: // point the target at a center ID
                    if (center == null || center.getDeviceID() == null) {
                        return fail(LinkException.ERR_INVALID_PARAMTERS, "No center ID.");
                    }
                    d.setGroupOwnerID(center.getDeviceID());
                    changed.add(d);
                    break;
                case 7: // P2P peers: the target is a user-defined center while it has any
                    d.setUserDefinedCenterNode(request.getDeviceInfoList() != null && !request.getDeviceInfoList().isEmpty());
                    changed.add(d);
                    break;
                default:
                    return fail(LinkException.ERR_INVALID_PARAMTERS, "Unknown request type " + request.getType());
            }
            changed = copies(changed);
        }
        notifyListeners(UPDATE, changed);
        return response;
    }

    @Override
    public void addDevices(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> added = new ArrayList<>();
        synchronized (this) {
            lastError.set(null);
            for (DeviceInfo info : deviceInfoList) {
                if (info.getDeviceID() != null && info.getDeviceModel() != null && info.getBrandName() != null) {
                    DeviceInfo d = info.copy();
                    d.setOnline(true);
                    if (clearGroupIDs.remove(d.getDeviceID())) {
                        d.setGroupOwnerID("");
                    }
                    devices.put(d.getDeviceID(), d);
                    added.add(d.copy());
                }
            }
        }
        notifyListeners(ADD, added);
    }

    @Override
    public void removeDevices(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> removed = new ArrayList<>();
        synchronized (this) {
            lastError.set(null);
            for (DeviceInfo info : deviceInfoList) {
                DeviceInfo d = find(info.getDeviceID());
                if (d != null && d != self) {
                    devices.remove(d.getDeviceID());
                    removed.add(d.copy());
                }
            }
        }
        notifyListeners(REMOVE, removed);
    }

    /** Stores the device names and the component names (matched by component ID) of each record. */
    @Override
    public int updateDevices(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> changed = new ArrayList<>();
        synchronized (this) {
            lastError.set(null);
            for (DeviceInfo info : deviceInfoList) {
                if (find(info.getDeviceID()) == null) {
                    fail(LinkException.ERR_DEVICE_NO_EXIST, "Unknown device " + info.getDeviceID());
                    return -1;
                }
                if (info.getDeviceName() == null || info.getDeviceName().trim().isEmpty()) {
                    fail(LinkException.ERR_INVALID_PARAMTERS, "Invalid device name.");
                    return -1;
                }
            }
            for (DeviceInfo info : deviceInfoList) {
                DeviceInfo d = find(info.getDeviceID());
                // Only the marked name changes: the device's, or that of the current component.
                String component = info.getCurrentComponentID();
                if (component == null || component.isEmpty()) {
                    d.setDeviceName(info.getDeviceName());
                }
                copyName(component, info.getPrinterList(), d.getPrinterList());
                copyName(component, info.getStorageList(), d.getStorageList());
                copyName(component, info.getScreenList(), d.getScreenList());
                copyName(component, info.getCameraList(), d.getCameraList());
                copyName(component, info.getScannerList(), d.getScannerList());
                changed.add(d.copy());
            }
        }
        notifyListeners(UPDATE, changed);
        return 0;
    }

    private static void copyName(String componentID, List<? extends ComponentBase> from, List<? extends ComponentBase> to) {
        if (componentID == null || componentID.isEmpty() || from == null || to == null) {
            return;
        }
        for (ComponentBase source : from) {
            for (ComponentBase stored : to) {
                if (componentID.equals(source.getComponentID()) && componentID.equals(stored.getComponentID())) {
                    stored.setName(source.getName());
                }
            }
        }
    }

    @Override
    public synchronized void registerListener(String packageName, IDeviceListener listener) {
        lastError.set(null);
        listeners.put(listener.asBinder(), listener);
    }

    @Override
    public synchronized void unregisterListener(String packageName, IDeviceListener listener) {
        lastError.set(null);
        listeners.remove(listener.asBinder());
    }

    /** Messages of the MQTT path; this stand-in has no broker, so they go nowhere. */
    @Override
    public void publishMsg(String msg, int msgType) {
        lastError.set(null);
    }

    /**
     * ("clearGroupIDList", 1, id) puts a device on the clear list: its group owner is cleared at
     * once when it is online, else when it comes online again.
     */
    @Override
    public boolean idOperate(String listName, int operate, String deviceID) {
        DeviceInfo copy;
        synchronized (this) {
            lastError.set(null);
            if (!"clearGroupIDList".equals(listName) || operate != 1 || deviceID == null) {
                fail(LinkException.ERR_INVALID_PARAMTERS, "Unsupported operation.");
                return false;
            }
            DeviceInfo d = find(deviceID);
            if (d == null || !d.isOnline()) {
                clearGroupIDs.add(deviceID);
                return true;
            }
            d.setGroupOwnerID("");
            copy = d.copy();
        }
        notifyListeners(UPDATE, list(copy));
        return true;
    }

    // ---- helpers ----

    private <T> T fail(int code, String msg) {
        lastError.set(new LinkException(code, msg));
        return null;
    }

    private static List<DeviceInfo> list(DeviceInfo d) {
        List<DeviceInfo> l = new ArrayList<>();
        l.add(d);
        return l;
    }

    private static List<DeviceInfo> copies(List<DeviceInfo> infos) {
        List<DeviceInfo> l = new ArrayList<>();
        for (DeviceInfo d : infos) {
            l.add(d.copy());
        }
        return l;
    }

    /** Called outside the table's lock: a listener may call back into this binder. */
    private void notifyListeners(int kind, List<DeviceInfo> infos) {
        if (infos.isEmpty()) {
            return;
        }
        List<IDeviceListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (IDeviceListener l : targets) {
            try {
                if (kind == ADD) {
                    l.onAddDevices(infos);
                } else if (kind == REMOVE) {
                    l.onRemoveDevices(infos);
                } else {
                    l.onUpdateDevices(infos);
                }
            } catch (RemoteException | RuntimeException e) {
                synchronized (this) {
                    listeners.remove(l.asBinder());
                }
            }
        }
    }
}
