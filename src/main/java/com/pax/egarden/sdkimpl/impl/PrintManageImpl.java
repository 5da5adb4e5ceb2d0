/*
 * Drives printers on linked devices through a PrinterClient. Each print method looks up the
 * LinkDevice for a device ID through IDeviceManage and selects a printer component on it. It then
 * either hands a PrintParam to printImageFile or streams raw bytes over the command channel. Bad
 * arguments and unknown devices are thrown at once as AssistantException, while link errors raised
 * during submission are converted and passed to the caller's PrintListener instead of being
 * thrown. The paper-width queries read the printer list that the LinkDevice reports, and one
 * shared instance holds the client and the device manager.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.IPrintManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.egarden.sdkimpl.exceptions.ConversionException;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.PrintParam;
import com.pax.linkdata.PrinterClient;
import com.pax.linkdata.ResultListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.util.LogUtil;

import java.util.List;

/**
 * 打印封装类
 */
class PrintManageImpl implements IPrintManage {

    private final static String TAG = PrintManageImpl.class.getSimpleName();

    /**
     * Created once in the constructor from the application context and reused for every print
     * call.
     */
    private final PrinterClient mPrinterClient;
    /**
     * Resolves device ID strings to LinkDevice objects; every public method goes through it before
     * doing anything else.
     */
    private final IDeviceManage mDeviceManage;

    private static PrintManageImpl sInstance = null;

    /**
     * 使用单例模式，通过此方法获取单例的实例对象
     *
     * @return 打印封装类单例的实例对象
     */
    public static synchronized PrintManageImpl getInstance() {
        // Lazy creation under the class lock means the constructor runs only on the first call, so
        // AppContext and AssistantManage must already be usable by then.
        if (null == sInstance) {
            sInstance = new PrintManageImpl();
        }
        return sInstance;
    }

    private PrintManageImpl() {
        Context context = AppContext.getInstance().getAppContext();
        mPrinterClient = new PrinterClient(context);
        mDeviceManage = AssistantManage.getInstance().getDeviceManage();
        
    }

