/*
 * Robolectric tests of the expansion-file downloader held by EngineActive. They cover whether
 * Check asks for a download given the OBB files present, that the download service starts and can
 * be bound after a restart, and that an alarm starts it again. They also cover how library states
 * and progress map to getStatus and getProgress. Each test builds a fresh activity once the shadow
 * environment has an external storage folder.
 */
package com.garvivik.expansion.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.engine.EngineActive;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GoogleDownloaderTest {
    private Application app;
    private ActivityController<EngineActive> controller;
    private EngineActive activity;

    @Before
    public void start() {
        // The host's part: the device has external storage, where the OBB folder lives.
        ShadowEnvironment.addExternalDir("storage");
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(EngineActive.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void obb(String name, int size) throws IOException {
        // The file holds size zero bytes, so its length equals the size given.
        File dir = activity.getObbDir();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    /** Check queues the download, and returns the service that the host starts for it. */
    private Intent checkStartsTheService() {
        // No matching main file is present in either caller, so Check is expected true; the idle
        // lets the queued start reach the shadow application.
        assertTrue(activity.downloader.Check(activity, 1, 10, 0, 0));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoogleDownloaderService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void checkStartsTheServiceAndStatusFollowsIt() throws IOException {
        obb("main.1.com.engine.obb", 10);
        obb("patch.2.com.engine.obb", 20);
        // With main.1 at 10 bytes and patch.2 at 20, Check(1, 10, 2, 20) is expected false; a
        // patch version of 3 or a main size of 11 makes it true. The main file is then rewritten
        // at 9 bytes so it no longer matches.
        assertFalse(activity.downloader.Check(activity, 1, 10, 2, 20));
        assertTrue(activity.downloader.Check(activity, 1, 10, 3, 20));
        assertTrue(activity.downloader.Check(activity, 1, 11, 2, 20));
        obb("main.1.com.engine.obb", 9);

        Intent started = checkStartsTheService();
        // The start intent is expected to carry a PendingIntent that reopens EngineActive.
        PendingIntent reopen = started.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
        assertEquals(EngineActive.class.getName(), shadowOf(reopen).getSavedIntent().getComponent().getClassName());
        GoogleDownloaderService service = Robolectric.buildService(GoogleDownloaderService.class, started)
                .create().startCommand(0, 1).get();
        // Any bind to GoogleDownloaderService now gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GoogleDownloaderService.class), service.onBind(started));
        // The restart runs EngineActive's onStop and onStart again, which call downloader.onStop
        // and onStart; status 2 is expected afterwards.
        controller.pause().stop().restart();
        idle();
        assertEquals(2, activity.downloader.getStatus());
    }

    @Test
    public void alarmStartsTheServiceAgain() throws Exception {
        Intent started = checkStartsTheService();
        Robolectric.buildService(GoogleDownloaderService.class, started).create().startCommand(0, 1);
        // Sends the first scheduled alarm's operation at once rather than waiting for its time;
        // GoogleDownloaderService names GoogleAlarmReceiver as the receiver.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(GoogleDownloaderService.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void statesMapToStatusAndProgressIsAPercentage() {
        GoogleDownloader downloader = new GoogleDownloader();
        // Each row pairs a state passed to onDownloadStateChanged with the getStatus value
        // expected for it.
        int[][] table = {{1, 1}, {2, 1}, {3, 1}, {4, 1}, {5, 4}, {7, 3}, {8, 3}, {9, 3}, {12, 3}, {14, 3},
            {17, 2}, {15, 2}, {16, 2}, {18, 2}, {19, 2}};
        for (int[] row : table) {
            downloader.onDownloadStateChanged(row[0]);
            assertEquals(row[1], downloader.getStatus());
            // A state outside the table keeps the last status.
            downloader.onDownloadStateChanged(6);
            assertEquals(row[1], downloader.getStatus());
        }
        // Progress is expected as the second count over the first, in percent: 30,000,000 /
        // 120,000,000 = 25.
        downloader.onDownloadProgress(new DownloadProgressInfo(120_000_000L, 30_000_000L, 1.5f));
        assertEquals(25, downloader.getProgress());
    }
}
