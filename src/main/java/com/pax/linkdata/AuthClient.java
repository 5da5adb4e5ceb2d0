/*
 * Turns app-level permission and authentication calls into request objects and passes them to the
 * shared AuthClientImpl. setPermission expands the four group names into their sub-item names and
 * sends one request per sub-item. getItemPermission rejects those group names and accepts only
 * single items. The three auth-data methods all go through AuthClientImpl.setAuthData and differ
 * only in authMode (1, 2 or 3) and the fields they fill. Each one first converts the LinkDevice
 * with DeviceClientImpl.linkDevToDevInfo and adds this app's package name as the current package.
 */
package com.pax.linkdata;

import android.content.Context;

import com.pax.commonlib.utils.AppUtils;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.auth.GetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.GetPermissionResponseContent;
import com.pax.linkdata.cmd.auth.PermissionItem;
import com.pax.linkdata.cmd.auth.SetAuthDataRequestContent;
import com.pax.linkdata.cmd.auth.SetAuthDataResponseContent;
import com.pax.linkdata.cmd.auth.SetPermissionRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

public class AuthClient {
    /**
     * AuthClientImpl.getInstance returns the shared instance, so every AuthClient created here
     * works through the same underlying client.
     */
    private AuthClientImpl mAuthClientImpl = null;
    private Context mContext;

    public AuthClient(Context context) {
        this.mContext = context;
        mAuthClientImpl = AuthClientImpl.getInstance(mContext);
    }

    /**
     * 设置权限
     */
    public void setPermission(PermissionItem.PermissionName itemName, boolean isEnable) throws LinkException {
        // Checked before getItemName is called. A null name fails with code 20 and sends nothing.
        if (itemName == null) {
            throw new LinkException(20, "Invalid parameters[itemName].");
        }
        String permissionItemName = itemName.getItemName();
        // One request object is reused, and its item name is changed between sends. Example:
        // PermissionVideo with isEnable true sends CameraRecord, then ScreenRecord, then Play, all
        // enabled. If one send throws, the later sub-items are not sent.
        SetPermissionRequestContent setPermissionRequestContent = new SetPermissionRequestContent();
        setPermissionRequestContent.setEnable(isEnable);
        if (permissionItemName.equals("PermissionFile")) {
            setPermissionRequestContent.setItemName("PermissionFile_Read");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
            setPermissionRequestContent.setItemName("PermissionFile_Write");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
        } else if (permissionItemName.equals("PermissionPrinter")) {
            setPermissionRequestContent.setItemName("PermissionPrinter_Print");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
        } else if (permissionItemName.equals("PermissionAudio")) {
            setPermissionRequestContent.setItemName("PermissionAudio_Record");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
            setPermissionRequestContent.setItemName("PermissionAudio_Play");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
        } else if (permissionItemName.equals("PermissionVideo")) {
            setPermissionRequestContent.setItemName("PermissionVideo_CameraRecord");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
            setPermissionRequestContent.setItemName("PermissionVideo_ScreenRecord");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
            setPermissionRequestContent.setItemName("PermissionVideo_Play");
            mAuthClientImpl.setPermission(setPermissionRequestContent);
        } else {
            // Names outside the four groups are sent unchanged, as a single request.
            setPermissionRequestContent.setItemName(permissionItemName);
            mAuthClientImpl.setPermission(setPermissionRequestContent);
        }
    }

    /**
     * 获取权限
     */
    public boolean getItemPermission(PermissionItem.PermissionName itemName) throws LinkException {
        GetPermissionResponseContent getPermissionResponseContent;
        // A null name or any of the four group names fails with code 20 before any request is
        // made. The null test comes first, so getItemName is never called on null.
        if (itemName == null || itemName.getItemName().equals("PermissionFile")
                || itemName.getItemName().equals("PermissionPrinter")
                || itemName.getItemName().equals("PermissionAudio")
                || itemName.getItemName().equals("PermissionVideo")) {
            throw new LinkException(20, "Invalid parameters[itemName].");
        } else {
            GetPermissionRequestContent getPermissionRequestContent = new GetPermissionRequestContent();
            getPermissionRequestContent.setItemName(itemName.getItemName());
            getPermissionResponseContent = mAuthClientImpl.getPermission(getPermissionRequestContent);
            // The answer is the response's isEnable flag for that one item.
            return getPermissionResponseContent.isEnable();
        }
    }

    /**
     * 设置认证数据
     *
     * @param linkDevice：接收方设备
     * @param packageName：包名
     * @param newAuthData：新认证数据
     * @param originalAuthData：原认证数据
     * @throws LinkException
     */
    public void setAuthData(LinkDevice linkDevice, String packageName, String newAuthData, String originalAuthData) throws LinkException {
        // Mode 1 sends the target package with its new and original auth data to the device that
        // linkDevToDevInfo resolves.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        SetAuthDataRequestContent setAuthDataRequestContent = new SetAuthDataRequestContent();
        setAuthDataRequestContent.setPackageName(packageName);
        setAuthDataRequestContent.setNewAuthData(newAuthData);
        setAuthDataRequestContent.setCurrentPackageName(AppUtils.getPackageName(mContext));
        setAuthDataRequestContent.setOriginalAuthData(originalAuthData);
        // The mode number is what separates this request from the signature and hash requests,
        // which are built on the same class.
        setAuthDataRequestContent.setAuthMode(1);
        mAuthClientImpl.setAuthData(deviceInfo, setAuthDataRequestContent);
    }

    /**
     * 认证数字签名
     *
     * @param linkDevice：接收方设备
     * @param userID：用户id
     * @param timestamp：时间戳
     * @param packageName：包名
     * @param isBinding：是否绑定
     * @param signValue：签名
     * @param pubKeyCert：公钥证书
     * @throws LinkException
     */
    public void setAuthData(LinkDevice linkDevice, String userID, String timestamp, String packageName, boolean isBinding, String signValue, String pubKeyCert) throws LinkException {
        // Mode 2 carries signature data (user ID, timestamp, binding flag, signature and
        // public-key certificate) instead of the plain auth-data pair.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        SetAuthDataRequestContent setAuthDataRequestContent = new SetAuthDataRequestContent();
        setAuthDataRequestContent.setPackageName(packageName);
        setAuthDataRequestContent.setUserID(userID);
        setAuthDataRequestContent.setTimestamp(timestamp);
        setAuthDataRequestContent.setBinding(isBinding);
        setAuthDataRequestContent.setSignValue(signValue);
        setAuthDataRequestContent.setPubKeyCert(pubKeyCert);
        setAuthDataRequestContent.setCurrentPackageName(AppUtils.getPackageName(mContext));
        setAuthDataRequestContent.setAuthMode(2);
        mAuthClientImpl.setAuthData(deviceInfo, setAuthDataRequestContent);
    }

    /**
     * 获取对端认证数据的哈希
     *
     * @param linkDevice：接收方设备
     * @throws LinkException
     */
    public String getAuthDataHash(LinkDevice linkDevice) throws LinkException {
        // Mode 3 sets only the current package name and the mode. The result is the auth-data hash
        // read from the response of the shared setAuthData call.
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        SetAuthDataResponseContent setAuthDataResponseContent;
        SetAuthDataRequestContent setAuthDataRequestContent = new SetAuthDataRequestContent();
        setAuthDataRequestContent.setCurrentPackageName(AppUtils.getPackageName(mContext));
        setAuthDataRequestContent.setAuthMode(3);
        setAuthDataResponseContent = mAuthClientImpl.setAuthData(deviceInfo, setAuthDataRequestContent);
        return setAuthDataResponseContent.getAuthDataHash();
    }
}
