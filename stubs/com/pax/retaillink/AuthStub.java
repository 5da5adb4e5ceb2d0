/*
 * Stand-in for the link service's auth binder (IAuth), part of the LinkService stand-in. It keeps
 * in memory the permission items of each calling app (by calling UID) and the auth data of each
 * package on each device. setAuthData by authMode: 0 passes a package installed on this terminal;
 * 1 sets new auth data when the original matches what is stored; 2 takes a signed request (the
 * Base64 SHA256withRSA signature of packageName + userID + timestamp, checked with the Base64
 * X.509-encoded public key in pubKeyCert) and binds or unbinds the package; 3 answers the SHA-256
 * of the stored auth data. The last error is kept per calling thread.
 */
package com.pax.retaillink;

import android.os.Binder;
import android.util.Base64;

import com.pax.commonlib.utils.Convert;
import com.pax.linkdata.IAuth;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.auth.GetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.GetPermissionResponseContent;
import com.pax.linkdata.cmd.auth.PermissionItem;
import com.pax.linkdata.cmd.auth.SetAuthDataRequestContent;
import com.pax.linkdata.cmd.auth.SetAuthDataResponseContent;
import com.pax.linkdata.cmd.auth.SetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.SetPermissionResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

public class AuthStub extends IAuth.Stub {
    private final LinkService service;
    private final Map<Integer, Map<String, Boolean>> permissions = new HashMap<>();
    private final Map<String, String> authData = new HashMap<>();
    private final ThreadLocal<LinkException> lastError = new ThreadLocal<>();

    public AuthStub(LinkService service) {
        this.service = service;
    }

    @Override
    public synchronized SetAuthDataResponseContent setAuthData(DeviceInfo deviceInfo, SetAuthDataRequestContent request) {
        lastError.set(null);
        String deviceID = deviceInfo == null ? service.device.self().getDeviceID() : deviceInfo.getDeviceID();
        if (!service.device.isOnline(deviceID)) {
            return fail(12, "The device[" + deviceID + "] is offline.");
        }
        SetAuthDataResponseContent response = new SetAuthDataResponseContent();
        String key = deviceID + "/" + request.getPackageName();
        switch (request.getAuthMode()) {
            case 0:
                try {
                    service.getPackageManager().getPackageInfo(request.getCurrentPackageName(), 0);
                    return response;
                } catch (Exception e) {
                    return fail(19, "Invalid package name.");
                }
            case 1:
                String stored = authData.get(key);
                String original = request.getOriginalAuthData() == null ? "" : request.getOriginalAuthData();
                if (request.getNewAuthData() == null || !original.equals(stored == null ? "" : stored)) {
                    return fail(20, "The original auth data does not match.");
                }
                authData.put(key, request.getNewAuthData());
                response.setAuthDataHash(Convert.getSHA256(request.getNewAuthData()));
                return response;
            case 2:
                if (!verify(request)) {
                    return fail(20, "Invalid signature.");
                }
                if (request.isBinding()) {
                    authData.put(key, request.getSignValue());
                } else {
                    authData.remove(key);
                }
                return response;
            case 3:
                String data = authData.get(deviceID + "/" + request.getCurrentPackageName());
                response.setAuthDataHash(data == null ? "" : Convert.getSHA256(data));
                return response;
            default:
                return fail(20, "Invalid auth mode " + request.getAuthMode());
        }
    }

    private static boolean verify(SetAuthDataRequestContent r) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(r.getPubKeyCert(), Base64.DEFAULT))));
            String text = r.getPackageName() + (r.getUserID() == null ? "" : r.getUserID()) + r.getTimestamp();
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(r.getSignValue(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public synchronized GetPermissionResponseContent getPermission(GetPermissionRequestContent request) {
        lastError.set(null);
        if (!isItem(request.getItemName())) {
            return fail(20, "Invalid permission item " + request.getItemName());
        }
        Boolean enable = items().get(request.getItemName());
        GetPermissionResponseContent response = new GetPermissionResponseContent();
        response.setItemName(request.getItemName());
        response.setEnable(enable != null && enable);
        return response;
    }

    @Override
    public synchronized SetPermissionResponseContent setPermission(SetPermissionRequestContent request) {
        lastError.set(null);
        if (!isItem(request.getItemName())) {
            return fail(20, "Invalid permission item " + request.getItemName());
        }
        items().put(request.getItemName(), request.isEnable());
        return new SetPermissionResponseContent();
    }

    @Override
    public LinkException getLinkException() {
        LinkException e = lastError.get();
        return e != null ? e : new LinkException(0, "");
    }

    /** The permission items of the calling app. */
    private Map<String, Boolean> items() {
        int uid = Binder.getCallingUid();
        if (!permissions.containsKey(uid)) {
            permissions.put(uid, new HashMap<String, Boolean>());
        }
        return permissions.get(uid);
    }

    /** A single permission item: a PermissionItem name that is not one of the four groups. */
    private static boolean isItem(String name) {
        if (name == null || name.equals(PermissionItem.PERMISSION_FILE) || name.equals(PermissionItem.PERMISSION_PRINTER)
                || name.equals(PermissionItem.PERMISSION_AUDIO) || name.equals(PermissionItem.PERMISSION_VIDEO)) {
            return false;
        }
        for (PermissionItem.PermissionName item : PermissionItem.PermissionName.values()) {
            if (item.getItemName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private <T> T fail(int code, String msg) {
        lastError.set(new LinkException(code, msg));
        return null;
    }
}
