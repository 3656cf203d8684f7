// Stand-in for the unserved expansion downloader library: client side.
package com.google.android.vending.expansion.downloader;

import static com.google.android.vending.expansion.downloader.impl.DownloaderService.EXTRA_PENDING_INTENT;
import static com.google.android.vending.expansion.downloader.impl.DownloaderService.MSG_STATE_CHANGED;
import static com.google.android.vending.expansion.downloader.impl.DownloaderService.lastState;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static IStub CreateStub(IDownloaderClient client, Class<?> serviceClass) {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only state changes reach the client in this stub; the library's client stub also
                // forwards progress messages to onDownloadProgress.
                if (msg.what == MSG_STATE_CHANGED) {
                    client.onDownloadStateChanged(msg.arg1);
                }
            }
        });
        class Stub implements IStub, ServiceConnection {
            private boolean mBound;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                client.onServiceConnected(new Messenger(binder));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void connect(Context c) {
                mBound = c.bindService(new Intent(c, serviceClass), this, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (mBound) {
                    c.unbindService(this);
                    mBound = false;
                }
            }

            @Override
            public Messenger getMessenger() {
                return messenger;
            }
        }
        return new Stub();
    }

    /**
     * Returns a boolean in this stub, whereas the library returns one of three int codes, such as
     * NO_DOWNLOAD_REQUIRED.
     */
    public static boolean startDownloadServiceIfRequired(Context c, PendingIntent pending,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        c.getPackageManager().getServiceInfo(new ComponentName(c, serviceClass), 0);
        if (lastState(c) == IDownloaderClient.STATE_COMPLETED) {
            return false;
        }
        c.startService(new Intent(c, serviceClass)
                .putExtra(EXTRA_PENDING_INTENT, pending));
        return true;
    }

    public static boolean startDownloadServiceIfRequired(Context c, Intent alarm,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        PendingIntent pending = alarm.getParcelableExtra(EXTRA_PENDING_INTENT);
        return startDownloadServiceIfRequired(c, pending, serviceClass);
    }
}
