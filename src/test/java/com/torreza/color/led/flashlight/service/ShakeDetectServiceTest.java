/*
 * Tests the shake service on Robolectric: a fake accelerometer is registered, the service is
 * created and started, and readings are pushed to its listeners to check that one above the saved
 * "shake" threshold toggles the torch. It also covers the foreground notification, the minimum gap
 * between counted shakes, the 999999 off value, the "SuperBright" broadcast, and that a destroyed
 * or freshly started service acts on the saved settings.
 */
package com.torreza.color.led.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;

import com.torreza.color.led.flashlight.FlashlightTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

public class ShakeDetectServiceTest extends FlashlightTestBase {

    private ShakeDetectService startService() {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        // Added before create, so a default accelerometer exists when the service starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(ShakeDetectService.class).create().startCommand(0, 1).get();
    }

    /** A reading whose acceleration, less gravity, is the given value. */
    private void shake(float accelerationLessGravity) {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH + accelerationLessGravity})
                .setTimestamp(System.nanoTime())
                .build());
    }

    @Test
    public void shakePastThresholdTogglesTorchAndCancelStopsService() throws Exception {
        prefs().edit().putInt("shake", 16).commit();
        ShakeDetectService service = startService();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Cancel", notification.actions[0].title.toString());

        // With threshold 16, a reading of 17 is above it and 15 below.
        shake(17);
        assertTrue(torchOn());
        shake(17);
        assertTrue("a second shake within MIN_TIME_BETWEEN_SHAKES is ignored", torchOn());

        // The gap is waited out in real time, just past MIN_TIME_BETWEEN_SHAKES, before each shake
        // that must count.
        Thread.sleep(ShakeDetectService.MIN_TIME_BETWEEN_SHAKES + 50);
        shake(15);
        assertTrue("a reading under the threshold is ignored", torchOn());
        shake(17);
        assertFalse(torchOn());

        Thread.sleep(ShakeDetectService.MIN_TIME_BETWEEN_SHAKES + 50);
        // The setting changes after start, so the running service must pick up the new value.
        prefs().edit().putInt("shake", 999999).commit();
        shake(40);
        assertFalse("shake switched off", torchOn());

        // This broadcast must make the service stop itself and kill the process; it is delivered
        // on the main looper, hence the idle.
        app.sendBroadcast(new Intent("SuperBright"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void destroyedServiceNoLongerListensToShakes() {
        prefs().edit().putInt("shake", 16).commit();
        // onDestroy is called directly, with no stop request.
        startService().onDestroy();

        shake(17);
        assertFalse(torchOn());
    }

    @Test
    public void recreatedServiceReadsTheAppsSettings() {
        // The system restarts the sticky service in a new process, before any screen has run.
        prefs().edit().putInt("shake", 999999).commit();
        // No screen has run, so only the saved value reaches the service.
        startService();

        shake(40);
        assertFalse(torchOn());
    }
}
