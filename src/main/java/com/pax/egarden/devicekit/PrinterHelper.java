/*
 * Wraps one shared printer client. Each call that targets a device first resolves it through
 * EgUtils.queryConnectedDevice, which throws LinkException when the device is not found or a
 * matching printer component has no binder, so the printer client is reached only with a resolved
 * device. The single instance keeps the context from the first getInstance call.
 */
package com.pax.egarden.devicekit;

import android.content.Context;
import android.util.Base64;

import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.PrintParam;
import com.pax.linkdata.PrinterClient;
import com.pax.linkdata.ResultListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelResponseContent;

import java.util.List;

public class PrinterHelper {
    private static PrinterHelper mInstance;
    private Context mContext;
    private PrinterClient mPrintclient;

    private PrinterHelper(Context context) {
        mContext = context;
        mPrintclient = new PrinterClient(context);
    }

    public static synchronized PrinterHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new PrinterHelper(context);
        }
        return mInstance;
    }

    /**
     * Passes straight to the printer client, with no connection check.
     */
    public List<LinkDevice> queryPrinterInfoList() throws LinkException {
        return mPrintclient.queryPrinterInfoList();
    }

    /**
     * 指令通道 发送裸指令，返回Base64解码后的应答字节数组。
     *
     * @param deviceID       硬件器件ID
     * @param componentID    硬件组件ID
     * @param requestContent 请求参数
     * @throws LinkException SDK接口异常
     */
    public byte[] sendRawCommand(String deviceID, String componentID,
                                 CommandChannelRequestContent requestContent) throws LinkException {
        // Resolving with a componentID sets it as the device's current component, so the command
        // goes to that component; an empty componentID targets the device itself.
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        CommandChannelResponseContent responseContent =
                mPrintclient.commandChannel(linkDevice, requestContent);
        // The reply comes back as Base64 text and is decoded here, so callers receive the raw
        // reply bytes rather than the string.
        return Base64.decode(responseContent.getCmdResponseData(), Base64.NO_WRAP);
    }

    /**
     * 打印本机指定路径下的图片
     *
     * @param deviceID    硬件器件ID
     * @param componentID 硬件组件ID
     * @param printParam      打印参数
     * @param resultListener  回调接口
     * @throws LinkException SDK接口异常
     */
    public void printImage(String deviceID, String componentID,
                           PrintParam printParam, ResultListener resultListener) throws LinkException {
        LinkDevice linkDevice = EgUtils.queryConnectedDevice(mContext, deviceID, componentID);
        mPrintclient.printImageFile(linkDevice, printParam, resultListener);
    }

}
