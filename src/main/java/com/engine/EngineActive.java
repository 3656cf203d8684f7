/*
 * Setup callbacks call super first and then the parts, while pause, stop, destroy, back and home
 * reach the parts before super. nativeSendEvent is the only way into the native library, which is
 * loaded when the class itself loads.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvivik.expansion.downloader.GoogleDownloader;

/**
 * The launcher activity. Its content is a layout holding the view that the native engine draws
 * into; the ads, the accelerometer and the expansion-file client are created here and follow its
 * lifecycle.
 */
public class EngineActive extends Activity {
    static {
        System.loadLibrary("engine");
    }

    public RelativeLayout layout;
    public SurfaceView mGLView;
    public AdMgr adMgr;
    public EngineAccelerometer accelerometer;
    public GoogleDownloader downloader;

    public native void nativeSendEvent(EngineEvent ev);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new RelativeLayout(this);
        mGLView = new SurfaceView(this);
        layout.addView(mGLView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // Created after setContentView, because its constructor starts the banner load with layout
        // and mGLView.
        adMgr = new AdMgr(this, layout, mGLView);
        accelerometer = new EngineAccelerometer(this);
        downloader = new GoogleDownloader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        downloader.onStart();
        adMgr.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        accelerometer.enable();
        adMgr.OnResume();
    }

    @Override
    protected void onPause() {
        // Readings stop before the activity pauses; EngineActiveTest expects no event after pause.
        accelerometer.disable();
        adMgr.OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        downloader.onStop();
        adMgr.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adMgr.OnDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The ads see the press before super, which by default finishes the activity.
        adMgr.OnBackPress();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        // A user-chosen leave such as the Home key lands here, so the interstitial learns of it.
        adMgr.OnHome();
        super.onUserLeaveHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adMgr.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        adMgr.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
