// Stand-in for the unserved expansion downloader library: progress.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long total, long progress, float speed) {
        mOverallTotal = total;
        mOverallProgress = progress;
        mCurrentSpeed = speed;
    }
}
