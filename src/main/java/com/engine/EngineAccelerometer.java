/*
 * Reads the accelerometer and forwards each sample to the engine as an EngineEvent with mKeyPad 2,
 * after turning x and y to match the current screen rotation. enable registers the listener at
 * game rate and disable unregisters it. The flag also drops any event that arrives outside that
 * window.
 */
package com.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class EngineAccelerometer implements SensorEventListener {
    private EngineActive mContext;
    private Sensor mAccelerometer;
    private SensorManager mSensorManager;
    private Display mDisplay;
    private boolean enableAccelerometer;
    private int mRotation;

    public EngineAccelerometer(EngineActive context) {
        mContext = context;
        enableAccelerometer = false;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
        // This is only a starting value; onSensorChanged reads the rotation again for every
        // sample.
        mRotation = mDisplay.getRotation();
    }

    public void enable() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        enableAccelerometer = true;
    }

    public void disable() {
        enableAccelerometer = false;
        mSensorManager.unregisterListener(this);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // Checking the flag drops samples that are still delivered after disable.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && enableAccelerometer) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Reading the rotation for each sample follows orientation changes without registering
            // again.
            mRotation = mDisplay.getRotation();

            // Remap axes to the current screen rotation
            float tmp;
            switch (mRotation) {
                // At 90 degrees, (x, y) becomes (-y, x); for example, (0, 1) becomes (-1, 0).
                case Surface.ROTATION_90:
                    tmp = x;
                    x = -y;
                    y = tmp;
                    break;
                // At 180 degrees both axes are negated.
                case Surface.ROTATION_180:
                    x = -x;
                    y = -y;
                    break;
                // At 270 degrees, (x, y) becomes (y, -x); for example (1, 0) becomes (0, -1). z is
                // never remapped.
                case Surface.ROTATION_270:
                    tmp = x;
                    x = y;
                    y = -tmp;
                    break;
                // ROTATION_0 keeps the raw device axes.
                default:
                    break;
            }

            EngineEvent ev = new EngineEvent();
            // mKeyPad is set to 2 for every accelerometer event sent from here.
            ev.mKeyPad = 2;
            ev.mX = x;
            ev.mY = y;
            ev.mZ = z;
            if (mContext != null) {
                mContext.nativeSendEvent(ev);
            }
        }
    }
}
