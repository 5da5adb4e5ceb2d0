/*
 * Argument-checking front end for scanner operations. Each method that takes arguments rejects
 * null inputs with ERR_INVALID_PARAMTERS. Where a target device is involved, it converts the
 * LinkDevice to a DeviceInfo through DeviceClientImpl, fills the request content and delegates to
 * the process-wide ScannerClientImpl. setLedParams also turns any result code other than "0" into
 * an exception.
 */
package com.pax.linkdata;

import android.content.Context;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.scanner.BindScannerRequestContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.UnbindScannerRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.linkdata.deviceinfo.component.Scanner;

import java.util.List;

public class ScannerClient {

    /**
     * Stored as passed rather than as the application context, and used only for LinkDevice
     * conversion.
     */
    private Context mContext;

    private ScannerClientImpl mScannerClientImpl;

    public ScannerClient(Context context) {
        mContext = context;
        mScannerClientImpl = ScannerClientImpl.getInstance(context);
    }

    /**
     * 绑定扫描设备（终端）
     * @param scannerDeviceID 扫描设备SN
     */
    public void bindScanner(String scannerDeviceID) throws LinkException{
        // Only null is rejected, and an empty ID is passed through to ScannerClientImpl.
        if (scannerDeviceID == null) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }
        mScannerClientImpl.bindScanner(scannerDeviceID);
    }

    /**
     * 解绑扫描设备（终端）
     * @param scannerDeviceID 扫描设备SN
     */
    public void unbindScanner(String scannerDeviceID) throws LinkException{
        if (scannerDeviceID == null) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }
        mScannerClientImpl.unbindScanner(scannerDeviceID);
    }


    /**
     * 绑定扫描设备（终端）
     * @param  targetDevice 终端
     * @param  scannerDeviceID 扫描设备ID
     */
    public void bindScanner(LinkDevice targetDevice, String scannerDeviceID) throws LinkException{
        if(scannerDeviceID == null || targetDevice == null){
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, targetDevice);
        // The scanner ID travels as the DeviceInfo's current component ID rather than inside the
        // request content.
        deviceInfo.setCurrentComponentID(scannerDeviceID);
        BindScannerRequestContent bindScannerRequestContent = new BindScannerRequestContent();
        // The bind request carries the value of DeviceInfoImpl.getDeviceID() as center ID. The
        // unbind request built below carries no center ID.
        bindScannerRequestContent.setCenterID(DeviceInfoImpl.getDeviceID());
        mScannerClientImpl.bindScanner(deviceInfo, bindScannerRequestContent);
    }

    /**
     * 解绑扫描设备（终端）
     * @param  targetDevice 终端
     * @param  scannerDeviceID 扫描设备ID
     */
    public void unbindScanner(LinkDevice targetDevice, String scannerDeviceID) throws LinkException{
        if(scannerDeviceID == null || targetDevice == null){
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, targetDevice);
        deviceInfo.setCurrentComponentID(scannerDeviceID);
        UnbindScannerRequestContent unbindScannerRequestContent = new UnbindScannerRequestContent();
        mScannerClientImpl.unbindScanner(deviceInfo, unbindScannerRequestContent);
    }


    /**
     * 查询扫描设备
     * @return List<Scanner> 绑定的扫描设备列表
     */
    public List<Scanner> queryBindScanner() throws LinkException{
        // There is no argument to check, so the call goes straight through.
        return mScannerClientImpl.queryBindScanner();
    }


    /**
     * 设置扫描设备灯参数
     * @param targetDevice 扫描设备
     * @param ledparams 设置参数
     */
    public void setLedParams(LinkDevice targetDevice, String ledparams) throws LinkException{
        // The component ID is required because it becomes the parameter name below. ledparams
        // itself is not checked and may be null.
        if(targetDevice == null || targetDevice.getCurrentComponentID() == null) {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameter");
        }
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, targetDevice);

        SetScannerParamRequestContent setScannerParamRequestContent = new SetScannerParamRequestContent();
        setScannerParamRequestContent.setParamName(targetDevice.getCurrentComponentID());
        setScannerParamRequestContent.setParamValue(ledparams);
        SetScannerParamResponseContent responseContent = mScannerClientImpl.setLedParams(deviceInfo, setScannerParamRequestContent);

        // Success means the result code is exactly the string "0". A null response gives the
        // message "errorCode: responseContent is null!", a code such as "5" gives "errorCode:5",
        // and a null code yields "errorCode:null" through string concatenation.
        if (responseContent == null || responseContent.getResultCode() == null || !responseContent.getResultCode().equals("0")) {
            throw new LinkException(LinkException.ERR_SCANNER_SETPARAM, "errorCode:" + (responseContent == null ? " responseContent is null!" : responseContent.getResultCode()));
        }
    }
}
