/*
 * Lazily creates one process-wide SDK object that keeps the first Context it receives and calls
 * DeviceSelf.init with it. On init, if the device binder can already be queried from the binder
 * pool, success is reported at once. Otherwise it starts the pool connection and reports success
 * or failure through the listener when the service connects or disconnects.
 */
package com.pax.linkdata;

import android.content.Context;

import com.pax.util.LogUtil;

public class ClientSdk {
    private Context mContext;
    private static ClientSdk clientSDK = null;

    private ClientSdk(Context context)
    {
        this.mContext = context;
        DeviceSelf.init(context);
    }

    /**
     * Later calls ignore their context argument, because the first caller's Context stays in the
     * singleton for the life of the process.
     */
    public synchronized static ClientSdk getInstance(Context context) {
        if (clientSDK == null) {
            clientSDK = new ClientSdk(context);
        }
        return clientSDK;
    }

    public void init(InitListener initListener) {
        if(BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_DEVICE) != null)
        {
            LogUtil.d("already bind service");
            initListener.onSuccess();
            return;
        }
        BinderPoolClient.getInstance(mContext).connectBinderPoolService();
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListenerForSDK(new BinderPoolClient.BindServiceStatus() {
            @Override
            public void onServiceConnected() {
                initListener.onSuccess();
            }

            @Override
            public void onServiceDisconnected() {
                initListener.onFailed("service disconnected");
            }
        });
    }
}
