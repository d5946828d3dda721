/*
 * Robolectric tests of the main flashlight screen: each test launches the screen, then clicks
 * views or sets knob states and checks the shadow camera's torch, view visibility and text, window
 * flags and the values kept in the shared settings. Strobe timing is checked on the paused
 * main-looper clock alone, while the countdown and SOS tests sleep in real time between looper
 * idles, so they take seconds to run. Dialogs are reached through ShadowDialog's latest dialog.
 */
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
        // setup() runs create, start, postCreate, resume and visible, so each call gives a fully
        // shown screen; a second call in one test builds a new instance that reads the same saved
        // settings.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tap(MainActivity activity, int id) {
        // performClick runs the click listener at once on the test thread, so its effects can be
        // asserted on the next line.
        activity.findViewById(id).performClick();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(MainActivity activity, int id) {
        // Goes through the decor view so that the View overload below serves both this screen and
        // dialog windows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Knob knob(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static void idle(long millis) {
        // idleFor moves the paused main-looper clock forward by the given time and runs every
        // message due by then; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper, as the screen would, until the torch is in that state or time is up. */
    private boolean waitForTorch(boolean on, long millis) throws InterruptedException {
        // The deadline is wall-clock: millis turned into nanoseconds, so 9000 ms waits up to
        // 9,000,000,000 ns.
        long end = System.nanoTime() + millis * 1_000_000;
        while (System.nanoTime() < end) {
            // idle() runs messages already due without moving the fake clock; the sleep below lets
            // real time pass between checks, about twenty checks a second.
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
        // Each read defaults to 0, so these asserts pass only because launch saved 120 s, speed
        // position 100 and shake 999999.
        assertEquals(120, prefs().getInt("timerseconds", 0));
        assertEquals(100, prefs().getInt("customspeed", 0));
        // 999999 is the value saved when shake is off, as shakeSwitchSavesThresholdOrOffMarker
        // shows.
        assertEquals(999999, prefs().getInt("shake", 0));
        assertFalse(torchOn());
    }

    @Test
    public void startButtonTurnsTorchOnThenOff() {
        MainActivity activity = launch();

        tap(activity, R.id.btnstart);
        assertTrue(torchOn());
        assertTrue(FlashTools.isFlashOn);

        tap(activity, R.id.btnstart);
        assertFalse(torchOn());
        assertFalse(FlashTools.isFlashOn);
    }

    @Test
    public void timerCountsDownInFiveSecondStepsAndTurnsTorchOff() throws Exception {
        MainActivity activity = launch();

        tap(activity, R.id.minibtn_timer);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tvCountdown));
        // The saved 120 seconds shows as 02:00, minutes then seconds.
        assertEquals("02:00", text(activity, R.id.tvCountdown));

        // Knob position 1 gives 5 seconds, both on screen and in the saved "timerseconds".
        knob(activity, R.id.knobTimer).setState(1);
        assertEquals("00:05", text(activity, R.id.tvCountdown));
        assertEquals(5, prefs().getInt("timerseconds", 0));

        tap(activity, R.id.btnstart);
        assertTrue(torchOn());
        // The timer button stays disabled while the countdown runs.
        assertFalse(activity.findViewById(R.id.minibtn_timer).isEnabled());
        // Allows 9 s of wall time for the 5 s countdown to turn the torch off.
        assertTrue("torch off after the countdown", waitForTorch(false, 9000));
        // Runs work posted when the countdown ended; after it the display is back at the saved
        // 00:05 and the timer button is usable again.
        idle(0);
        assertEquals("00:05", text(activity, R.id.tvCountdown));
        assertTrue(activity.findViewById(R.id.minibtn_timer).isEnabled());
    }

    @Test
    public void strobeStartedDuringCountdownRestartsItAtOneSecondATick() throws Exception {
        // A 3 s countdown; the taps below switch the timer on, start it, switch strobe on and
        // press start again while it counts.
        prefs().edit().putInt("timerseconds", 3).commit();
        MainActivity activity = launch();
        tap(activity, R.id.minibtn_timer);
        tap(activity, R.id.btnstart);
        tap(activity, R.id.minibtn_strobe);
        tap(activity, R.id.btnstart);

        // At 1.5 s into a 3 s countdown the timer button must still be disabled, so starting
        // strobe did not end the countdown.
        Thread.sleep(1500);
        idle(0);
        assertFalse("countdown still running", activity.findViewById(R.id.minibtn_timer).isEnabled());
        // By 3.5 s in all, the 3 s countdown has ended and the timer button is enabled again.
        Thread.sleep(2000);
        idle(0);
        assertTrue(activity.findViewById(R.id.minibtn_timer).isEnabled());
    }

    @Test
    public void countdownShowsMinutesAndSecondsWithoutHours() {
        // 3725 s is 1 h 2 min 5 s; the display drops the hour and shows 02:05.
        prefs().edit().putInt("timerseconds", 3725).commit();
        MainActivity activity = launch();

        tap(activity, R.id.minibtn_timer);
        assertEquals("02:05", text(activity, R.id.tvCountdown));
    }

    @Test
    public void strobeBlinksAtKnobSpeedUntilPressedAgain() {
        MainActivity activity = launch();
        tap(activity, R.id.minibtn_strobe);
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_iconstrobe));
        knob(activity, R.id.knobStrobe).setState(30); // 40 ms

        // The first flash comes one full period after start: off through 39 ms, on at 40 ms, then
        // a toggle every 40 ms.
        tap(activity, R.id.btnstart);
        idle(39);
        assertFalse(torchOn());
        idle(1);
        assertTrue(torchOn());
        idle(40);
        assertFalse(torchOn());
        idle(40);
        assertTrue(torchOn());

        // Pressing start again turns the torch off, and 500 ms later no pending toggle has turned
        // it back on.
        tap(activity, R.id.btnstart);
        assertFalse(torchOn());
        idle(500);
        assertFalse(torchOn());
        assertTrue(activity.findViewById(R.id.minibtn_strobe).isEnabled());
    }

    @Test
    public void strobeKnobMapsPositionsToMilliseconds() throws Exception {
        MainActivity activity = launch();
        tap(activity, R.id.minibtn_strobe);
        // Reads the private flashTools field to see the period each knob position sets.
        FlashTools flashTools = (FlashTools) field(activity, "flashTools");
        // Pairs of knob position and period in ms: 25 gives 30, 35 and 45 both give 45, while 52
        // and 57 give 1052 and 2057.
        int[][] positionToMillis = {
                {5, 5}, {15, 16}, {19, 20}, {22, 27}, {25, 30}, {35, 45}, {45, 45}, {52, 1052}, {57, 2057}};
        for (int[] pair : positionToMillis) {
            knob(activity, R.id.knobStrobe).setState(pair[0]);
            assertEquals("position " + pair[0], pair[1], flashTools.milliseconds);
            assertEquals(pair[0], prefs().getInt("customspeed", 0));
            // UITools.getTimeSeconds must give the same value for each position as the knob sets
            // on flashTools.
            assertEquals("time of position " + pair[0], pair[1], UITools.getTimeSeconds(pair[0]));
        }
    }

    @Test
    public void sosBlinksUntilPressedAgain() throws Exception {
        MainActivity activity = launch();

        tap(activity, R.id.btnSos);
        assertTrue(FlashTools.isSosOn);
        // SOS timing runs in wall time: 2 s for the first light, then 1.2 s for it to go dark.
        assertTrue("SOS lights the torch", waitForTorch(true, 2000));
        assertTrue("S is short blinks of 800 ms", waitForTorch(false, 1200));
        // The timer button is disabled while SOS runs and enabled again once it stops.
        assertFalse(activity.findViewById(R.id.minibtn_timer).isEnabled());

        tap(activity, R.id.btnSos);
        assertFalse(FlashTools.isSosOn);
        assertFalse(torchOn());
        assertTrue(activity.findViewById(R.id.minibtn_timer).isEnabled());
    }

    @Test
    public void colourKnobRecoloursScreenAndIsKeptForNextLaunch() {
        MainActivity activity = launch();
        int red = activity.getResources().getColor(R.color.red_base_text);

        // Colour position 1 applies the red text colour and red light-button drawable, and saves 1
        // under "color".
        knob(activity, R.id.knobColor).setState(1);
        assertEquals(red, ((TextView) activity.findViewById(R.id.tvtemp)).getCurrentTextColor());
        assertEquals(red, ((TextView) activity.findViewById(R.id.tvCountdown)).getCurrentTextColor());
        // Compares constant states because each getDrawable call returns a new Drawable object;
        // drawables from one resource share a state.
        assertEquals(activity.getDrawable(R.drawable.backgroundbuttonred).getConstantState(),
                ((ImageView) activity.findViewById(R.id.iv_lightbutton)).getDrawable().getConstantState());
        assertEquals(1, prefs().getInt("color", 0));

        // A second launch reads "color" from the settings, putting the knob and the battery text
        // back to red.
        MainActivity again = launch();
        assertEquals(1, knob(again, R.id.knobColor).getState());
        assertEquals(red, ((TextView) again.findViewById(R.id.tvbattery)).getCurrentTextColor());
    }

    @Test
    public void colourSwitchShowsAndHidesItsIcon() {
        MainActivity activity = launch();

        tap(activity, R.id.minibtn_color);
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_iconcolor));
        tap(activity, R.id.minibtn_color);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.iv_iconcolor));
    }

    @Test
    public void batteryBroadcastFillsReadoutsAndButtonsToggleThem() {
        MainActivity activity = launch();
        // Temperature is in tenths of a degree and voltage in millivolts: 315 shows as 31, so the
        // half degree is dropped, and 4200 shows as 4.2.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The broadcast is delivered through the main looper, so idle runs the screen's receiver
        // before the reads.
        idle(0);

        assertEquals("31\u00b0 C", text(activity, R.id.tvtemp));
        assertEquals("4.2\u00b0 V", text(activity, R.id.tvvoltage));
        assertEquals("80%", text(activity, R.id.tvbattery));

        int[][] buttonAndReadout = {
                {R.id.btntemp, R.id.tvtemp}, {R.id.btnvoltage, R.id.tvvoltage}, {R.id.btnbattery, R.id.tvbattery}};
        for (int[] pair : buttonAndReadout) {
            // Each readout button hides its readout on the first tap and shows it again on the
            // second.
            tap(activity, pair[0]);
            assertEquals(View.INVISIBLE, visibility(activity, pair[1]));
            tap(activity, pair[0]);
            assertEquals(View.VISIBLE, visibility(activity, pair[1]));
        }
    }

    @Test
    public void screenButtonKeepsScreenOnAndOff() {
        MainActivity activity = launch();

        tap(activity, R.id.button_rlscreen);
        // Tests the single bit of FLAG_KEEP_SCREEN_ON in the window's flags; the setting
        // "screenon" is saved alongside it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(prefs().getBoolean("screenon", false));

        tap(activity, R.id.button_rlscreen);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(prefs().getBoolean("screenon", true));
    }

    @Test
    public void infoModeShowsHelpInsteadOfActing() {
        MainActivity activity = launch();

        tap(activity, R.id.button_rlinfo);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.long_click_info), text(info.getWindow().getDecorView(), R.id.textview_dialog_info));
        info.findViewById(R.id.button_accept_info_dialog).performClick();
        // Accepting the info dialog turns info mode on and closes the dialog.
        assertTrue(UITools.infoMode);
        assertFalse(info.isShowing());

        // In info mode a readout button leaves its readout visible and opens that button's help
        // text instead.
        tap(activity, R.id.btntemp);
        assertEquals(View.VISIBLE, visibility(activity, R.id.tvtemp));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.temp_info), text(help.getWindow().getDecorView(), R.id.textview_dialog_info));
        help.findViewById(R.id.button_closedialog).performClick();
        assertFalse(help.isShowing());

        // A knob click in info mode opens the knob's own help.
        activity.findViewById(R.id.knobTimer).performClick();
        Dialog knobHelp = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.knob_timer_info), text(knobHelp.getWindow().getDecorView(), R.id.textview_dialog_info));
        knobHelp.dismiss();

        tap(activity, R.id.button_rlinfo);
        // Cancelling the info dialog turns info mode off, and the temperature button hides its
        // readout again.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel_info_dialog).performClick();
        assertFalse(UITools.infoMode);
        tap(activity, R.id.btntemp);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.tvtemp));
    }

    @Test
    public void settingsDialogLinksToStoreAndCloses() {
        MainActivity activity = launch();

        tap(activity, R.id.button_settings);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.textview_rateapp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link opens the store page of this package through the market scheme.
        assertEquals("market://details?id=com.torreza.color.led.flashlight", rate.getDataString());
        settings.findViewById(R.id.textview_moreapps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Each of the three buttons must close the settings dialog; a new dialog is opened for
        // each.
        for (int close : new int[]{R.id.button_closedialog, R.id.button_accept_info_dialog, R.id.button_cancel_info_dialog}) {
            tap(activity, R.id.button_settings);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void savedSwitchesAreOnAgainAtLaunch() {
        // Saved switches and a shake threshold of 7 are in place before launch.
        prefs().edit().putBoolean("isStrobe", true).putBoolean("isTimer", true).putBoolean("isShake", true)
                .putBoolean("screenon", true).putInt("shake", 7).commit();
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_iconstrobe));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_icontimer));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_iconshake));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(prefs().getBoolean("isStrobe", false));
        // Launch keeps the saved threshold 7 rather than writing the 999999 it saves on a first
        // launch.
        assertEquals(7, prefs().getInt("shake", 0));
    }

    @Test
    public void shakeSwitchSavesThresholdOrOffMarker() {
        MainActivity activity = launch();

        tap(activity, R.id.minibtn_shake);
        assertTrue(prefs().getBoolean("isShake", false));
        // Position 0 is saved as 1, not 0, while position 20 is saved as 20.
        knob(activity, R.id.knobSense).setState(0);
        assertEquals(1, prefs().getInt("shake", 0));
        knob(activity, R.id.knobSense).setState(20);
        assertEquals(20, prefs().getInt("shake", 0));

        tap(activity, R.id.minibtn_shake);
        assertFalse(prefs().getBoolean("isShake", true));
        // Switching shake off writes 999999 over the saved threshold.
        assertEquals(999999, prefs().getInt("shake", 0));
    }
}
