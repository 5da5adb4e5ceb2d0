/*
 * Stand-in for the link service app (com.pax.retaillink/.LinkService), the host program on the
 * terminal that this SDK binds. The real service is another program and is not part of this
 * project; this plain stand-in keeps its state in memory (and in files under the app's files dir),
 * treats every device it knows as reachable in this process and computes every answer from what
 * the caller sent.
 */
package com.pax.retaillink;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.pax.linkdata.BinderPoolClient;
import com.pax.linkdata.IBinderPool;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class LinkService extends Service {
    public static final ComponentName COMPONENT =
            new ComponentName("com.pax.retaillink", "com.pax.retaillink.LinkService");

    public DeviceStub device;
    public FileStub file;
    public PrinterStub printer;
    public AudioStub audio;
    public VideoStub video;
    public ChannelStub channel;
    public AuthStub auth;
    public ScannerStub scanner;
    public ScalesStub scales;

    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(int binderCode) {
            switch (binderCode) {
                case BinderPoolClient.BINDER_DEVICE: return device;
                case BinderPoolClient.BINDER_FILE: return file;
                case BinderPoolClient.BINDER_PRINTER: return printer;
                case BinderPoolClient.BINDER_AUDIO: return audio;
                case BinderPoolClient.BINDER_VIDEO: return video;
                case BinderPoolClient.BINDER_CHANNEL: return channel;
                case BinderPoolClient.BINDER_AUTH: return auth;
                case BinderPoolClient.BINDER_SCANNER: return scanner;
                case BinderPoolClient.BINDER_SCALES: return scales;
                default: return null;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        device = new DeviceStub(this);
        file = new FileStub(this);
        printer = new PrinterStub(this);
        audio = new AudioStub(this);
        video = new VideoStub(this);
        channel = new ChannelStub(this);
        auth = new AuthStub(this);
        scanner = new ScannerStub(this);
        scales = new ScalesStub(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }

    /**
     * Does the host's part of binding under Robolectric: creates the service and makes the
     * application's bindService to com.pax.retaillink/.LinkService reach it.
     */
    public static LinkService install(Application app) {
        LinkService service = Robolectric.setupService(LinkService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(COMPONENT, service.onBind(null));
        return service;
    }
}
