/*
 * Responds to any broadcast it receives by passing the context and intent to the expansion
 * downloader library, which starts GoogleDownloaderService only when it finds a download is still
 * required.
 */
package com.garvivik.expansion.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class GoogleAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    context, intent, GoogleDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException is only printed, so the broadcast ends without starting the
            // service.
            e.printStackTrace();
        }
    }
}
