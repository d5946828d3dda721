/*
 * Drives the device's back torch for a steady light, a strobe and an SOS pattern, and shows a
 * one-second countdown in a TextView that switches everything off when it runs out. On API 23 and
 * up, every on or off call looks up the camera id through CameraManager and sets torch mode. Older
 * devices open a Camera and keep it in a static field between on and off. The static isFlashOn
 * holds the last known torch state, and the toggle and cancel methods read it. Strobe ticks run on
 * a main-thread Handler, SOS on a one-thread scheduled executor, and the countdown on a
 * java.util.Timer that posts to the UI thread. The context must be a MainActivity whose layout has
 * tvCountdown, because it is cast to that type.
 */
package com.torreza.color.led.flashlight.tools;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.torreza.color.led.flashlight.MainActivity;
import com.torreza.color.led.flashlight.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("ALL")
public class FlashTools {
    /**
     * Cast to Activity for views and UI-thread posting, and to MainActivity for enableButtons.
     */
    private Context context;
    /**
     * Countdown timer. countdownTimerKnob replaces it, and flashOff, linternaOnOff and
     * cancelStrobe cancel it.
     */
    private Timer timer;
    /**
     * Seconds left in the countdown. The UI-thread tick reads it and then lowers it by one.
     */
    private int countTimer=0;

    /**
     * Half of one strobe cycle. Each strobe tick reads it again, so a change takes effect on the
     * next re-post.
     */
    public int milliseconds=500;
    private int wave = 0;
    private int waveMilliseconds = 800;

    /**
     * Set to true only when the first posted strobe tick runs. cancelStrobe does nothing to the
     * torch while it is false.
     */
    private boolean isStrobing = false;
    private boolean strobeOn = false;

    /**
     * These static flags are shared by every FlashTools instance and can be read without one.
     */
    public static boolean isSosOn = false;
    public static boolean isFlashOn = false;
    public boolean strobing = false;

    private boolean isSosing = false;

    /**
     * Pre-M camera that stays open while the torch is on. flashOff and linternaOnOff release it.
     */
    private static Camera camera;
    private static CameraManager manager;
    private Timer sosTimerOne;
    private Timer sosTimerTwo;
    private Timer sosTimerThree;
    private Timer spareTimer;

    /**
     * A single worker thread, so SOS ticks run one after another off the main thread, and a
     * rescheduled letter starts only after the current tick returns.
     */
    final ScheduledThreadPoolExecutor executor_ = new ScheduledThreadPoolExecutor( 1 );
    ScheduledFuture<?> schedulerFuture;
    boolean sosToggled = false;
    /**
     * sosBlinkCount counts the on-flashes of the current letter. pos is the index of that letter
     * within one SOS round.
     */
    int sosBlinkCount = 0; int pos = 0;
    /**
     * Fixed delay between SOS toggles for the current letter, in ms.
     */
    int wait = 1600;
    /**
     * Main-looper handler that holds the pause before the next SOS round, so cancelSosMode can
     * remove it.
     */
    Handler handler;

    private TextView tvCountdown;
    private FutureFlashPrefs futureFlashPrefs;
    private Handler haStrobe;

    public FlashTools(Context context_) {
        this.context = context_;
        // Uses the same file name as HardwareTools, so both share one prefs instance.
        futureFlashPrefs = FutureFlashPrefs.getInstance(context,"futureflashshared");
        haStrobe = new Handler();
        tvCountdown=((Activity)context).findViewById(R.id.tvCountdown);
    }

