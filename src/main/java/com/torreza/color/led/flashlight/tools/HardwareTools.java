/*
 * Static helpers that keep the activity's screen on or let it turn off, saving that choice under
 * "screenon". They also give short 30 ms and 50 ms vibrations, using VibrationEffect on API 26 and
 * up and the older millisecond overload below that.
 */
package com.torreza.color.led.flashlight.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;

public class HardwareTools {

    public static void screenOnOff(Activity activity, boolean screenon){

        FutureFlashPrefs futureFlashPrefs= FutureFlashPrefs.getInstance(activity,"futureflashshared");

        if (screenon){
            // The flag affects only this activity's window. The saved boolean lets the choice be
            // applied again later.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            futureFlashPrefs.saveBooleanPrefs("screenon",true);
        }else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            futureFlashPrefs.saveBooleanPrefs("screenon",false);
        }
    }

    public static void vibrate(Activity activity){
        Vibrator vibrator_ = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);

        // VibrationEffect exists only from API 26, so older devices use the deprecated duration
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator_.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator_.vibrate(30);
        }
    }

    public static void buttonStartVibrate(Activity activity){
        Vibrator vibrator_ = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same as vibrate but longer, 50 ms instead of 30 ms.
            vibrator_.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator_.vibrate(50);
        }
    }
}