    @Override
    public void printNoBlock(String deviceID, byte[] bmpFileImageData,
            String txnRef, final PrintListener listener) throws AssistantException {


        // Only a null device ID or an empty image is rejected here; a null txnRef or a null
        // listener is allowed.
        if ((deviceID == null) || bmpFileImageData.length <= 0) {
            throw AssistantException.INVALID_PARAMETER;
        }
        final LinkDevice dev = mDeviceManage.getLinkDevice(deviceID);
        // An unknown device is thrown synchronously, before the adapter is created, so the
        // listener is not called in this case.
        if (dev == null) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        // Adapter from the link library's callback to the caller's PrintListener. A failure
        // message is wrapped in an AssistantException with the PRINT_FAILED code, and with a null
        // listener the result is simply dropped.
        ResultListener pcListener = new ResultListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtil.e(TAG, "onFailed: " + errMsg);
                if (listener != null) {
                    listener.onFailed(new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), errMsg));
                }
            }
        };

        try {
            // This overload always targets the component named OwnPrinter, whereas the overloads
            // taking printerId let the caller choose the component.
            dev.setCurrentComponentID("OwnPrinter");
            PrintParam printItem = new PrintParam();
            printItem.cutMode = -1;
            printItem.printData = bmpFileImageData;
            // The transaction reference is attached as the user label only when it is non-empty;
            // otherwise the PrintParam default stays.
            if (!TextUtils.isEmpty(txnRef)) {
                printItem.userLabel = txnRef;
            }
            mPrinterClient.printImageFile(dev, printItem, pcListener);
        } catch (LinkException e) {
            // Submission errors go to the listener rather than being thrown, so callers must
            // handle both thrown exceptions (bad input, unknown device) and onFailed (link
            // errors).
            if (listener != null) {
                listener.onFailed(ConversionException.getAssistantException(e));
            }
            e.printStackTrace();
        }

    }

    @Override
    public void printNoBlock(String deviceID, String printerId,
            byte[] bmpFileImageData, String txnRef, final PrintListener listener)
            throws AssistantException {


        if ((deviceID == null) || bmpFileImageData.length <= 0) {
            throw AssistantException.INVALID_PARAMETER;
        }
        final LinkDevice dev = mDeviceManage.getLinkDevice(deviceID);
        if (dev == null) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        ResultListener pcListener = new ResultListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtil.e(TAG, "onFailed: " + errMsg);
                if (listener != null) {
                    listener.onFailed(new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), errMsg));
                }
            }
        };

        try {
            dev.setCurrentComponentID(printerId);
            PrintParam printItem = new PrintParam();
            // Unlike the OwnPrinter overload, this one sets cutMode 1 and a feed length of 150
            // along with the image.
            printItem.cutMode = 1;
            printItem.feedLen = 150;
            printItem.printData = bmpFileImageData;
            if (!TextUtils.isEmpty(txnRef)) {
                printItem.userLabel = txnRef;
            }
            mPrinterClient.printImageFile(dev, printItem, pcListener);
        } catch (LinkException e) {
            if (listener != null) {
                listener.onFailed(ConversionException.getAssistantException(e));
            }
            e.printStackTrace();
        }

    }

    @Override
    public void printNoBlockTSC(String deviceID, String printerId,
            byte[] bmpFileImageData, int width, int height, int gapSpace, final PrintListener listener)
            throws AssistantException {


        if ((deviceID == null) || bmpFileImageData.length <= 0) {
            throw AssistantException.INVALID_PARAMETER;
        }
        final LinkDevice dev = mDeviceManage.getLinkDevice(deviceID);
        if (dev == null) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        ResultListener pcListener = new ResultListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtil.e(TAG, "onFailed: " + errMsg);
                if (listener != null) {
                    listener.onFailed(new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), errMsg));
                }
            }
        };

        try {
            dev.setCurrentComponentID(printerId);
            PrintParam printItem = new PrintParam();
            printItem.cutMode = 1;//切纸刀模式
            printItem.feedLen = 0;//到切刀的走纸长度
            // Label width, height and gap come from the caller unchanged; no range checks are made
            // here.
            printItem.labelSizeW = width;//标签宽
            printItem.labelSizeH = height;//标签高
            printItem.labelGapSpace = gapSpace;//间距
            printItem.printData = bmpFileImageData;//打印的二进制数据

            printItem.checkResultTimeout = 2;
            mPrinterClient.printImageFile(dev, printItem, pcListener);
        } catch (LinkException e) {
            if (listener != null) {
                listener.onFailed(ConversionException.getAssistantException(e));
            }
            e.printStackTrace();
        }

    }

    @Override
    public void printNoBlockTSC(String deviceID, String printerId,
            byte[] rawSendData, final PrintListener listener)
            throws AssistantException {


        // Same validation as the image overloads, but here the array is sent as-is over the
        // command channel rather than wrapped in a PrintParam.
        if ((deviceID == null) || rawSendData.length <= 0) {
            throw AssistantException.INVALID_PARAMETER;
        }
        final LinkDevice dev = mDeviceManage.getLinkDevice(deviceID);
        if (dev == null) {
            throw AssistantException.NO_FOUND_DEVICE;
        }

        // Only this adapter's onSuccess is used, called directly once every chunk has gone out;
        // commandChannel takes no callback, and failures are reported in the catch block inside
        // the loop.
        ResultListener pcListener = new ResultListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSucceed();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                LogUtil.e(TAG, "onFailed: " + errMsg);
                if (listener != null) {
                    listener.onFailed(new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), errMsg));
                }
            }
        };

        // One request object is reused for every chunk; each iteration overwrites its data and its
        // last-command flag.
        CommandChannelRequestContent contentRequest = new CommandChannelRequestContent();
        contentRequest.setCmdCaller("PrinterTest");
        contentRequest.setSendTimeout(10000);
        contentRequest.setRecvTimeout(10000);
        contentRequest.setLastCmd(false);
        contentRequest.setExpRecvLen(0);
        byte[] sendData = null;
        int offset = 0;
        // Chunk size in bytes. Example: 40000 bytes go out as 16384, 16384 and 7232, and only the
        // third chunk is flagged last. 32768 bytes go out as two full chunks, the second flagged
        // last, with no empty trailing chunk.
        int maxlen = 16384;
        int alldatalen = rawSendData.length;
        int sendinglen = 0;
        // 按 maxlen 分块，通过命令通道逐块发送原始数据
        do {
            sendinglen = alldatalen - offset;
            if (sendinglen >= maxlen) {
                sendData = new byte[maxlen];
                System.arraycopy(rawSendData, offset, sendData, 0, maxlen);
                offset = offset + maxlen;
                sendinglen = alldatalen - offset;
                LogUtil.i("offset: " + offset + ", left: " + sendinglen);
                contentRequest.setLastCmd(false);
            } else {
                sendData = new byte[sendinglen];
                System.arraycopy(rawSendData, offset, sendData, 0, sendinglen);
                offset = offset + sendinglen;
                sendinglen = alldatalen - offset;
                LogUtil.i("offset: " + offset + ", left: " + sendinglen);
                contentRequest.setLastCmd(false);
            }
            // Offset has already moved past this chunk, so the flag is true exactly when no bytes
            // remain after it.
            contentRequest.setLastCmd(sendinglen == 0);
            // Each chunk is Base64-encoded without line breaks because the request carries its
            // data as a string.
            String sendStr = Base64.encodeToString(sendData, Base64.NO_WRAP);
            contentRequest.setCmdRequestData(sendStr);
            try {
                LogUtil.i("TAG", "----start commandChannel----");
                // The printer component is selected again before every chunk is sent.
                dev.setCurrentComponentID(printerId);
                mPrinterClient.commandChannel(dev, contentRequest);
            } catch (LinkException e) {
                if (listener != null) {
                    listener.onFailed(ConversionException.getAssistantException(e));
                }
                e.printStackTrace();
                // Returning here stops the loop, so chunks after a failed one are never sent and
                // onSuccess is not called.
                return;
            }

            LogUtil.i("command send:" + offset);
        }
        while (sendinglen > 0);

        // Reached only when every commandChannel call returned without a LinkException; the
        // listener then gets onSucceed on the calling thread.
        pcListener.onSuccess();


    }


    @Override
    public int getPaperWidth(String deviceId) throws AssistantException {

        LinkDevice dev;
        // A missing device here is reported with PRINT_FAILED and a message, not with
        // NO_FOUND_DEVICE as in the print methods.
        dev = mDeviceManage.getLinkDevice(deviceId);
        if (dev == null) {
            throw new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), "Link device is null, input parameter is " + deviceId);
        }

        List<Printer> printerInfo = dev.getPrinterList();
        if (printerInfo == null || printerInfo.isEmpty()) {
            throw new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), "Link device no printer.");
        }
        // Only the first printer in the list is consulted; any other printers on the device are
        // ignored.
        return printerInfo.get(0).getPaperSpecifications();
    }
    
    @Override
    public int getPaperWidth(String deviceId, String printerId) throws AssistantException {

        LinkDevice dev;
        dev = mDeviceManage.getLinkDevice(deviceId);
        if (dev == null) {
            throw new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), "Link device is null, input parameter is " + deviceId);
        }

        List<Printer> printerInfo = dev.getPrinterList();
        LogUtil.e("printerList.size() :  " + (printerInfo == null ? 0 : printerInfo.size()));
        if (printerInfo == null || printerInfo.isEmpty()) {
            throw new AssistantException(AssistantError.ErrorCode.PRINT_FAILED.getErrorCode(), "Link device no printer.");
        }
        
        // Linear search by component ID, where the first matching printer wins.
        for (int i = 0; i < printerInfo.size(); i++) {
            if (printerInfo.get(i).getComponentID().equals(printerId)) {
                return printerInfo.get(i).getPaperSpecifications();
            }
        }
        
        
        // -1 means the device has printers but none with this ID, whereas a missing or empty list
        // throws instead.
        return -1;
    }

}