    public void flashOn(boolean restarttimer) {

        // When true, the countdown restarts from the saved "timerseconds", which is 0 if none has
        // been saved.
        if (restarttimer){
            countdownTimerKnob(futureFlashPrefs.getIntPrefs("timerseconds"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                if (manager!=null){
                    // Picks the last back-facing camera that has a flash unit
                    for (String id : manager.getCameraIdList()) {
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                        // Unboxing a null Integer here, or a null Boolean below, throws
                        // NullPointerException, which the catch treats as flash off.
                        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (facing == CameraCharacteristics.LENS_FACING_BACK &&
                                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            cameraId = id;
                        }
                    }
                }

                // With no matching camera the torch is never touched, and isFlashOn stays false.
                if (manager!=null && cameraId != null) {
                    manager.setTorchMode(cameraId, true);
                }

                isFlashOn =  cameraId != null;
            } catch (CameraAccessException | NullPointerException e) {
                isFlashOn = false;
            }
        } else {
            // Turn on the camera's built in flash
            camera = Camera.open();
            // Camera.open() returns null on a device with no back-facing camera, so nothing is
            // changed there.
            if (camera!=null){
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                try {
                    camera.setParameters(params);
                    camera.startPreview();

                    isFlashOn = true;
                } catch (Exception e) {
                    // Releases the camera on failure so it is not held open with no torch on.
                    camera.release();
                    camera = null;
                    isFlashOn = false;
                }
            }
        }
    }

    /**
     * When stopTimer is true, the countdown is cancelled and its text reset. Strobe and SOS pass
     * false, so the countdown keeps running under them.
     */
    public void flashOff(boolean stopTimer) {

        if (stopTimer && this.timer != null) {
            this.timer.cancel();
            resetCountDownText();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                if (manager != null) {
                    for (String id : manager.getCameraIdList()) {
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (facing == CameraCharacteristics.LENS_FACING_BACK &&
                                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            cameraId = id;
                        }
                    }
                }
                // isFlashOn is cleared even when no flash camera was found, but only when the
                // service exists.
                if (manager != null) {
                    if (cameraId != null) {
                        manager.setTorchMode(cameraId, false);
                    }
                    isFlashOn = false;

                }
            } catch (CameraAccessException | NullPointerException e) {
                isFlashOn = false;
            }
        } else {
            // With no open camera, nothing happens and isFlashOn keeps its value.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                isFlashOn = false;
            }
        }
    }

    /**
     * Toggles the torch based on isFlashOn, not on the hardware state. Outside strobe and SOS,
     * turning on starts the countdown and turning off resets its text. The countdown timer is
     * cancelled on every turn-off.
     */
    public void linternaOnOff() {
        if(isFlashOn){
            if (timer!=null){
                timer.cancel();
            }

            if (!isSosing && !isStrobing) {
                resetCountDownText();
            }
        }else {
            if (!isSosing && !isStrobing) {
                countdownTimerKnob(futureFlashPrefs.getIntPrefs("timerseconds"));
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                if (manager != null) {
                    for (String id : manager.getCameraIdList()) {
                        CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (facing == CameraCharacteristics.LENS_FACING_BACK &&
                                characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                            cameraId = id;
                        }
                    }
                }
                if (isFlashOn) {

                    if (manager != null) {
                        if (cameraId != null) {
                            manager.setTorchMode(cameraId, false);
                        }
                        isFlashOn = false;
                    }

                } else {

                    if (manager != null && cameraId != null) {
                        manager.setTorchMode(cameraId, true);
                    }
                    isFlashOn = cameraId != null;
                }
            } catch (CameraAccessException | NullPointerException e) {
                // flash state is left unchanged
            }

        }else {
            if (isFlashOn) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isFlashOn = false;
                }else {
                    camera = Camera.open();
                }
            } else {
                camera = Camera.open();
                if (camera!=null) {
                    Camera.Parameters params = camera.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    try {
                        camera.setParameters(params);
                        camera.startPreview();
                        isFlashOn = true;
                    } catch (Exception e) {
                        // flash state is left unchanged and the camera is let go
                        camera.release();
                        camera = null;
                    }
                }
            }
        }
    }

    /**
     * Each call cancels the running countdown, if any, and starts a new one.
     */
    public void countdownTimerKnob(int timeToStartAt){
        // With 90, the first tick runs at once and shows 01:30, then 01:29 and so on. After 00:00
        // is shown the count drops to -1, and that tick stops everything. Minutes are taken modulo
        // 60, so 3700 shows 01:40.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        countTimer = timeToStartAt;

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s_time = String.format("%02d:%02d", (countTimer % 3600 / 60), (countTimer % 60));
                        tvCountdown.setText(s_time);

                        countTimer--;

                        // When the countdown ends, the torch goes off, strobe stops, the buttons
                        // are re-enabled and the text goes back to the saved start value.
                        if (countTimer <0){
                            timer.cancel();
                            flashOff(false);
                            cancelStrobe();
                            strobing = false;
                            ((MainActivity)context).enableButtons();

                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetCountDownText();
                                }
                            });
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Stops SOS first. A second call while strobing acts as a stop. The first flip comes after one
     * milliseconds delay.
     */
    public void startStrobe(boolean restarttimer){
        if (restarttimer) {
            countdownTimerKnob(futureFlashPrefs.getIntPrefs("timerseconds"));
        }

        cancelSos();

        if (!isStrobing) {

            // Each tick flips the torch and re-posts itself, so one full on-off cycle takes twice
            // milliseconds, for example 1000 ms at 500.
            haStrobe.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isStrobing = true;
                    if (!strobeOn){
                        strobeOn = true;
                        flashOn(false);
                    }else {
                        flashOff(false);
                        strobeOn = false;
                    }
                    // The runnable posts itself again on every tick, so only
                    // removeCallbacksAndMessages in cancelStrobe ends the loop.
                    haStrobe.postDelayed(this, milliseconds);
                }
            }, milliseconds);

        }else {
            cancelStrobe();
        }
    }

    /**
     * pos walks 0, 1, 2 through the three letters of SOS. Letters 0 and 2 (S) use an 800 ms step and
     * letter 1 (O) uses 1600 ms, then a 1600 ms pause comes before the next round.
     */
    public void sosMode(){
        // Each letter is three on-flashes: on, off, on, off, on, off, then one more tick that sees
        // the count at 3 and moves on. That is six steps per letter, for example 6 × 800 ms for S,
        // and each following letter starts with no initial delay.
        wait = 1600;
            if (pos == 0 || pos == 2){
                wait = 800;
            }
    schedulerFuture = executor_.scheduleWithFixedDelay(new Runnable() {
        @Override
        public void run() {
            if (sosBlinkCount<3) {
                if (!sosToggled) {
                    flashOn(false);
                    sosToggled = true;
                    sosBlinkCount++;
                } else {
                    flashOff(false);
                    sosToggled = false;
                }
            }else {
                sosBlinkCount=0;
                pos++;
                if (pos <= 2){
                    // cancel(false) lets this running tick finish. sosMode then schedules the next
                    // letter as a new future.
                    schedulerFuture.cancel(false);
                    sosMode();
                }else {
                    pos = 0;
                    schedulerFuture.cancel(false);
                    flashOff(false);
                    // After the third letter the torch is turned off, and a new round starts 1600
                    // ms later on the main thread.
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sosMode();
                        }
                    },1600);
                }
            }
        }
    }, 0, wait, TimeUnit.MILLISECONDS);
}

    /**
     * Requires that sosMode has run, since schedulerFuture is used without a check. Resets pos,
     * count and wait, so the next start begins at the first letter.
     */
    public void cancelSosMode(){
        schedulerFuture.cancel(false);
        flashOff(false);
        sosBlinkCount=0;
        pos=0;
        wait = 1600;
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelStrobe(){
        if (isStrobing){
            haStrobe.removeCallbacksAndMessages(null);
            isStrobing = false;
            // Sets isFlashOn to true before calling flashOff, which clears it again.
            isFlashOn = true;

            if (timer!=null){
                timer.cancel();
                resetCountDownText();
            }

            strobing = false;
            flashOff(false);
        }
        ((MainActivity)context).enableButtons();


    }

    /**
     * Acts only while isSosing is true. It cancels the three SOS timers, then forces isFlashOn to
     * true so linternaOnOff takes its turn-off path.
     */
    public void cancelSos(){
        if (isSosing){
            wave = 0;
            isSosing = false;

            if (sosTimerTwo!=null) {
                sosTimerTwo.cancel();
                sosTimerTwo.purge();
            }

            if (sosTimerOne!=null) {
                sosTimerOne.cancel();
                sosTimerOne.purge();
            }

            if (sosTimerThree!=null) {
                sosTimerThree.cancel();
                sosTimerThree.purge();
            }

            isFlashOn = true;
            linternaOnOff();
        }
    }

    public void resetCountDownText(){
        int timeToStartAt = futureFlashPrefs.getIntPrefs("timerseconds");
        // Shows the saved start value. The text is formatted on the calling thread and set on the
        // UI thread, so this can be called from the timer thread.
        String s_time = String.format("%02d:%02d", (timeToStartAt % 3600 / 60), (timeToStartAt % 60));
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCountdown.setText(s_time);
            }
        });
    }
}
