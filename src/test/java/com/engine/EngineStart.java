/*
 * Runs the activity once from setup to destroy, sending one accelerometer reading of (0.5, -1.0,
 * 9.8) in between. Robolectric's log goes to standard output so the lines can be read; the test
 * asserts nothing.
 */
package com.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The README's start: plays the host's part (Android, here Robolectric) for EngineActive. What it
 * prints comes from the program and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineStart {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<EngineActive> controller = Robolectric.buildActivity(EngineActive.class).setup();
        // Runs the posted tasks, such as the ad load results, before the reading is sent.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0.5f, -1.0f, 9.8f})
                .build());
        // Drives the rest of the lifecycle in order, so AdMgr forwards OnPause, OnStop and
        // OnDestroy to each ad.
        controller.pause().stop().destroy();
    }
}
