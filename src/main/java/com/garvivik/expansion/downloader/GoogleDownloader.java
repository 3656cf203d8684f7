package com.garvivik.expansion.downloader;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * Client side of the expansion download. Check starts the service when files are absent, and the
 * callbacks keep the status and progress that getStatus and getProgress return.
 */
public class GoogleDownloader implements
        IDownloaderClient {

    private static final String LOG_TAG = "LVLDownloader";
    private IStub mDownloaderClientStub;

    // UI
    private RemoteViews contentView;
    
    // UI Params
    private String mAverageSpeed;
    private String mProgressPercent;

    private Activity context;
    private Notification notification;
    private IDownloaderService mRemoteService;

    // Checker's Progress.
    private int mOverallTotal = 100;
    private int mOverallProgress = 0;
    
    // Status code reported by getStatus()
    private int mStatus = 0;
    
	private final int no_id=564;

    public GoogleDownloader() {

	}
	
	/**
	 * A version of zero or less means that file is not expected and is skipped. An expected file
	 * counts only if it exists with exactly the given length.
	 */
	boolean expansionFilesDelivered(int main, long mainLength, int patch, long patchLength) {
		if (main > 0) {
			String name = Helpers.getExpansionAPKFileName(context, true, main);
			if (!Helpers.doesFileExist(context, name, mainLength, false))
				return false;
		}
		if (patch > 0) {
			String name = Helpers.getExpansionAPKFileName(context, false, patch);
			if (!Helpers.doesFileExist(context, name, patchLength, false))
				return false;
		}
		return true;
	}

    /**
     * Runs on the looper of the thread that built this object. The stub must exist before onStart
     * can connect and before onServiceConnected reads its messenger.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDownloaderClientStub = DownloaderClientMarshaller.CreateStub (GoogleDownloader.this, GoogleDownloaderService.class);
            try {
                // Build an Intent to start this activity from the Notification
                Intent notifierIntent =
                        context.getIntent();

                // Copies the action and categories so the notification reopens this activity as it
                // was first launched. CLEAR_TOP reuses an existing instance instead of stacking a
                // new one.
                Intent intentToLaunchThisActivityFromNotification =
                        new Intent(context, context.getClass());
                intentToLaunchThisActivityFromNotification.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentToLaunchThisActivityFromNotification.setAction(notifierIntent.getAction());
                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        intentToLaunchThisActivityFromNotification.addCategory(category);
                    }
                }

                // Create a PendingIntent that will start the main activity.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, 0,
                        		intentToLaunchThisActivityFromNotification,
                                PendingIntent.FLAG_UPDATE_CURRENT);
	
               	// Start the download service (if required)
                DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
                        pendingIntent,
                        GoogleDownloaderService.class);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
                e.printStackTrace();
            }

        }
    };
    
    /**
     * Returns true when a download was queued and false when every expected file is present. The
     * context is set first because the file check uses it.
     */
    public boolean Check(Activity ac, int mainVersion, long mainLength, int patchVersion, long patchLength) {
    	context = ac;
        // Check for Expansion(s)
        if (!expansionFilesDelivered(mainVersion, mainLength, patchVersion, patchLength)) {
            handler.sendEmptyMessage(0);
            return true;
        }
    	return false;
	}
    
    public void onStart() {
        // Does nothing until Check has queued a download and the handler has created the stub.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(context);
        }
    }

    public void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(context);
        }
    }

    /**
     * onServiceConnected is called when the service is successfully connected
     * (it is called on the client, not on the service side) it provides the
     * Messenger for communicating with the service
     *
     * @param m Messenger for communicating with service.
     */
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    /**
     * onDownloadStateChanged is called to indicate that the download has
     * started, progressed, paused, resumed, or finished.
     *
     * @param newState - the new download state code
     */
    public void onDownloadStateChanged(int newState) {
        // Maps service state codes to the values 1 to 4 returned by getStatus. Unlisted codes keep
        // the previous status, and 0 means no state has arrived yet.
        switch (newState) {
            case 1:
            	mStatus = 1;
                break;
            case 2:
            case 3:
            	mStatus = 1;
                break;
            case 4:
            	mStatus = 1;
                break;
            case STATE_COMPLETED:
            	mStatus = 4;
                break;
            case 7:
            	mStatus = 3;
                break;
            case 8:
            case 9:
            	mStatus = 3;
                break;
            case 12:
            case 14:
            	mStatus = 3;
                break;
            case STATE_FAILED_UNLICENSED:
            case 16:
            case 17:
            case 18:
            case 19:
            	mStatus = 2;
                break;
            default:
                break;
        }
    }

    /**
     * onDownloadProgress is called frequently by the service to indicate that a
     * download has progressed.
     *
     * @param progress the DownloadProgressInfo for the current download.
     *                 This provides information on how much has been downloaded and the current rate.
     */
    public void onDownloadProgress(DownloadProgressInfo progress) {
        mAverageSpeed = String.format("%1$s KB/s", Helpers.getSpeedString(progress.mCurrentSpeed));
        mProgressPercent=Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal)
                + "%";
        // Keep the totals for getProgress()
        mOverallProgress = (int) progress.mOverallProgress;
        mOverallTotal = (int) progress.mOverallTotal;
    }
    
	/**
	 * Get Status
	 * @return the current status code
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Get Progress
	 * @return 0 - 100
	 */
	public int getProgress() {
		if (mOverallTotal == 0)
			return 0;
		// The long multiply avoids int overflow: 30,000,000 times 100 exceeds the int range, while
		// 30,000,000 of 120,000,000 gives 25. A zero total returns 0 instead of dividing.
		return (int) (mOverallProgress * 100L / mOverallTotal);
	}

}
