/*
 * Base for the app's Robolectric tests: before each test it writes back the starting values of
 * statics that outlive one test in the shared JVM, then registers one back-facing camera with a
 * flash unit under id "0" with its torch off. Subclasses then read the torch through torchOn, the
 * app's settings through prefs, and private instance fields through field, all against the
 * Application of the current test.
 */
package com.torreza.color.led.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.torreza.color.led.flashlight.models.CustomDialog;
import com.torreza.color.led.flashlight.service.FlashlightWidgetReceiver;
import com.torreza.color.led.flashlight.service.ShakeDetectService;
import com.torreza.color.led.flashlight.tools.FlashTools;
import com.torreza.color.led.flashlight.tools.FutureFlashPrefs;
import com.torreza.color.led.flashlight.tools.UITools;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;

/**
 * A fresh process for each test: the app's process-wide statics are put back as a new process
 * has them, and the device gets a back camera with a flash unit, id "0".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlashlightTestBase {

    protected Application app;

    @Before
    public void newProcessWithFlashCamera() throws Exception {
        // These three fields are private, so they are reset through reflection; the public statics
        // below are assigned directly.
        setStatic(FutureFlashPrefs.class, "futureFlashPrefs", null);
        setStatic(FlashlightWidgetReceiver.class, "isLightOn", false);
        setStatic(ShakeDetectService.class, "isLightOn", false);
        FlashTools.isFlashOn = false;
        FlashTools.isSosOn = false;
        UITools.infoMode = false;
        CustomDialog.isAdLoadedOnce = false;

        app = RuntimeEnvironment.getApplication();
        // The shadow lets keys be set on otherwise empty characteristics; here they are lens
        // facing and flash availability.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("0", back);
        // Starts every test with the torch recorded as off, so torchOn reads false until the app
        // turns it on.
        cameraManager.setTorchMode("0", false);
    }

    protected boolean torchOn() {
        // Reads the torch state the shadow camera manager recorded for camera "0"; no hardware is
        // involved.
        return shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0");
    }

    /** The settings store that every part of the app uses. */
    protected SharedPreferences prefs() {
        return app.getSharedPreferences("futureflashshared", Context.MODE_PRIVATE);
    }

    /**
     * getDeclaredField looks only at the target's own class, so a field inherited from a
     * superclass is not found; setAccessible opens private fields.
     */
    protected static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // A null target is how reflection writes a static field.
        f.set(null, value);
    }
}
