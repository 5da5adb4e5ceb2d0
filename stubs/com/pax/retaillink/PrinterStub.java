/*
 * Stand-in for the link service's printer binder (IPrinter), part of the LinkService stand-in. Each
 * printer component of a device in the device table ("OwnPrinter" is a device's built-in printer)
 * is a plain printer: it decodes the image it is sent (inline, or a file on its device), queues a
 * task built from the request and reports success or failure to the listener registered under the
 * request's listenerOwn. A printer whose status is not 0 (ready) holds its queue until it is ready
 * again or the task's execution timeout runs out. Raw commands are kept and answered with the
 * status byte. Bound printers carry the center's ID as binderId. The last error stays until the
 * next call.
 */
package com.pax.retaillink;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.pax.linkdata.IPrinter;
import com.pax.linkdata.IResultListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.BindPrinterRequestContent;
import com.pax.linkdata.cmd.printer.CancelTaskRequestContent;
import com.pax.linkdata.cmd.printer.CancelTaskResponseContent;
import com.pax.linkdata.cmd.printer.CheckTaskListRequestContent;
import com.pax.linkdata.cmd.printer.CheckTaskListResponseContent;
import com.pax.linkdata.cmd.printer.ClearTaskListRequestContent;
import com.pax.linkdata.cmd.printer.ClearTaskListResponseContent;
import com.pax.linkdata.cmd.printer.ClosePrinterRequestContent;
import com.pax.linkdata.cmd.printer.ClosePrinterResponseContent;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelResponseContent;
import com.pax.linkdata.cmd.printer.CutPaperRequestContent;
import com.pax.linkdata.cmd.printer.CutPaperResponseContent;
import com.pax.linkdata.cmd.printer.GetTaskListRequestContent;
import com.pax.linkdata.cmd.printer.GetTaskListResponseContent;
import com.pax.linkdata.cmd.printer.OpenPrinterRequestContent;
import com.pax.linkdata.cmd.printer.OpenPrinterResponseContent;
import com.pax.linkdata.cmd.printer.PrintImageFileRequestContent;
import com.pax.linkdata.cmd.printer.PrintImageFileResponseContent;
import com.pax.linkdata.cmd.printer.QueryPrintStatusRequestContent;
import com.pax.linkdata.cmd.printer.QueryPrintStatusResponseContent;
import com.pax.linkdata.cmd.printer.SetPrinterParamRequestContent;
import com.pax.linkdata.cmd.printer.SetPrinterParamResponseContent;
import com.pax.linkdata.cmd.printer.UnbindPrinterRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;
import com.pax.linkdata.deviceinfo.component.Printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterStub extends IPrinter.Stub {
    private static final String OWN_PRINTER = "OwnPrinter";

    private final LinkService service;
    private final Map<String, Unit> units = new ConcurrentHashMap<>();
    /** Registered listeners: device ID, owner, listener. */
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private volatile LinkException lastError;

    /** One printer: its state, its queue, what it printed and the raw bytes it was sent. */
    public static class Unit {
        public boolean open;
        public int status;
        public int printNumber, greyLevel, cuts;
        public final List<PrinterTaskInfo> tasks = new CopyOnWriteArrayList<>();
        public final List<Bitmap> printed = new CopyOnWriteArrayList<>();
        public final ByteArrayOutputStream raw = new ByteArrayOutputStream();

        /** Sets the status (0 ready, else a printer error code); a ready printer resumes its queue. */
        public synchronized void setStatus(int status) {
            this.status = status;
            notifyAll();
        }
    }

    public PrinterStub(LinkService service) {
        this.service = service;
    }

    /** The printer componentID of a known device (its state is made on first use). */
    public Unit unit(String deviceID, String componentID) {
        return units.computeIfAbsent(deviceID + "/" + componentID, k -> new Unit());
    }

    private Unit reach(DeviceInfo device) throws LinkException {
        String id = device == null ? null : device.getDeviceID();
        if (!service.device.isOnline(id)) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Device is not online.");
        }
        String comp = device.getCurrentComponentID();
        if (!OWN_PRINTER.equals(comp) && component(id, comp) == null) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The printer [" + comp + "] is not exist!");
        }
        return unit(id, comp);
    }

    private Printer component(String deviceID, String componentID) {
        DeviceInfo d = service.device.find(deviceID);
        if (d != null && d.getPrinterList() != null) {
            for (Printer p : d.getPrinterList()) {
                if (p.getComponentID() != null && p.getComponentID().equals(componentID)) {
                    return p;
                }
            }
        }
        return null;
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

    @Override
    public OpenPrinterResponseContent openPrinter(DeviceInfo device, OpenPrinterRequestContent request) {
        try {
            reach(device).open = true;
            return ok(new OpenPrinterResponseContent());
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public ClosePrinterResponseContent closePrinter(DeviceInfo device, ClosePrinterRequestContent request) {
        try {
            reach(device).open = false;
            return ok(new ClosePrinterResponseContent());
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public CutPaperResponseContent cutPaper(DeviceInfo device, CutPaperRequestContent request) {
        try {
            Unit unit = reach(device);
            if (request == null || (request.getCutMode() != 0 && request.getCutMode() != 1)) {
                throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid cut mode.");
            }
            if (unit.status != 0) {
                throw new LinkException(unit.status, "Printer is not ready.");
            }
            unit.cuts++;
            return ok(new CutPaperResponseContent());
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public QueryPrintStatusResponseContent queryPrintStatus(DeviceInfo device, QueryPrintStatusRequestContent request) {
        try {
            QueryPrintStatusResponseContent response = new QueryPrintStatusResponseContent();
            response.setStatus(reach(device).status);
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public SetPrinterParamResponseContent setPrinterParam(DeviceInfo device, SetPrinterParamRequestContent request) {
        try {
            Unit unit = reach(device);
            if (request == null || request.getPrintNumber() < 1 || request.getGreyLevel() < 0) {
                throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid printer parameters.");
            }
            unit.printNumber = request.getPrintNumber();
            unit.greyLevel = request.getGreyLevel();
            return ok(new SetPrinterParamResponseContent());
        } catch (LinkException e) {
            return fail(e);
        }
    }

    /** Keeps the bytes; the reply is the status byte when a reply is expected, else empty. */
    @Override
    public CommandChannelResponseContent commandChannel(DeviceInfo device, CommandChannelRequestContent request) {
        try {
            Unit unit = reach(device);
            byte[] cmd = Base64.decode(request.getCmdRequestData(), Base64.NO_WRAP);
            synchronized (unit.raw) {
                unit.raw.write(cmd, 0, cmd.length);
            }
            byte[] reply = request.getExpRecvLen() > 0 ? new byte[]{(byte) unit.status} : new byte[0];
            CommandChannelResponseContent response = new CommandChannelResponseContent();
            response.setCmdResponseData(Base64.encodeToString(reply, Base64.NO_WRAP));
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        } catch (RuntimeException e) {
            return fail(new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid command data."));
        }
    }

    /** Queues the task and answers at once; the outcome goes to the listener under listenerOwn. */
    @Override
    public PrintImageFileResponseContent printImageFile(DeviceInfo device, PrintImageFileRequestContent request) {
        try {
            Unit unit = reach(device);
            String deviceID = device.getDeviceID();
            Bitmap bitmap;
            if (request.getImageData() != null) {
                byte[] data = Base64.decode(request.getImageData(), Base64.NO_WRAP);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else {
                File file = service.file.fileOf(deviceID, request.getFileName());
                if (!file.isFile()) {
                    throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Print file not found: " + request.getFileName());
                }
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            if (bitmap == null) {
                throw new LinkException(LinkException.ERR_PRINTER_PARAM, "The image cannot be decoded.");
            }
            PrinterTaskInfo task = new PrinterTaskInfo();
            String[] base = (request.getBaseInfo() == null ? "" : request.getBaseInfo()).split("\\|", -1);
            task.setListenerOwn(request.getListenerOwn());
            task.setDeviceID(base[0]);
            if (base.length >= 5) {
                task.setDeviceName(base[1]);
                task.setDataLen(Integer.parseInt(base[2]));
                task.setTime(Long.parseLong(base[3]));
                task.setUserLabel(base[4]);
            }
            unit.tasks.add(task);
            new Thread(() -> run(unit, deviceID, task, bitmap, request)).start();
            return ok(new PrintImageFileResponseContent());
        } catch (LinkException e) {
            return fail(e);
        } catch (RuntimeException e) {
            return fail(new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid print request: " + e));
        }
    }

    private void run(Unit unit, String deviceID, PrinterTaskInfo task, Bitmap bitmap, PrintImageFileRequestContent request) {
        String error = null;
        synchronized (unit) {
            long end = System.currentTimeMillis() + request.getTaskExecTimeout() * 1000L;
            try {
                while (unit.tasks.contains(task) && unit.status != 0 && System.currentTimeMillis() < end) {
                    unit.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!unit.tasks.remove(task)) {
                error = "The task was cancelled.";
            } else if (unit.status != 0) {
                error = "Print timeout, printer status " + unit.status;
            } else {
                unit.printed.add(bitmap);
                if (request.getCutMode() >= 0) {
                    unit.cuts++;
                }
            }
        }
        for (Object[] entry : listeners) {
            if (deviceID.equals(entry[0]) && entry[1].equals(request.getListenerOwn())) {
                try {
                    if (error == null) {
                        ((IResultListener) entry[2]).onSuccess();
                    } else {
                        ((IResultListener) entry[2]).onFailed(error);
                    }
                } catch (Exception e) {
                    listeners.remove(entry);
                }
            }
        }
    }

    @Override
    public CancelTaskResponseContent cancelTask(DeviceInfo device, CancelTaskRequestContent request) {
        try {
            Unit unit = reach(device);
            for (PrinterTaskInfo task : unit.tasks) {
                if (request != null && task.getListenerOwn() != null && task.getListenerOwn().equals(request.getListenerOwn())) {
                    remove(unit, task);
                    return ok(new CancelTaskResponseContent());
                }
            }
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "No such task.");
        } catch (LinkException e) {
            return fail(e);
        }
    }

    private static void remove(Unit unit, PrinterTaskInfo task) {
        synchronized (unit) {
            unit.tasks.remove(task);
            unit.notifyAll();
        }
    }

    @Override
    public GetTaskListResponseContent getTaskList(DeviceInfo device, GetTaskListRequestContent request) {
        try {
            GetTaskListResponseContent response = new GetTaskListResponseContent();
            response.setPrinterTaskInfos(new ArrayList<>(reach(device).tasks));
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public CheckTaskListResponseContent checkTaskList(DeviceInfo device, CheckTaskListRequestContent request) {
        try {
            CheckTaskListResponseContent response = new CheckTaskListResponseContent();
            response.setExist(!reach(device).tasks.isEmpty());
            return ok(response);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public ClearTaskListResponseContent clearTaskList(DeviceInfo device, ClearTaskListRequestContent request) {
        try {
            Unit unit = reach(device);
            for (PrinterTaskInfo task : unit.tasks) {
                remove(unit, task);
            }
            return ok(new ClearTaskListResponseContent());
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public void registerListener(DeviceInfo device, String owner, IResultListener listener) {
        if (device != null && owner != null && listener != null) {
            listeners.add(new Object[]{device.getDeviceID(), owner, listener});
        }
        lastError = null;
    }

    @Override
    public void unregisterListener(DeviceInfo device, String owner, IResultListener listener) {
        for (Object[] entry : listeners) {
            if (device != null && device.getDeviceID().equals(entry[0]) && entry[1].equals(owner)
                    && (listener == null || ((IResultListener) entry[2]).asBinder() == listener.asBinder())) {
                listeners.remove(entry);
            }
        }
        lastError = null;
    }

    /** Discovery: known offline devices that have a printer come online. */
    @Override
    public void searchPrinter() {
        for (DeviceInfo d : service.device.queryOfflineDeviceInfoList()) {
            if (d.getPrinterList() != null && !d.getPrinterList().isEmpty()) {
                service.device.setOnline(d.getDeviceID(), true);
            }
        }
        lastError = null;
    }

    @Override
    public void bindPrinter(String printerID) {
        for (DeviceInfo d : service.device.queryDeviceInfoList()) {
            if (component(d.getDeviceID(), printerID) != null) {
                component(d.getDeviceID(), printerID).setBinderId(service.device.self().getDeviceID());
                ok(null);
                return;
            }
        }
        fail(new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The printer [" + printerID + "] is not exist!"));
    }

    @Override
    public void bindPrinterOfCenter(DeviceInfo device, BindPrinterRequestContent request) {
        Printer p = device == null || !service.device.isOnline(device.getDeviceID()) ? null
                : component(device.getDeviceID(), device.getCurrentComponentID());
        if (p == null || request == null || request.getCenterID() == null) {
            fail(new LinkException(LinkException.ERR_PRINTER_BIND, "Printer cannot be bound."));
            return;
        }
        p.setBinderId(request.getCenterID());
        ok(null);
    }

    @Override
    public void unbindPrinter(String printerID) {
        for (Printer p : queryBindPrinter()) {
            if (p.getComponentID().equals(printerID)) {
                p.setBinderId("");
                ok(null);
                return;
            }
        }
        fail(new LinkException(LinkException.ERR_PRINTER_UNBIND, "The printer [" + printerID + "] is not bound."));
    }

    @Override
    public void unbindPrinterOfCenter(DeviceInfo device, UnbindPrinterRequestContent request) {
        Printer p = device == null ? null : component(device.getDeviceID(), device.getCurrentComponentID());
        if (p == null || p.getBinderId() == null || p.getBinderId().isEmpty()) {
            fail(new LinkException(LinkException.ERR_PRINTER_UNBIND, "The printer is not bound."));
            return;
        }
        p.setBinderId("");
        ok(null);
    }

    /** The stored records of the printers bound to this device. */
    @Override
    public List<Printer> queryBindPrinter() {
        List<Printer> bound = new ArrayList<>();
        for (DeviceInfo copy : service.device.queryAllDeviceInfoList()) {
            DeviceInfo d = service.device.find(copy.getDeviceID());
            for (Printer p : d.getPrinterList() == null ? new ArrayList<Printer>() : d.getPrinterList()) {
                if (service.device.self().getDeviceID().equals(p.getBinderId())) {
                    bound.add(p);
                }
            }
        }
        return ok(bound);
    }
}
