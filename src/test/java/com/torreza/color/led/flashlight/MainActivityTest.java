package com.torreza.color.led.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.color.led.flashlight.tools.FlashTools;
import com.torreza.color.led.flashlight.tools.UITools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import it.beppi.knoblibrary.Knob;

public class MainActivityTest extends FlashlightTestBase {

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Knob knob(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, as the screen would, until the torch is in that state or time is up. */
    private boolean waitForTorch(boolean on, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (torchOn() == on) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void launchShowsMainScreenWithDefaults() {
        MainActivity activity = launch();

        assertTrue(activity.findViewById(R.id.btnstart).isShown());
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tvCountdown));
        assertEquals(120, prefs().getInt("timerseconds", 0));
        assertEquals(100, prefs().getInt("customspeed", 0));
        assertEquals(999999, prefs().getInt("shake", 0));
        assertFalse(torchOn());
    }
}
