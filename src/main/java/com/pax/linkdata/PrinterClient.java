package com.pax.linkdata;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.commonlib.utils.Md5Util;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.BindPrinterRequestContent;
import com.pax.linkdata.cmd.printer.CheckTaskListRequestContent;
import com.pax.linkdata.cmd.printer.ClearTaskListRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelResponseContent;
import com.pax.linkdata.cmd.printer.GetTaskListRequestContent;
import com.pax.linkdata.cmd.printer.PrintImageFileRequestContent;
import com.pax.linkdata.cmd.printer.UnbindPrinterRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.linkdata.deviceinfo.PrinterTaskInfo;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A class of printing operation. Managing the printer network process,
 * printer task process, printing documents, and monitoring printing process,
 * all should be done by using this class.
 * Some brief example are:
 * Managing the printer network process.
 * Managing the printer task process.
 * Print document.
 * Monitor and callback the print process.
 */
public class PrinterClient {
    private PrinterClientImpl mPrinterClientImpl;
    private Context mContext;

    public PrinterClient(Context context) {
        this.mContext = context;
        this.mPrinterClientImpl = PrinterClientImpl.getInstance(context);
    }

    /**
     * Search printer.
     *
     * @throws LinkException if the search request fails.
     */
    public void searchPrinter() throws LinkException {
        mPrinterClientImpl.searchPrinter();
    }

    /**
     * Get a device information list that has printer or be printer.
     *
     * @return LinkDevice list.
     * @throws LinkException if the device list cannot be queried.
     */
    public List<LinkDevice> queryPrinterInfoList() throws LinkException {
        List<LinkDevice> infoList = new DeviceClient(mContext).queryDeviceInfoList();
        List<LinkDevice> printerList = new ArrayList<>();
        for (LinkDevice linkDevice : infoList) {
            if (linkDevice.getPrinterList() != null
                    && !linkDevice.getPrinterList().isEmpty()) {
                printerList.add(linkDevice);
            }
        }
        return printerList;
    }

    /**
     * The returned wrapper unregisters itself on the first success or failure, then forwards the
     * event to the caller's listener if there is one. If the device conversion fails, only the
     * error is logged, and unregistering is later done with a null DeviceInfo.
     */
    private ResultListener getNewListener(LinkDevice linkDevice, final String listenerOwner, final ResultListener listener) {
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = DeviceClientImpl.linkDevToDevInfo(this.mContext, linkDevice);
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
        final DeviceInfo finalDeviceInfo = deviceInfo;
        return new ResultListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("printer_" + listenerOwner, "Client onSuccess");
                try {
                    unregisterListener(finalDeviceInfo, listenerOwner, this);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailed(String errorInfo) {
                LogUtil.d("printer_" + listenerOwner, "Client onFailed");
                try {
                    unregisterListener(finalDeviceInfo, listenerOwner, this);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
                if (listener != null) {
                    listener.onFailed(errorInfo);
                }
            }
        };
    }

    /**
     * Returns false when printData is null or any value is out of range. The label fields,
     * pageIndex and totalPage are not checked at all.
     */
    private boolean checkPrintParam(PrintParam printParam) {
        if (printParam.printData == null
                || printParam.grayThreshold < 0 || printParam.grayThreshold > 255
                || printParam.checkResultTimeout < 1 || printParam.checkResultTimeout > 10
                || printParam.taskExecTimeout < 10 || printParam.taskExecTimeout > 15
                || (printParam.cutMode != -1 && printParam.cutMode != 0 && printParam.cutMode != 1)
                || printParam.feedLen < 0
        ) {
            return false;
        }

        return true;
    }

    /**
     * Copies every print setting except printData and userLabel; the caller sets the image data or
     * file name, the listener owner and the base info afterwards.
     */
    private PrintImageFileRequestContent getPrintImageFileRequestContent(PrintParam printParam) {
        PrintImageFileRequestContent requestContent = new PrintImageFileRequestContent();
        requestContent.setGrayThreshold(printParam.grayThreshold);
        requestContent.setCutMode(printParam.cutMode);
        requestContent.setFeedLen(printParam.feedLen);
        requestContent.setLabelSizeW(printParam.labelSizeW);
        requestContent.setLabelSizeH(printParam.labelSizeH);
        requestContent.setLabelGapSpace(printParam.labelGapSpace);
        requestContent.setLabelGapOffset(printParam.labelGapOffset);
        requestContent.setCheckResultTimeout(printParam.checkResultTimeout);
        requestContent.setTaskExecTimeout(printParam.taskExecTimeout);
        requestContent.setPageIndex(printParam.pageIndex);
        requestContent.setTotalPage(printParam.totalPage);
        requestContent.setBlackLabel(printParam.isBlackLabel);
        requestContent.setLabelBlackH(printParam.labelBlackH);
        requestContent.setLabelBlackExtraLen(printParam.labelBlackExtraLen);
        return requestContent;
    }

    /**
     * Send command channel information to the specified device.
     */
    public CommandChannelResponseContent commandChannel(LinkDevice linkDevice, CommandChannelRequestContent requestContent) throws LinkException {
        if (linkDevice == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Illegal parameter");
        }
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        return mPrinterClientImpl.commandChannel(deviceInfo, requestContent);
    }

    /**
     * Print image files.
     * Suggest this API face to picture that adjusted fit the print size firstly.
     * The binary threshold of the picture. The default value of this parameter is the recommended configuration.
     *
     * @param linkDevice Specify printer information.
     * @param printParam A class of parameters.
     * @param listener   listener callback.
     * @throws LinkException 108 - Illegal parameter or file transfer failure; other codes if the print request fails.
     */
    public void printImageFile(LinkDevice linkDevice, PrintParam printParam, ResultListener listener) throws LinkException {

        final ConditionVariable cv = new ConditionVariable(false);
        final boolean[] isFailed = new boolean[1];

        // The conversion runs before the null check, so with a null linkDevice it returns the
        // self DeviceInfo, which is then pointed at the device's own printer. It is null only when
        // the self device is unknown, and the print is refused with an error then.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        if (deviceInfo == null) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The self device info is unavailable.");
        }
        if (linkDevice == null) {
            deviceInfo.setCurrentComponentID("OwnPrinter");
        }

        // A non-null item check.
        if (deviceInfo.getCurrentComponentID() == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid printer parameters, current printer id is null");
        }

        if (!checkPrintParam(printParam)) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid parameter");
        }

