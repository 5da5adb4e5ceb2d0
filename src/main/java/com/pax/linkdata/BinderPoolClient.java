package com.pax.linkdata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.commonlib.executor.WorkExecutor;
import com.pax.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Singleton that binds the remote service once and hands out per-feature binders by the BINDER_*
 * codes.
 */
public class BinderPoolClient {
    private static final String TAG = "BinderPoolClient";
    private static BinderPoolClient mInstance;
    private Context mContext;
    private CountDownLatch mCountDownLatch;
    private volatile IBinderPool mBinderPoolInterface;

    /**
     * Codes are passed to the remote pool to select a binder; they must match the service's
     * numbering.
     */
    public static final int BINDER_DEVICE = 0;
    public static final int BINDER_FILE = 1;
    public static final int BINDER_PRINTER = 2;
    public static final int BINDER_AUDIO = 3;
    public static final int BINDER_VIDEO = 4;
    public static final int BINDER_CHANNEL = 5;
    public static final int BINDER_AUTH = 6;
    public static final int BINDER_WEB = 7;
    public static final int BINDER_SCANNER = 8;
    public static final int BINDER_SCALES = 9;

    private BinderPoolClient(Context context) {
        // The application context is kept so the binding does not hold an Activity.
        mContext = context.getApplicationContext();
        connectBinderPoolService();
    }

    public static synchronized BinderPoolClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BinderPoolClient(context);
        }
        return mInstance;
    }

    /**
     * Returns null when the pool is not connected yet; binding is asynchronous, so the first query
     * right after connectBinderPoolService usually yields null.
     */
    public IBinder queryBinder(int binderCode) {
        IBinder binder = null;

        if (mBinderPoolInterface == null) {
            connectBinderPoolService();
        }

        // Read once: binderDied may clear the field on a binder thread meanwhile.
        IBinderPool binderPool = mBinderPoolInterface;
        try {
            if (binderPool != null && binderPool.asBinder().isBinderAlive()){
                binder = binderPool.queryBinder(binderCode);
            }
        } catch (RemoteException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
        return binder;
    }

    private int bindServiceTime = 0;
    /**
     * The guard below relies on this state; it returns to 0 on binder death or on the disconnect
     * of a connected service, so a rebind can start.
     */
    private volatile int bindServiceStatus = 0; //0:not bind or bind failure,  1:connecting , 2:connected
    public synchronized void connectBinderPoolService() {
        LogUtil.d(TAG, "connectBinderPoolService begin...");

        // Prevents duplicate bindService calls while one is pending or already connected.
        if (bindServiceStatus != 0) {
            LogUtil.d(TAG, "connecting service or connected success, bindServiceStatus:" + bindServiceStatus);
            return;
        }

        // A fresh latch per attempt; it is counted down on connect but nothing shown waits on it.
        mCountDownLatch = new CountDownLatch(1);
        Intent service = new Intent();
        ComponentName cn = new ComponentName("com.pax.retaillink",
                "com.pax.retaillink.LinkService");
        service.setComponent(cn);
        LogUtil.d(TAG, "pkg name:com.pax.retaillink");

        // Set before bindService so a re-entrant call during binding sees "connecting" and
        // returns.
        bindServiceStatus = 1;
        if (!mContext.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)) {
            bindServiceStatus = 0;
        }
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "bindService onServiceConnected: " + "package is " + name.getPackageName()
                    + ", class is " + name.getClassName());

            mBinderPoolInterface = IBinderPool.Stub.asInterface(service);
            bindServiceStatus = 2;
            try {
                // Death notification triggers an automatic rebind; failure to link is only logged.
                mBinderPoolInterface.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }

            mCountDownLatch.countDown();

            bindServiceTime++;
            // bindServiceTime counts connects; the first one is skipped because client
            // constructors query the binder themselves.
            if (bindServiceTime > 1) { //only notify on reconnection
                WorkExecutor.execute(() -> {
                    for (BindServiceStatus tmpItem: mBindServiceStatusList) {
                        tmpItem.onServiceConnected();
                    }
                });
            }

            // SDK listeners are notified on every connect, including the first.
            WorkExecutor.execute(() -> {
                for (BindServiceStatus tmpItem: mBindServiceStatusListForSDK) {
                    tmpItem.onServiceConnected();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "bindService onServiceDisconnected: " + "package is " + name.getPackageName()
                    + ", class is " + name.getClassName());
            // Regular listeners are told synchronously on the main thread, unlike the executor
            // used for connects. Only a connected state is reset, under the lock of
            // connectBinderPoolService: a rebind that binderDied has already started on a binder
            // thread stays "connecting".
            synchronized (BinderPoolClient.this) {
                if (bindServiceStatus == 2) {
                    bindServiceStatus = 0;
                }
            }
            for (BindServiceStatus tmpItem: mBindServiceStatusList) {
                tmpItem.onServiceDisconnected();
            }
            for (BindServiceStatus tmpItem: mBindServiceStatusListForSDK) {
                tmpItem.onServiceDisconnected();
            }
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtil.d(TAG, "binderDied...");
            // Clearing the interface makes queryBinder report null until the rebind below
            // completes. This runs on a binder thread, so it holds the lock of
            // connectBinderPoolService while it resets and rebinds.
            synchronized (BinderPoolClient.this) {
                mBinderPoolInterface.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mBinderPoolInterface = null;

                bindServiceStatus = 0;
                connectBinderPoolService();
            }
        }
    };

    public void unbindService() {
        mContext.unbindService(serviceConnection);
    }

    public interface BindServiceStatus {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    /**
     * Listeners are added once by identity and never removed. The lists are copy-on-write, so a
     * listener added while a connect notification runs on the worker thread is safe.
     */
    private List<BindServiceStatus> mBindServiceStatusList = new CopyOnWriteArrayList<>();

    public void setBindServiceStatusListener(BindServiceStatus bindServiceStatus) {
        if (!mBindServiceStatusList.contains(bindServiceStatus)) {
            mBindServiceStatusList.add(bindServiceStatus);
        }
    }

    private List<BindServiceStatus> mBindServiceStatusListForSDK = new CopyOnWriteArrayList<>();
    public void setBindServiceStatusListenerForSDK(BindServiceStatus bindServiceStatus) {
        if (!mBindServiceStatusListForSDK.contains(bindServiceStatus)) {
            mBindServiceStatusListForSDK.add(bindServiceStatus);
        }
    }
}
