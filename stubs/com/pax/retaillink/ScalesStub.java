/*
 * Stand-in for the link service's scales binder (ISaclesWeight), part of the LinkService stand-in.
 * Each scales component of a device in the device table is a plain scale whose load a test sets.
 * Zero takes the load as the zero point, tare takes it as the tare, preTare sets a given tare and
 * exitTare drops it. Every command answers with the reading "mode,status,zero,unit,net,tare,gross"
 * (mode T with a tare, else N; zero 1 when the gross is 0). After autoWeight, each change of the
 * load is pushed as that reading to the listeners registered for the device, until closePort.
 */
package com.pax.retaillink;

import com.pax.linkdata.IResultListener;
import com.pax.linkdata.ISaclesWeight;
import com.pax.linkdata.cmd.scales.GetScalesResultRequestContent;
import com.pax.linkdata.cmd.scales.GetScalesResultResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Scales;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScalesStub extends ISaclesWeight.Stub {
    private final LinkService service;
    private final Map<String, Scale> scales = new ConcurrentHashMap<>();
    /** Registered listeners: device ID, user ID, listener. */
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();

    /** One scale: the load on it (kg), its zero point and tare. */
    public class Scale {
        private final String deviceID;
        private double load, zero, tare;
        private boolean auto;

        Scale(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setLoad(double load) {
            String reading;
            synchronized (this) {
                this.load = load;
                reading = auto ? reading() : null;
            }
            for (Object[] entry : listeners) {
                try {
                    if (reading != null && deviceID.equals(entry[0])) {
                        ((IResultListener) entry[2]).onMessage(0, reading, "");
                    }
                } catch (Exception e) {
                    listeners.remove(entry);
                }
            }
        }

        synchronized String reading() {
            double gross = load - zero;
            return String.format(Locale.US, "%s,S,%d,kg,%.3f,%.3f,%.3f",
                    tare != 0 ? "T" : "N", gross == 0 ? 1 : 0, gross - tare, tare, gross);
        }
    }

    public ScalesStub(LinkService service) {
        this.service = service;
    }

    /** The scales componentID of a device (made on first use). */
    public Scale scale(String deviceID, String componentID) {
        return scales.computeIfAbsent(deviceID + "/" + componentID, k -> new Scale(deviceID));
    }

    @Override
    public void init() {
    }

    @Override
    public void registerListener(DeviceInfo device, String userId, IResultListener listener) {
        if (device != null && listener != null) {
            listeners.add(new Object[]{device.getDeviceID(), userId, listener});
        }
    }

    @Override
    public void unregisterListener(DeviceInfo device, String userId, IResultListener listener) {
        for (Object[] entry : listeners) {
            if (device != null && device.getDeviceID().equals(entry[0]) && String.valueOf(userId).equals(String.valueOf(entry[1]))) {
                listeners.remove(entry);
            }
        }
    }

    /** Null when the device is not online, has no such scale, or the command is unknown. */
    @Override
    public GetScalesResultResponseContent operateScalesCmd(DeviceInfo device, GetScalesResultRequestContent request) {
        DeviceInfo d = device == null || !service.device.isOnline(device.getDeviceID()) ? null : service.device.find(device.getDeviceID());
        Scales component = new Scales();
        component.setComponentID(device == null ? null : device.getCurrentComponentID());
        if (d == null || d.getScalesList() == null || !d.getScalesList().contains(component) || request == null) {
            return null;
        }
        Scale scale = scale(d.getDeviceID(), component.getComponentID());
        String cmd = String.valueOf(request.getCmdType());
        synchronized (scale) {
            if (cmd.equals(request.zeroType)) {
                scale.zero = scale.load;
                scale.tare = 0;
            } else if (cmd.equals(request.tareType)) {
                scale.tare = scale.load - scale.zero;
            } else if (cmd.equals(request.preTareType)) {
                try {
                    scale.tare = Double.parseDouble(request.getMsg());
                } catch (RuntimeException e) {
                    return null;
                }
            } else if (cmd.equals(request.exitTareType)) {
                scale.tare = 0;
            } else if (cmd.equals(request.autoObtainWeightType) || cmd.equals(request.closeType)) {
                scale.auto = cmd.equals(request.autoObtainWeightType);
            } else if (!cmd.equals(request.manualObtainWeightType) && !cmd.equals(request.initSdkType)) {
                return null;
            }
            GetScalesResultResponseContent response = new GetScalesResultResponseContent();
            response.setOperateType(cmd);
            response.setResult(scale.reading());
            return response;
        }
    }
}
