package com.garvivik.expansion.downloader;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/** Download service for the expansion files; gives the library the app's licensing data. */
public class GoogleDownloaderService extends DownloaderService {
    // The app's Play licensing key: none is made here, the publisher fills it in.
    @Override
    public String getPublicKey() {
        return "";
    }

    @Override
    public byte[] getSALT() {
        return new byte[] {3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8, 9, 7, 9, 3, 2, 3, 8, 4};
    }

    @Override
    public String getAlarmReceiverClassName() {
        return GoogleAlarmReceiver.class.getName();
    }
}
