/*
 * Wraps the auth interface taken from BinderPoolClient in a process-wide singleton and forwards
 * permission and auth-data calls to it. Each public call first runs checkClient, which queries the
 * pool again when a disconnect was reported or the interface is null, and throws code 10 if no
 * live binder results. checkPackageName registers the caller's own package with the service and
 * caches the outcome in authFlag, and getPermission and setPermission both require that outcome to
 * be positive. A null reply is turned into the exception the service reports through
 * getLinkException, and other failures are logged and rethrown as code 10.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;

import com.pax.commonlib.utils.AppUtils;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.auth.GetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.GetPermissionResponseContent;
import com.pax.linkdata.cmd.auth.SetAuthDataRequestContent;
import com.pax.linkdata.cmd.auth.SetAuthDataResponseContent;
import com.pax.linkdata.cmd.auth.SetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.SetPermissionResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

public class AuthClientImpl {
    private Context mContext;
    private IAuth mAuth = null;

    /**
     * Once it is 1, only setAuthData for the device itself moves it to 2; nothing here sets it
     * back to 0, so a rejected package stays rejected for the process.
     */
    private int authFlag;//0:not check package name yet 1:check package name unsuccessful 2: check package name successful

    private static AuthClientImpl mAuthClientImpl;

    /**
     * Cleared by the disconnect callback; the connect callback here leaves it unchanged, so after
     * one disconnect every checkClient call queries the pool again.
     */
    private boolean isBindServiceSuccess;

    private AuthClientImpl(Context context) {
        mContext = context.getApplicationContext();
        // Binding in the pool is asynchronous, so this first query can return null; checkClient
        // queries again on each call until a binder is obtained.
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_AUTH);
        mAuth = IAuth.Stub.asInterface(binder);
        isBindServiceSuccess = true;

        // Registering here is what lets a disconnect clear isBindServiceSuccess.
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);

    }

    private void checkClient() throws LinkException {
        if(!isBindServiceSuccess || null == mAuth) {
            getBinder();
        }

        // A freshly queried binder is still checked, because the pool can return a dead or null
        // one.
        if(mAuth == null || !mAuth.asBinder().isBinderAlive()) {
            throw new LinkException(10, "The client's aidl object is empty, call init fisrt");
        }
    }

    private void getBinder() {
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_AUTH);
        mAuth = IAuth.Stub.asInterface(binder);
    }

    /**
     * The first caller's application context is kept for the life of the process; later Context
     * arguments are ignored.
     */
    public static synchronized AuthClientImpl getInstance(Context context) {
        if (null == mAuthClientImpl) {
            mAuthClientImpl = new AuthClientImpl(context);
        }
        return mAuthClientImpl;
    }

    private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
            isBindServiceSuccess = false;
        }
    };

    //check the package name current  has the permission
    public boolean checkPackageName() {
        // Only the first check in a process makes a remote call, unless that call threw: the catch
        // leaves authFlag at 0, so a binder failure is retried on the next call.
        if (authFlag == 0) { //check the package name current  has the permission once a process
            try {
                DeviceInfo deviceInfo = DeviceSelf.getSelf(mContext);
                SetAuthDataRequestContent requestContent = new SetAuthDataRequestContent();
                requestContent.setCurrentPackageName(AppUtils.getPackageName(mContext));
                requestContent.setAuthMode(0);
                checkClient();
                // The interface is called directly, not through setAuthData below, so a null reply
                // means a rejection and does not throw.
                SetAuthDataResponseContent res = mAuth.setAuthData(deviceInfo, requestContent);
                if (res == null) {
                    authFlag = 1;
                    return false;
                } else {
                    authFlag = 2;
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        } else return authFlag == 2;//The authFlag is 2 means the package name  has permission.
    }

    public GetPermissionResponseContent getPermission(GetPermissionRequestContent requestContent) throws LinkException {

        checkClient();

        // Any failure of the package check, including a binder error inside it, is reported as
        // code 19.
        if (!checkPackageName()) throw new LinkException(19, "Invalid NetID.");

        try {
            GetPermissionResponseContent res = mAuth.getPermission(requestContent);

            if (res == null) {
                // The service keeps its error state; a null reply means that state holds the
                // reason, so it is fetched with a second remote call and thrown as is.
                throw mAuth.getLinkException();
            } else {
                return res;
            }
        } catch (LinkException e) {
            // Rethrown unchanged so that it is not wrapped as code 10 by the catch below.
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(10, e.toString());
        }
    }

    public SetPermissionResponseContent setPermission(SetPermissionRequestContent requestContent) throws LinkException {
        checkClient();

        if (!checkPackageName()) throw new LinkException(19, "Invalid NetID.");

        try {
            SetPermissionResponseContent res = mAuth.setPermission(requestContent);

            if (res == null) {
                throw mAuth.getLinkException();
            } else {
                return res;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(10, e.toString());
        }
    }

    public SetAuthDataResponseContent setAuthData(DeviceInfo deviceInfo, SetAuthDataRequestContent requestContent) throws LinkException {

        checkClient();

        try {
            SetAuthDataResponseContent res = mAuth.setAuthData(deviceInfo, requestContent);

            if (res == null) {
                throw mAuth.getLinkException();
            } else {
                // A successful registration for this device counts as a passed package check, so
                // later checkPackageName calls make no remote call.
                if (deviceInfo.isDeviceSelf()) {
                    authFlag = 2;
                }
                return res;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(10, e.toString());
        }
    }
}