        // getDeviceSelf returns null when the self query fails; the owner key below needs the self
        // device, so the print is refused with an error then.
        LinkDevice linkDeviceSelf = LinkDevice.getDeviceSelf(mContext);
        if (linkDeviceSelf == null) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The self device info is unavailable.");
        }
        // The owner key joins the device ID, thread ID, current time and user label, so concurrent
        // or repeated jobs get separate listener registrations.
        String listenerOwner = linkDeviceSelf.getDeviceID() + "_" + Thread.currentThread().getId() + "_" + System.currentTimeMillis() + "_" + printParam.userLabel;
        final ResultListener listenerTmp = getNewListener(linkDevice, listenerOwner, listener);

        PrintImageFileRequestContent requestContent = getPrintImageFileRequestContent(printParam);
        requestContent.setStartTimestamp(System.currentTimeMillis());

        byte[] bmpData = printParam.printData;
        String printFile = "";
        // Images up to 7 KB (7168 bytes) are sent inline as Base64. Larger ones go through a file
        // on external storage whose name ends in a random four-character suffix.
        if (bmpData.length > 7 * 1024) {
            printFile = FileUtils.getSDPath() + "/RetailLink/print_" + Md5Util.getRandomString(4) + ".bmp";
            FileUtils.delFile(printFile);
            FileUtils.writeFile(printFile, 0, bmpData);
            LogUtil.d("filseName:" + printFile + " size:" + new File(printFile).length() + " bitmap size:" + bmpData.length);
            // Judge whether it is the device itself.
            if (!DeviceSelf.isSelf(deviceInfo)) {
                // 如果打印的图片超过35K，用分片传输
                LinkDevice linkDeviceTmp = new LinkDevice(deviceInfo);
                // Above 35 KB (35840 bytes) the file is sent in pieces, and this thread waits for
                // it. Smaller files from 7 KB to 35 KB are written to the target in a single call.
                if (bmpData.length > 35 * 1024) {
                    // 基于分片传输的文件传输，等待传输结束
                    new FileClient(mContext).transferFile(linkDeviceTmp, printFile, printFile, true, (totalLen, offset, status) -> {
                        // Status 0 means the transfer finished and a negative status means it
                        // failed; the flag is set whichever way it ends. Any other status only
                        // reports progress and leaves the wait in place.
                        if (status == 0) {
                            cv.open();
                            isFailed[0] = false;
                        } else if (status < 0) {
                            isFailed[0] = true;
                            cv.open();
                        }
                    });
                    // Blocks with no timeout, so if the callback never reports 0 or a negative
                    // status, this call never returns.
                    cv.block();
                    FileUtils.delFile(printFile);
                    if (isFailed[0]) {
                        throw new LinkException(108, "File transfer failure");
                    }
                } else {
                    // 如果打印的图片不超过35K，直接写入目标设备
                    new FileClient(mContext).writeFile(linkDeviceTmp, printFile, bmpData);
                    FileUtils.delFile(printFile);
                }
            }
            requestContent.setFileName(printFile);
        } else {
            requestContent.setImageData(Base64.encodeToString(bmpData, Base64.NO_WRAP));
        }

        // The listener is registered before the request is sent, so a fast reply from the printer
        // still finds it.
        this.registerListener(deviceInfo, listenerOwner, listenerTmp);

        requestContent.setListenerOwn(listenerOwner);
        // Base info is a pipe-separated string: device ID, device name, data length, time and user
        // label, with an empty label when none is set. For example, a 9000-byte job with no label
        // gives id|name|9000|time|.
        requestContent.setBaseInfo(linkDeviceSelf.getDeviceID() + "|"
                + linkDeviceSelf.getDeviceName() + "|"
                + printParam.printData.length + "|"
                + System.currentTimeMillis() + "|"
                + (TextUtils.isEmpty(printParam.userLabel) ? "" : printParam.userLabel));

        try {
            mPrinterClientImpl.printImageFile(deviceInfo, requestContent);
        } catch (LinkException e) {
            FileUtils.delFile(printFile);
            this.unregisterListener(deviceInfo, listenerOwner, listenerTmp);
            throw e;
        }
    }

    private void registerListener(DeviceInfo deviceInfo, String listenerOwner, ResultListener resultListener) throws LinkException {
        mPrinterClientImpl.registerListener(deviceInfo, listenerOwner, resultListener);
    }

    private void unregisterListener(DeviceInfo deviceInfo, String listenerOwner, ResultListener resultListener) throws LinkException {
        mPrinterClientImpl.unregisterListener(deviceInfo, listenerOwner, resultListener);
    }

    /**
     * Bind printer.
     *
     * @param printerID Printer component id.
     * @throws LinkException 12 - Printer is not exist.
     *                       106 - Own printer cannot be bound.
     *                       108 - Illegal parameter.
     * @deprecated Suggested to use bindPrinter(LinkDevice linkDevice, String printerID)
     */
    @Deprecated
    public void bindPrinter(String printerID) throws LinkException {
        if (printerID == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid parameter");
        }

        // OwnPrinter names the local printer, and binding it is refused with code 106.
        if (printerID.equals("OwnPrinter")) {
            throw new LinkException(LinkException.ERR_PRINTER_NOT_SUPPORT, "Invalid parameter");
        }

        List<LinkDevice> infoList = new DeviceClient(mContext).queryDeviceInfoList();
        for (LinkDevice linkDevice : infoList) {
            // A listed device without a printer list is skipped, and the search goes on.
            if (linkDevice.getPrinterList() == null) {
                continue;
            }
            for (Printer printer : linkDevice.getPrinterList()) {
                if (printer.getComponentID().equals(printerID)) {
                    this.bindPrinter(linkDevice, printerID);
                    return;
                }
            }
        }

        throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The printer [" + printerID + "] is not exist!");
    }

    /**
     * Bind printer.
     *
     * @param linkDevice Printer information.
     * @param printerID  Printer component id.
     * @throws LinkException 106 - Own printer cannot be bound.
     *                       108 - Illegal parameter.
     */
    public void bindPrinter(LinkDevice linkDevice, String printerID) throws LinkException {
        if (linkDevice == null || printerID == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid parameter");
        }

        if (printerID.equals("OwnPrinter")) {
            throw new LinkException(LinkException.ERR_PRINTER_NOT_SUPPORT, "Invalid parameter");
        }

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        deviceInfo.setCurrentComponentID(printerID);

        BindPrinterRequestContent bindPrinterRequestContent = new BindPrinterRequestContent();
        // Sends the local device ID as the center the printer binds to.
        bindPrinterRequestContent.setCenterID(DeviceInfoImpl.getDeviceID());
        mPrinterClientImpl.bindPrinter(deviceInfo, bindPrinterRequestContent);
    }

    /**
     * Unbind printer.
     *
     * @param printerID Printer component id.
     * @throws LinkException 106 - Own printer cannot be unbound.
     *                       108 - Illegal parameter.
     * @deprecated Suggested to use unbindPrinter(LinkDevice linkDevice, String printerID)
     */
    @Deprecated
    public void unbindPrinter(String printerID) throws LinkException {
        if (printerID == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid parameter");
        }

        if (printerID.equals("OwnPrinter")) {
            throw new LinkException(LinkException.ERR_PRINTER_NOT_SUPPORT, "Invalid parameter");
        }

        List<LinkDevice> infoList = new DeviceClient(mContext).queryDeviceInfoList();
        for (LinkDevice linkDevice : infoList) {
            if (linkDevice.getPrinterList() == null) {
                continue;
            }
            for (Printer printer : linkDevice.getPrinterList()) {
                if (printer.getComponentID().equals(printerID)) {
                    this.unbindPrinter(linkDevice, printerID);
                    return;
                }
            }
        }

        // If no listed device has this printer, the unbind is still sent by ID alone instead of
        // throwing the way bindPrinter does.
        mPrinterClientImpl.unbindPrinter(printerID);
    }

    /**
     * Unbind printer.
     *
     * @param printerID Printer component id.
     * @throws LinkException 106 - Own printer cannot be unbound.
     *                       108 - Illegal parameter.
     */
    public void unbindPrinter(LinkDevice linkDevice, String printerID) throws LinkException {
        if (printerID == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid parameter");
        }

        if (printerID.equals("OwnPrinter")) {
            throw new LinkException(LinkException.ERR_PRINTER_NOT_SUPPORT, "Invalid parameter");
        }

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        deviceInfo.setCurrentComponentID(printerID);

        UnbindPrinterRequestContent unbindPrinterRequestContent = new UnbindPrinterRequestContent();
        mPrinterClientImpl.unbindPrinter(deviceInfo, unbindPrinterRequestContent);
    }

    /**
     * Get the binding printer list.
     *
     * @return Printer array.
     * @throws LinkException if the query fails.
     */
    public List<Printer> queryBindPrinter() throws LinkException {

        return mPrinterClientImpl.queryBindPrinter();
    }

    /**
     * Get task list.
     *
     * @param linkDevice Have printer device info.
     * @throws LinkException 108 - Illegal parameter; other codes if the request fails.
     */
    public List<PrinterTaskInfo> getTaskList(LinkDevice linkDevice) throws LinkException {

        // As in printImageFile, a null linkDevice targets the device's own printer; the same
        // pattern appears in clearTaskList and checkTaskList.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        if (linkDevice == null) {
            deviceInfo.setCurrentComponentID("OwnPrinter");
        }

        // A non-null item check.
        if (deviceInfo.getCurrentComponentID() == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid printer parameters, current printer id is null");
        }

        GetTaskListRequestContent getTaskListRequestContent = new GetTaskListRequestContent();
        return mPrinterClientImpl.getTaskList(deviceInfo, getTaskListRequestContent).getPrinterTaskInfos();
    }

    /**
     * Delete all tasks in task list.
     *
     * @param linkDevice Have printer device info.
     * @throws LinkException 108 - Illegal parameter; other codes if the request fails.
     */
    public void clearTaskList(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);

        if (linkDevice == null) {
            deviceInfo.setCurrentComponentID("OwnPrinter");
        }

        // A non-null item check.
        if (deviceInfo.getCurrentComponentID() == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid printer parameters, current printer id is null");
        }

        ClearTaskListRequestContent clearTaskListRequestContent = new ClearTaskListRequestContent();
        mPrinterClientImpl.clearTaskList(deviceInfo, clearTaskListRequestContent);
    }

    /**
     * Check printer task list.
     *
     * @param linkDevice Have printer device info.
     * @throws LinkException 108 - Illegal parameter; other codes if the request fails.
     */
    public boolean checkTaskList(LinkDevice linkDevice) throws LinkException {

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        if (linkDevice == null) {
            deviceInfo.setCurrentComponentID("OwnPrinter");
        }

        // A non-null item check.
        if (deviceInfo.getCurrentComponentID() == null) {
            throw new LinkException(LinkException.ERR_PRINTER_PARAM, "Invalid printer parameters, current printer id is null");
        }

        CheckTaskListRequestContent checkTaskListRequestContent = new CheckTaskListRequestContent();
        return mPrinterClientImpl.checkTaskList(deviceInfo, checkTaskListRequestContent).isExist();
    }

}
