package com.engine;

import android.content.Intent;

/**
 * A full-screen (interstitial) ad as the ad manager drives it.
 */
public interface FullAdObj {
    boolean IsShow();

    void Show(boolean show);

    void OnBackPress();

    void OnHome();

    void OnStart();

    void OnStop();

    void OnPause();

    void OnResume();

    void OnDestroy();

    void OnActivityResult(int requestCode, int resultCode, Intent data);

    void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
