// Stand-in for the unserved expansion downloader library: the service.
package com.google.android.vending.expansion.downloader.impl;

import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_COMPLETED;
import static com.google.android.vending.expansion.downloader.IDownloaderClient.STATE_FAILED_UNLICENSED;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "pending_intent";
    public static final int MSG_CLIENT_UPDATED = 1; // replyTo = client's Messenger
    public static final int MSG_STATE_CHANGED = 2; // arg1 = state
    private static final String PREFS = "expansion_downloader", KEY = "state";

    private Messenger mClient;
    private PendingIntent mPending;
    private int mState;

    /**
     * This stub never reads the key or the salt; the library passes them to its licence check.
     */
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public static int lastState(Context c) {
        return c.getSharedPreferences(PREFS, MODE_PRIVATE).getInt(KEY, 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mState = lastState(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CLIENT_UPDATED) {
                    mClient = msg.replyTo;
                    sendState();
                }
            }
        }).getBinder();
    }

    /**
     * This stub never fetches any expansion file, unlike the library's service, which downloads
     * the files once the licence check passes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPending = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        if (!isLicensed()) {
            setState(STATE_FAILED_UNLICENSED);
        }
        return START_NOT_STICKY;
    }

    // The licence server is not rebuilt; its stand-in always refuses.
    private boolean isLicensed() {
        return false;
    }

    private void setState(int state) {
        mState = state;
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(KEY, state).apply();
        sendState();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("dl", "Download",
                    NotificationManager.IMPORTANCE_LOW));
            b = new Notification.Builder(this, "dl");
        }
        nm.notify(1, b.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(state == STATE_FAILED_UNLICENSED
                        ? "Download failed: unlicensed" : "State " + state)
                .setContentIntent(mPending)
                .build());
        if (state != STATE_COMPLETED) {
            Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName())
                    .putExtra(EXTRA_PENDING_INTENT, mPending);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 60_000, PendingIntent.getBroadcast(this, 0, alarm,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private void sendState() {
        try {
            if (mClient != null) {
                mClient.send(Message.obtain(null, MSG_STATE_CHANGED, mState, 0));
            }
        } catch (RemoteException e) {
            mClient = null;
        }
    }
}
