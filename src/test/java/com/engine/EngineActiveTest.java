/*
 * Robolectric tests of EngineActive. One builds the activity and checks how its views and parts
 * are joined. The other subclasses it so that nativeSendEvent records events instead of reaching
 * native code, then feeds accelerometer readings through the shadow SensorManager at several
 * display rotations. An accelerometer sensor is added before each test, before any activity
 * exists.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineActiveTest {
    /** Stands in for the engine by recording what would reach it. */
    public static class RecordingEngine extends EngineActive {
        final List<EngineEvent> events = new ArrayList<>();

        @Override
        public void nativeSendEvent(EngineEvent ev) {
            events.add(ev);
        }
    }

    private SensorManager sensors;

    @Before
    public void addAccelerometer() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /**
     * Sends one event to every registered listener; with none registered, as after pause, nothing
     * reaches the engine.
     */
    private void reading(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z})
                .build());
    }

    private static void assertEvent(EngineEvent ev, float x, float y, float z) {
        assertEquals(2, ev.mKeyPad);
        assertEquals(x, ev.mX, 0f);
        assertEquals(y, ev.mY, 0f);
        assertEquals(z, ev.mZ, 0f);
    }

    @Test
    public void startJoinsThePartsAndLoadsTheBanner() {
        EngineActive activity = Robolectric.buildActivity(EngineActive.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.layout, content.getChildAt(0));
        assertSame(activity.layout, activity.mGLView.getParent());
        assertNotNull(activity.adMgr.full);
        assertNotNull(activity.adMgr.video);
        assertNotNull(activity.downloader);
        // The listener is expected to be registered right after setup, since resume enables the
        // accelerometer.
        assertTrue(shadowOf(sensors).hasListener(activity.accelerometer));
        assertSame(activity.layout, ((AdmobBanner) activity.adMgr.banner).view.getParent());
        assertTrue(activity.adMgr.bannerLoaded);
    }

    @Test
    public void readingsReachTheEngineRemappedUntilPause() {
        ActivityController<RecordingEngine> controller = Robolectric.buildActivity(RecordingEngine.class).setup();
        List<EngineEvent> events = controller.get().events;
        reading(1f, 2f, 3f);
        // Each reading is (1, 2, 3); the expected events are unchanged at rotation 0, (-y, x, z) =
        // (-2, 1, 3) at 90 and (y, -x, z) = (2, -1, 3) at 270, so x and y follow the screen while
        // z passes through.
        shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        reading(1f, 2f, 3f);
        shadowOf(controller.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        reading(1f, 2f, 3f);
        // The fourth reading comes after pause and must not arrive, which is why three events are
        // expected.
        controller.pause();
        reading(1f, 2f, 3f);

        assertEquals(3, events.size());
        assertEvent(events.get(0), 1f, 2f, 3f);
        assertEvent(events.get(1), -2f, 1f, 3f);
        assertEvent(events.get(2), 2f, -1f, 3f);
    }
}
