/*
 * Static helpers for a flashlight screen's views. changeColor applies one of seven color themes,
 * chosen by an index, to the three knobs, the light button, four vector icons and four text
 * readouts. getTimeSeconds turns a knob position into a duration by shifting it according to the
 * range it falls in. The view method finds its views by id through the activity it is given, so
 * that activity's layout, holding those ids, must already be set before the call.
 */
package com.torreza.color.led.flashlight.tools;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;
import com.torreza.color.led.flashlight.R;

import it.beppi.knoblibrary.Knob;

import java.util.ArrayList;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class UITools {
    /**
     * Being static, this single flag is shared by every caller in the process and keeps its value
     * across activities until it is reassigned.
     */
    public static boolean infoMode = false;

    public static void disableButtons(Activity activity) {
        TextView temp = activity.findViewById(R.id.tvtemp);
        TextView battery = activity.findViewById(R.id.tvbattery);
        TextView voltage = activity.findViewById(R.id.tvvoltage);
        ImageView lightButton = activity.findViewById(R.id.iv_lightbutton);
        Knob knobStrobe = activity.findViewById(R.id.knobStrobe);
        Knob knobTimer = activity.findViewById(R.id.knobTimer);
        ImageView iconStrobe = activity.findViewById(R.id.iv_iconstrobe);
        ImageView iconTimer = activity.findViewById(R.id.iv_icontimer);


        ImageView temperature = activity.findViewById(R.id.btntemp);
        ImageView battery2 = activity.findViewById(R.id.btnbattery);
        ImageView voltage2 = activity.findViewById(R.id.btnvoltage);
        ImageView info = activity.findViewById(R.id.btninfo);
    }


    /**
     * whichColor picks a theme: 0 cyan, 1 red, 2 green, 3 blue, 4 white, 5 yellow, 6 magenta. Any
     * other value matches no case, so the views and icon paths are still looked up but none of
     * them is recolored. Each theme is applied by direct setters, so the colors stay on the views
     * until this method is called again with another index.
     */
    public static void changeColor(Activity activity, int whichColor){

        // Lookups go through the activity's current content view. Every branch calls a method on
        // each of the twelve views used below, so a missing id gives a null reference and the call
        // on it throws.
        TextView temp = activity.findViewById(R.id.tvtemp);
        TextView battery = activity.findViewById(R.id.tvbattery);
        TextView voltage = activity.findViewById(R.id.tvvoltage);
        TextView countdown = activity.findViewById(R.id.tvCountdown);
        ImageView lightButton = activity.findViewById(R.id.iv_lightbutton);
        Knob knobStrobe = activity.findViewById(R.id.knobStrobe);
        Knob knobTimer = activity.findViewById(R.id.knobTimer);
        Knob knobSense = activity.findViewById(R.id.knobSense);
        ImageView iconStrobe = activity.findViewById(R.id.iv_iconstrobe);
        ImageView iconTimer = activity.findViewById(R.id.iv_icontimer);
        ImageView iconShake = activity.findViewById(R.id.iv_iconshake);
        ImageView iconFlash = activity.findViewById(R.id.iv_iconflash);

        ImageView temperature = activity.findViewById(R.id.btntemp);
        ImageView battery2 = activity.findViewById(R.id.btnbattery);
        ImageView voltage2 = activity.findViewById(R.id.btnvoltage);
        ImageView info = activity.findViewById(R.id.btninfo);
        ArrayList<ImageView> bottomMenu = new ArrayList<>();
        bottomMenu.add(temperature);
        bottomMenu.add(battery2);
        bottomMenu.add(voltage2);
        bottomMenu.add(info);

        // Each finder pairs a vector drawable resource with the icon view that shows it. This is
        // how a path found through the finder can recolor that particular icon.
        VectorChildFinder vector = new VectorChildFinder(activity, R.drawable.repeat, iconStrobe);
        VectorChildFinder vector2 = new VectorChildFinder(activity, R.drawable.timer_outline, iconTimer);
        VectorChildFinder vector3 = new VectorChildFinder(activity, R.drawable.vibrate, iconShake);
        VectorChildFinder vector4 = new VectorChildFinder(activity, R.drawable.flash_circle, iconFlash);

        // Recoloring goes through each drawable's child named "path", so every one of the four
        // icon drawables must give the shape to be tinted that name.
        VectorDrawableCompat.VFullPath path1 = vector.findPathByName("path");
        VectorDrawableCompat.VFullPath path2 = vector2.findPathByName("path");
        VectorDrawableCompat.VFullPath path3 = vector3.findPathByName("path");
        VectorDrawableCompat.VFullPath path4 = vector4.findPathByName("path");


        // Every case sets the same twelve targets in the same order: three knob markers, the light
        // button image, four icon fills and four text colors. Only the color value, and the button
        // drawable, change from one case to the next.
        switch (whichColor){
            case 0: //cyan
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.cyan_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.cyan_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.cyan_base));
                // The light button is not tinted; its image is swapped for a background drawable
                // that already carries the theme's color, and each case names its own drawable.
                lightButton.setImageResource(R.drawable.backgroundbutton);


                // A fill change on a path found through a finder shows up in the icon that finder
                // was built on, so the four icons change together with the knobs.
                path1.setFillColor(activity.getResources().getColor(R.color.cyan_base));
                path2.setFillColor(activity.getResources().getColor(R.color.cyan_base));
                path3.setFillColor(activity.getResources().getColor(R.color.cyan_base));
                path4.setFillColor(activity.getResources().getColor(R.color.cyan_base));

                // The readouts, including the countdown, take the same color as the knobs in this
                // theme.
                temp.setTextColor(activity.getResources().getColor(R.color.cyan_base));
                battery.setTextColor(activity.getResources().getColor(R.color.cyan_base));
                voltage.setTextColor(activity.getResources().getColor(R.color.cyan_base));
                countdown.setTextColor(activity.getResources().getColor(R.color.cyan_base));
                break;
            case 1: //red
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.red_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.red_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.red_base));
                lightButton.setImageResource(R.drawable.backgroundbuttonred);
                path1.setFillColor(activity.getResources().getColor(R.color.red_base));
                path2.setFillColor(activity.getResources().getColor(R.color.red_base));
                path3.setFillColor(activity.getResources().getColor(R.color.red_base));
                path4.setFillColor(activity.getResources().getColor(R.color.red_base));

                // In the red theme the text takes red_base_text and not red_base, which the knobs
                // and icons use. This lets the readouts be a different shade from the controls.
                temp.setTextColor(activity.getResources().getColor(R.color.red_base_text));
                battery.setTextColor(activity.getResources().getColor(R.color.red_base_text));
                voltage.setTextColor(activity.getResources().getColor(R.color.red_base_text));
                countdown.setTextColor(activity.getResources().getColor(R.color.red_base_text));
                break;
            case 2: //green
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.green_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.green_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.green_base));
                lightButton.setImageResource(R.drawable.backgroundbuttongreen);
                path1.setFillColor(activity.getResources().getColor(R.color.green_base));
                path2.setFillColor(activity.getResources().getColor(R.color.green_base));
                path3.setFillColor(activity.getResources().getColor(R.color.green_base));
                path4.setFillColor(activity.getResources().getColor(R.color.green_base));

                temp.setTextColor(activity.getResources().getColor(R.color.green_base));
                battery.setTextColor(activity.getResources().getColor(R.color.green_base));
                voltage.setTextColor(activity.getResources().getColor(R.color.green_base));
                countdown.setTextColor(activity.getResources().getColor(R.color.green_base));
                break;
            case 3: //blue
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.blue_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.blue_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.blue_base));
                lightButton.setImageResource(R.drawable.backgroundbuttonblue);
                path1.setFillColor(activity.getResources().getColor(R.color.blue_base));
                path2.setFillColor(activity.getResources().getColor(R.color.blue_base));
                path3.setFillColor(activity.getResources().getColor(R.color.blue_base));
                path4.setFillColor(activity.getResources().getColor(R.color.blue_base));

                temp.setTextColor(activity.getResources().getColor(R.color.blue_base));
                battery.setTextColor(activity.getResources().getColor(R.color.blue_base));
                voltage.setTextColor(activity.getResources().getColor(R.color.blue_base));
                countdown.setTextColor(activity.getResources().getColor(R.color.blue_base));
                break;
            case 4: //white
                // White markers and fills use the platform constant Color.WHITE, while the white
                // theme's text below reads the white color resource. The two match only as far as
                // that resource is the same opaque white.
                knobStrobe.setSelectedStateMarkerColor(Color.WHITE);
                knobTimer.setSelectedStateMarkerColor(Color.WHITE);
                knobSense.setSelectedStateMarkerColor(Color.WHITE);
                lightButton.setImageResource(R.drawable.backgroundbuttonwhite);
                path1.setFillColor(Color.WHITE);
                path2.setFillColor(Color.WHITE);
                path3.setFillColor(Color.WHITE);
                path4.setFillColor(Color.WHITE);

                temp.setTextColor(activity.getResources().getColor(R.color.white));
                battery.setTextColor(activity.getResources().getColor(R.color.white));
                voltage.setTextColor(activity.getResources().getColor(R.color.white));
                countdown.setTextColor(activity.getResources().getColor(R.color.white));
                break;
            case 5: //yellow
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.yellow_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.yellow_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.yellow_base));
                lightButton.setImageResource(R.drawable.backgroundbuttonyellow);
                path1.setFillColor(activity.getResources().getColor(R.color.yellow_base));
                path2.setFillColor(activity.getResources().getColor(R.color.yellow_base));
                path3.setFillColor(activity.getResources().getColor(R.color.yellow_base));
                path4.setFillColor(activity.getResources().getColor(R.color.yellow_base));

                temp.setTextColor(activity.getResources().getColor(R.color.yellow_base));
                battery.setTextColor(activity.getResources().getColor(R.color.yellow_base));
                voltage.setTextColor(activity.getResources().getColor(R.color.yellow_base));
                countdown.setTextColor(activity.getResources().getColor(R.color.yellow_base));
                break;
            case 6: //magenta
                knobStrobe.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.magenta_base));
                knobTimer.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.magenta_base));
                knobSense.setSelectedStateMarkerColor(activity.getResources().getColor(R.color.magenta_base));
                lightButton.setImageResource(R.drawable.backgroundbuttonmagenta);
                path1.setFillColor(activity.getResources().getColor(R.color.magenta_base));
                path2.setFillColor(activity.getResources().getColor(R.color.magenta_base));
                path3.setFillColor(activity.getResources().getColor(R.color.magenta_base));
                path4.setFillColor(activity.getResources().getColor(R.color.magenta_base));

                temp.setTextColor(activity.getResources().getColor(R.color.magenta_base));
                battery.setTextColor(activity.getResources().getColor(R.color.magenta_base));
                voltage.setTextColor(activity.getResources().getColor(R.color.magenta_base));
                countdown.setTextColor(activity.getResources().getColor(R.color.magenta_base));
                break;


        }

    }


    /**
     * Maps a knob position to a duration. Each input is shifted by the one range it falls in.
     * 0..9 and 40..49 come back unchanged, as do negatives and anything from 60 up.
     */
    public static int getTimeSeconds(int newNumberAngle) {
        // The ranges are tested in ascending order with else-if, so each input is shifted at most
        // once. For example 19 becomes 20 and is not then tested again against 20..29.
        if (newNumberAngle != 0) {
            // 10..19 become 11..20.
            if (newNumberAngle >= 10 && newNumberAngle < 20) {
                // Example: 15 becomes 16; the range's end, 19, becomes 20.
                newNumberAngle = newNumberAngle + 1;
            }
            // 20..29 become 25..34.
            else if (newNumberAngle >= 20 && newNumberAngle < 30) {
                // Example: 20 becomes 25 and 27 becomes 32; no input from 10..29 ever produces
                // 21..24.
                newNumberAngle = newNumberAngle + 5;
            }
            // 30..39 become 40..49.
            else if (newNumberAngle >= 30 && newNumberAngle < 40) {
                // Example: 35 becomes 45.
                newNumberAngle = newNumberAngle + 10;
            }
            // 50..54 jump to 1050..1054.
            else if (newNumberAngle >= 50 && newNumberAngle < 55) {
                // Example: 52 becomes 1052, a thousand above the position.
                newNumberAngle = newNumberAngle + 1000;
            }
            else if (newNumberAngle >= 55 && newNumberAngle < 60) {
                // 55..59 become 2055..2059. Example: 57 becomes 2057, so stepping from 54 to 55
                // moves the result from 1054 to 2055.
                newNumberAngle = newNumberAngle + 2000;
            }
        }
        // Java passes the argument by value, so reassigning it above leaves the caller's variable
        // unchanged; the shifted value reaches the caller only through this return.
        return newNumberAngle;
    }
}
