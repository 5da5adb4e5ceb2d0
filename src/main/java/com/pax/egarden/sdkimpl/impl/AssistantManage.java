/*
 * Single entry point of the SDK. init stores the application context in AppContext, and each
 * getter returns the singleton of one manager implementation, which is created on first request.
 * Call init before the first getter whose implementation reads the context. AppManageImpl, for
 * example, builds its ChannelClient from that context in its constructor and also fetches the
 * device manager back through this class.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;

import com.pax.egarden.sdkimpl.IAppManage;
import com.pax.egarden.sdkimpl.IBoundManage;
import com.pax.egarden.sdkimpl.ICameraManage;
import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.IFileManage;
import com.pax.egarden.sdkimpl.IPermissionManage;
import com.pax.egarden.sdkimpl.IPrintManage;
import com.pax.egarden.sdkimpl.IScanCodeManage;
import com.pax.egarden.sdkimpl.IScreenManage;
import com.pax.egarden.sdkimpl.IServerManage;
import com.pax.egarden.sdkimpl.ISettingsManage;
import com.pax.egarden.sdkimpl.ISystemManage;
import com.pax.egarden.sdkimpl.context.AppContext;

public final class AssistantManage {
    private static AssistantManage sInstance;

    /**
     * Synchronized, so only one AssistantManage is ever created.
     */
    public static synchronized AssistantManage getInstance() {
        if (sInstance == null) {
            sInstance = new AssistantManage();
        }
        return sInstance;
    }

    private AssistantManage() {

    }


    /**
     * This only stores the context. AppManageImpl, once created, keeps the context it read at
     * construction, so a later init does not change it.
     */
    public void init(final Context context) {
        AppContext.getInstance().setAppContext(context);
    }


    public ICameraManage getCameraManage() {
        return CameraManageImpl.getInstance();
    }

    public IPrintManage getPrintManage() {
        return PrintManageImpl.getInstance();
    }

    /**
     * AppManageImpl's constructor also calls this, and getAppVersion uses the result to turn
     * device ids into LinkDevice objects.
     */
    public IDeviceManage getDeviceManage() {
        return DeviceManageImpl.getInstance();
    }

    public IServerManage getServerManage() {
        return ServerManageImpl.getInstance();
    }

    public IFileManage getFileManage() {
        return FileManageImpl.getInstance();
    }

    public ISystemManage getSystemManage() {
        return SystemManageImpl.getInstance();
    }

    /**
     * The first call here reads AppContext, so it depends on init having run.
     */
    public IAppManage getAppManage() {
        return AppManageImpl.getInstance();
    }

    public IScreenManage getScreenManage() {
        return ScreenManageImpl.getInstance();
    }

    public IBoundManage getBoundManage() {
        return BoundManageImpl.getInstance();
    }
    
    public IScanCodeManage getScanCodeManage() {
        return ScanCodeManageImpl.getInstance();
    }
    
    public ISettingsManage getSettingsManage() {
        return SettingsManageImpl.getInstance();
    }

    public IPermissionManage getPermissionManage() {
        return PermissionManageImpl.getInstance();
    }
}
