package com.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad as the ad manager drives it.
 */
public interface BannerAdObj {
    void Show(boolean enable);

    void LoadAd(Activity context, ViewGroup layout, View mGLView);

    void OnResume();

    void OnStart();

    void OnPause();

    void OnStop();

    void OnDestroy();
}
