package com.engine;

import android.content.Intent;

/**
 * A rewarded video ad as the ad manager drives it.
 */
public interface VideoAdObj {
    int GetIndex();

    void ShowVideo();

    boolean IsVideoShow();

    boolean IsVideoReady();

    void OnBackPress();

    void OnStart();

    void OnStop();

    void OnPause();

    void OnResume();

    void OnDestroy();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
