/*
 * Stand-in for the link service's scanner binder (IScanner), part of the LinkService stand-in. The
 * scanners are the scanner components of the devices in the device table; bound ones carry the
 * center's ID as binderId. Parameters are kept per scanner. Scan listeners are kept by owner
 * ("ScannerCmd_<device>_<scanner>" for a triggered scan, "ScannerAuto_<device>_<scanner>" for
 * auto-triggered ones). A code that the scanner side publishes through sendMessage ends the
 * triggered scan in progress, or else goes to the auto listener; a triggered scan that gets no
 * code within its timeout ends with code 203. The last error stays until the next call; after a
 * listener call it holds code 0, as the client reads it there.
 */
package com.pax.retaillink;

import com.pax.linkdata.IResultListener;
import com.pax.linkdata.IScanner;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.scanner.BindScannerRequestContent;
import com.pax.linkdata.cmd.scanner.GetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.GetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.StartScanRequestContent;
import com.pax.linkdata.cmd.scanner.StartScanResponseContent;
import com.pax.linkdata.cmd.scanner.StopScanRequestContent;
import com.pax.linkdata.cmd.scanner.StopScanResponseContent;
import com.pax.linkdata.cmd.scanner.UnbindScannerRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Scanner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScannerStub extends IScanner.Stub {
    private final LinkService service;
    private final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();
    private final Map<String, IResultListener> listeners = new ConcurrentHashMap<>();
    /** Triggered scans in progress: listener owner to the time the scan ends. */
    private final Map<String, Long> scans = new ConcurrentHashMap<>();
    private volatile LinkException lastError;

    public ScannerStub(LinkService service) {
        this.service = service;
    }

    private Scanner component(String deviceID, String scannerID) {
        DeviceInfo d = service.device.find(deviceID);
        if (d != null && d.getScannerList() != null) {
            for (Scanner s : d.getScannerList()) {
                if (s.getComponentID() != null && s.getComponentID().equals(scannerID)) {
                    return s;
                }
            }
        }
        return null;
    }

    private String reach(DeviceInfo device, String scannerID) throws LinkException {
        if (device == null || !service.device.isOnline(device.getDeviceID()) || component(device.getDeviceID(), scannerID) == null) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid scanner ID:" + scannerID);
        }
        return device.getDeviceID() + "_" + scannerID;
    }

    private <T> T ok(T result) {
        lastError = null;
        return result;
    }

    private <T> T fail(LinkException e) {
        lastError = e;
        return null;
    }

    @Override
    public LinkException getLinkException() {
        return lastError;
    }

    /** paramValue is "key=value&key=value"; each pair is stored for the scanner named by paramName. */
    @Override
    public SetScannerParamResponseContent setScannerParam(DeviceInfo device, SetScannerParamRequestContent request) {
        try {
            String key = reach(device, request.getParamName());
            Map<String, String> values = new LinkedHashMap<>();
            SetScannerParamResponseContent response = new SetScannerParamResponseContent();
            for (String item : (request.getParamValue() == null ? "" : request.getParamValue()).split("&")) {
                String[] pair = item.split("=", -1);
                if (pair.length != 2 || pair[0].isEmpty()) {
                    response.setResultCode(String.valueOf(LinkException.ERR_SCANNER_SETPARAM));
                    return ok(response);
                }
                values.put(pair[0], pair[1]);
            }
            params.computeIfAbsent(key, k -> new ConcurrentHashMap<>()).putAll(values);
            response.setResultCode("0");
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public SetScannerParamResponseContent setLedParam(DeviceInfo device, SetScannerParamRequestContent request) {
        return setScannerParam(device, request);
    }

    /** paramsValue is "name&name"; the answer is "name=value&name=value" of the stored values. */
    @Override
    public GetScannerParamResponseContent getScannerParam(DeviceInfo device, GetScannerParamRequestContent request) {
        try {
            Map<String, String> values = params.get(reach(device, request.getParamName()));
            StringBuilder msg = new StringBuilder();
            for (String name : (request.getParamsValue() == null ? "" : request.getParamsValue()).split("&")) {
                String value = values == null ? null : values.get(name);
                if (value == null) {
                    throw new LinkException(LinkException.ERR_SCANNER_GETPARAM, "Parameter not set: " + name);
                }
                msg.append(msg.length() == 0 ? "" : "&").append(name).append('=').append(value);
            }
            GetScannerParamResponseContent response = new GetScannerParamResponseContent();
            response.setResultMsg(msg.toString());
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StartScanResponseContent startScan(DeviceInfo device, StartScanRequestContent request) {
        try {
            String owner = "ScannerCmd_" + reach(device, device.getCurrentComponentID());
            StartScanResponseContent response = new StartScanResponseContent();
            long end = System.currentTimeMillis() + request.getTimeout();
            if (scans.putIfAbsent(owner, end) != null) {
                response.setResultCode(String.valueOf(LinkException.ERR_SCANNER_IS_USED));
                return ok(response);
            }
            new Thread(() -> {
                try {
                    Thread.sleep(request.getTimeout());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (scans.remove(owner, end)) {
                    deliver(owner, LinkException.ERR_SCANNER_TIMEOUT, "", "Scan timeout.");
                }
            }).start();
            response.setResultCode("0");
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StopScanResponseContent stopScan(DeviceInfo device, StopScanRequestContent request) {
        try {
            String owner = "ScannerCmd_" + reach(device, device.getCurrentComponentID());
            StopScanResponseContent response = new StopScanResponseContent();
            response.setResultCode(scans.remove(owner) != null ? "0" : String.valueOf(LinkException.ERR_SCANNER_STOP_ERROR));
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public void registerListener(DeviceInfo device, String owner, IResultListener listener) {
        if (owner == null || listener == null) {
            fail(new LinkException(LinkException.ERR_INVALID_PARAMTERS, "No owner or listener."));
            return;
        }
        listeners.put(owner, listener);
        lastError = new LinkException(0, "");
    }

    /** Removes by owner alone: the clients send no listener here. */
    @Override
    public void unregisterListener(DeviceInfo device, String owner, IResultListener listener) {
        if (owner == null || listeners.remove(owner) == null) {
            fail(new LinkException(LinkException.ERR_NO_LISTENER, "No listener for " + owner));
            return;
        }
        lastError = new LinkException(0, "");
    }

    /** The scanner side publishes a code: (device ID, scanner ID, mode, result code, data). */
    @Override
    public void sendMessage(String deviceID, String scannerID, int mode, int retcode, String data) {
        String key = deviceID + "_" + scannerID;
        deliver(scans.remove("ScannerCmd_" + key) != null ? "ScannerCmd_" + key : "ScannerAuto_" + key,
                retcode, data, retcode == 0 ? "" : "Scan error " + retcode);
        lastError = null;
    }

    private void deliver(String owner, int code, String data, String errMsg) {
        IResultListener l = listeners.get(owner);
        try {
            if (l != null) {
                l.onMessage(code, data, errMsg);
            }
        } catch (Exception e) {
            listeners.remove(owner, l);
        }
    }

    /** A scanner ID, or the ID of a scanner device (all its scanners); bound to this device. */
    @Override
    public void bindScanner(String scannerID) {
        bind(scannerID, service.device.self().getDeviceID());
    }

    @Override
    public void unbindScanner(String scannerID) {
        bind(scannerID, "");
    }

    @Override
    public void bindScannerOfCenter(DeviceInfo device, BindScannerRequestContent request) {
        Scanner s = device == null || !service.device.isOnline(device.getDeviceID()) ? null
                : component(device.getDeviceID(), device.getCurrentComponentID());
        if (s == null || request == null || request.getCenterID() == null) {
            fail(new LinkException(LinkException.ERR_SCANNER_BIND, "Scanner cannot be bound."));
            return;
        }
        s.setBinderId(request.getCenterID());
        ok(null);
    }

    @Override
    public void unbindScannerOfCenter(DeviceInfo device, UnbindScannerRequestContent request) {
        Scanner s = device == null ? null : component(device.getDeviceID(), device.getCurrentComponentID());
        if (s == null || s.getBinderId() == null || s.getBinderId().isEmpty()) {
            fail(new LinkException(LinkException.ERR_SCANNER_UNBIND, "The scanner is not bound."));
            return;
        }
        s.setBinderId("");
        ok(null);
    }

    private void bind(String id, String binderId) {
        boolean found = false;
        for (DeviceInfo copy : service.device.queryAllDeviceInfoList()) {
            DeviceInfo d = service.device.find(copy.getDeviceID());
            for (Scanner s : d.getScannerList() == null ? new ArrayList<Scanner>() : d.getScannerList()) {
                if (s.getComponentID().equals(id) || d.getDeviceID().equals(id)) {
                    s.setBinderId(binderId);
                    found = true;
                }
            }
        }
        if (found) {
            ok(null);
        } else {
            fail(new LinkException(binderId.isEmpty() ? LinkException.ERR_SCANNER_UNBIND : LinkException.ERR_SCANNER_BIND,
                    "The scanner [" + id + "] is not exist!"));
        }
    }

    /** The stored records of the scanners bound to this device. */
    @Override
    public List<Scanner> queryBindScanner() {
        List<Scanner> bound = new ArrayList<>();
        for (DeviceInfo copy : service.device.queryAllDeviceInfoList()) {
            DeviceInfo d = service.device.find(copy.getDeviceID());
            for (Scanner s : d.getScannerList() == null ? new ArrayList<Scanner>() : d.getScannerList()) {
                if (service.device.self().getDeviceID().equals(s.getBinderId())) {
                    bound.add(s);
                }
            }
        }
        return ok(bound);
    }
}
