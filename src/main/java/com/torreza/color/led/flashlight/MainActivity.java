/*
 * Runs the flashlight app's main screen. It wires knobs and switch buttons to stored preferences
 * and to FlashTools, which drives the light, and shows battery temperature, voltage and level from
 * battery broadcasts. onCreate finds the views and installs knob listeners that save each setting.
 * It then replays clicks on the switches whose saved flags were on, so the screen matches the
 * stored state. onResume registers the battery receiver, starts ShakeDetectService and loads the
 * timer and strobe defaults into FlashTools, and onPause unregisters the receiver. The timer,
 * strobe and shake icons' visibility is both that feature's on/off state and the lock for its
 * knob.
 */
package com.torreza.color.led.flashlight;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.torreza.color.led.flashlight.models.CustomDialog;
import com.torreza.color.led.flashlight.service.ShakeDetectService;
import com.torreza.color.led.flashlight.tools.FlashTools;
import com.torreza.color.led.flashlight.tools.FutureFlashPrefs;
import com.torreza.color.led.flashlight.tools.HardwareTools;
import com.torreza.color.led.flashlight.tools.UITools;

import it.beppi.knoblibrary.Knob;

/**
 * Serves as the one click listener for every button it registers, and onClick dispatches on the
 * view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Created in onCreate and used for every light action. Its milliseconds field receives the
     * strobe delay from both the strobe knob listener and onResume.
     */
    private FlashTools flashTools;
    /**
     * Holds every persisted setting under string keys such as "timerseconds", "customspeed",
     * "shake", "color" and the on/off flags that onCreate replays.
     */
    private FutureFlashPrefs futureFlashPrefs;

    /**
     * The timer and strobe knobs are disabled together with the start-related buttons while the
     * light runs.
     */
    private Knob knobTimer, knobStrobe, knobSense, knobColor;

    //UI
    private ImageView  minibtn_timer, iv_iconstrobe, iv_icontimer, minibtn_strobe, minibtn_color, minibtn_shake, iv_iconshake, iv_sos;
    private ImageView iv_iconflash, iv_iconcolor, button_settings, button_screen, iv_battery,iv_voltage,iv_termometer, iv_screen, btnstart;
    private RelativeLayout button_rlscreen, button_rlinfo, relLayMain;


    private RelativeLayout btnSos;

    //Botton info Battery
    private TextView tvTempt,tvVoltaje,tvNivel, tvCountdown,tvtemp, tvvoltage,tvlevelstrobe;


    private ImageView btntemp,btnbattery,btnvoltage,btnStrobe,btnColor, btnSettings;

    /**
     * Last strobe knob position that was processed, so a callback repeating it is ignored. Because
     * it starts at 0, a first callback at position 0 is also skipped.
     */
    private int lastState = 0;
    /**
     * Set in onResume to the stored strobe delay.
     */
    private int retardoStrobe = 10;

    private LinearLayout banner_container, llInfobatery;
    private AdView adView;
    /**
     * These three flags start true, so the first tap on each battery button dims its icon and
     * hides its value.
     */
    private boolean showBattery = true;
    private boolean showTemp = true;
    private boolean showVoltage = true;
    /**
     * Set by the strobe switch, and decides whether the start button strobes or lights steadily.
     */
    private boolean isStrobe = false;
    /**
     * Set by the timer switch, and passed to flashOn and startStrobe when the light starts.
     */
    private boolean hasTimer = false;

    /**
     * Given a view id, launchDialog shows help for that control. It is also used for the settings
     * dialog.
     */
    private CustomDialog cdd;

    /**
     * Registered in onResume and unregistered in onPause, so the labels update only while the
     * screen is in front.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra yields 0. The temperature arrives in tenths of a degree Celsius, and
            // integer division drops the fraction, so 315 shows as 31.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            tvtemp.setText((temperature / 10) + Character.toString((char) 176) + " C");

            // The voltage arrives in millivolts, and float division keeps the fraction, so 4200
            // shows as 4.2. The same character as on the temperature follows it.
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            tvvoltage.setText((voltage / 1000f) + Character.toString((char) 176) + " V");

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            tvNivel.setText(level + "%");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);


        // The banner view is created, added to its container and then told to load.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        banner_container = findViewById(R.id.banner_container);
        banner_container.addView(adView);
        adView.loadAd();






        // Created before the knob listeners are installed, because every listener may open it in
        // info mode.
        cdd = new CustomDialog(MainActivity.this);
        this.flashTools = new FlashTools(this);
        tvTempt = findViewById(R.id.tvTempt);
        tvVoltaje = findViewById(R.id.tvVoltaje);
        tvNivel = findViewById(R.id.tvbattery);
        tvvoltage = findViewById(R.id.tvvoltage);
        tvtemp = findViewById(R.id.tvtemp);
        llInfobatery = findViewById(R.id.llInfobatery);

        relLayMain = findViewById(R.id.relLayMain);
        // Makes the root layout animate children whose bounds change. getLayoutTransition returns
        // null unless the layout has a transition set, so this call depends on that.
        relLayMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        int[] colors = {0xFF131313, 0xFF1F232C};
        // Builds a top-to-bottom gradient from the first array color to the second, with square
        // corners, as the screen background.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setCornerRadius(0f);

        relLayMain.setBackground(gradient);

        this.tvCountdown = findViewById(R.id.tvCountdown);


        button_settings = findViewById(R.id.button_settings);
        button_settings.setOnClickListener(this);

        btntemp = findViewById(R.id.btntemp);
        btntemp.setOnClickListener(this);
        btnbattery = findViewById(R.id.btnbattery);
        btnbattery.setOnClickListener(this);
        btnvoltage = findViewById(R.id.btnvoltage);
        btnvoltage.setOnClickListener(this);

        this.iv_iconstrobe = findViewById(R.id.iv_iconstrobe);
        this.iv_icontimer = findViewById(R.id.iv_icontimer);
        this.minibtn_timer = findViewById(R.id.minibtn_timer);
        this.minibtn_timer.setOnClickListener(this);
        this.minibtn_strobe = findViewById(R.id.minibtn_strobe);
        // The strobe switch starts showing the off image. A replayed click in onCreate can switch
        // it on.
        this.minibtn_strobe.setImageResource(R.drawable.miniswitchoff);
        this.minibtn_strobe.setOnClickListener(this);
        minibtn_color = findViewById(R.id.minibtn_color);
        minibtn_color.setOnClickListener(this);


        iv_iconshake = findViewById(R.id.iv_iconshake);
        iv_iconcolor = findViewById(R.id.iv_iconcolor);
        minibtn_shake = findViewById(R.id.minibtn_shake);
        minibtn_shake.setOnClickListener(this);
        iv_sos = findViewById(R.id.iv_sos);

        // Loaded before any knob is restored, because the setState calls below read from it.
        futureFlashPrefs = FutureFlashPrefs.getInstance(getApplicationContext(), "futureflashshared");

        button_rlinfo = findViewById(R.id.button_rlinfo);
        button_rlinfo.setOnClickListener(this);

        button_rlscreen = findViewById(R.id.button_rlscreen);
        button_rlscreen.setOnClickListener(this);
        btnstart = findViewById(R.id.btnstart);
        btnstart.setOnClickListener(this);
        btnSos = findViewById(R.id.btnSos);
        btnSos.setOnClickListener(this);

        knobTimer = findViewById(R.id.knobTimer);
        // Restores the stored seconds directly as the knob position. onResume later sets the
        // position to the stored value divided by 5.
        knobTimer.setState(futureFlashPrefs.getIntPrefs("timerseconds"));
        knobTimer.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {

                // In info mode, turning a knob only opens its help dialog, once, and saves
                // nothing.
                if (UITools.infoMode) {
                    if (!cdd.isShowing()) {
                        cdd.launchDialog(R.id.knobTimer);
                    }
                } else {
                    //LOCK or UNLOCK
                    if (iv_icontimer.getVisibility() == View.VISIBLE) {
                        // The knob acts only while the timer icon is visible, so a hidden icon
                        // locks it.
                        HardwareTools.vibrate(MainActivity.this);
                        // Each knob step is 5 seconds, so position 24 becomes 120 seconds.
                        state = state * 5;

                        futureFlashPrefs.saveIntPrefs("timerseconds", state);

                        // Formats the value as minutes and seconds, so 125 shows "02:05". Minutes
                        // wrap each hour, so 3605 shows "00:05".
                        int minutos = state % 3600 / 60;
                        int segundos = state % 60;
                        String countdown = String.format("%02d:%02d", minutos, segundos);
                        tvCountdown.setText(countdown);

                    }
                }

            }
        });

        knobSense = findViewById(R.id.knobSense);
        knobSense.setState(futureFlashPrefs.getIntPrefs("shake"));
        knobSense.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                if (UITools.infoMode) {
                    if (!cdd.isShowing()) {
                        cdd.launchDialog(R.id.knobSense);
                    }
                } else {
                    //LOCK or UNLOCK
                    if (iv_iconshake.getVisibility() == View.VISIBLE) {
                        HardwareTools.vibrate(MainActivity.this);
                        // Position 0 is stored as 1. The off value 999999 comes only from the
                        // shake switch and onCreate, never from this knob.
                        if (state == 0)
                            state = 1;
                        futureFlashPrefs.saveIntPrefs("shake", state);

                    }
                }
            }
        });


        knobStrobe = findViewById(R.id.knobStrobe);
        // Restores the raw knob position saved by the listener below.
        knobStrobe.setState(futureFlashPrefs.getIntPrefs("customspeed"));
        knobStrobe.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int milliseconds) {

                // This saves the raw knob position before the info-mode and lock checks. The
                // stored "customspeed" therefore changes even when the strobe icon is hidden and
                // flashTools.milliseconds is not updated.
                futureFlashPrefs.saveIntPrefs("customspeed", milliseconds);
                if (UITools.infoMode) {
                    if (!cdd.isShowing()) {
                        cdd.launchDialog(R.id.knobStrobe);
                    }
                } else {

                    if (iv_iconstrobe.getVisibility() == View.VISIBLE) {
                        HardwareTools.vibrate(MainActivity.this);

                        // The delay is recomputed only when the position differs from the last one
                        // handled.
                        if (lastState != milliseconds) {
                            lastState = milliseconds;
                            // Position 0 passes through as a 0 delay.
                            if (milliseconds != 0) {


                                // Maps the knob position to a delay: 15 becomes 16, 25 becomes 30,
                                // 35 becomes 45, 52 becomes 1052 and 57 becomes 2057. Positions 40
                                // to 49, 60 and above, and those below 10 pass through unchanged.
                                if (milliseconds >= 10 && milliseconds < 20) {
                                    milliseconds++;
                                } else if (milliseconds >= 20 && milliseconds < 30) {
                                    milliseconds = milliseconds + 5;
                                } else if (milliseconds >= 30 && milliseconds < 40) {
                                    milliseconds = milliseconds + 10;
                                } else if (milliseconds >= 50 && milliseconds < 55) {
                                    milliseconds = milliseconds + 1000;
                                } else if (milliseconds >= 55 && milliseconds < 60) {
                                    milliseconds = milliseconds + 2000;
                                }
                            }
                            // FlashTools reads this field when it times the strobe.
                            flashTools.milliseconds = milliseconds;

                        }
                    }
                }
            }
        });

        knobColor = findViewById(R.id.knobColor);
        // Unlike the other knobs, this one has no icon lock. Its listener is attached before the
        // saved color is restored below.
        knobColor.setOnStateChanged(new Knob.OnStateChanged() {
            @Override
            public void onState(int state) {
                if (UITools.infoMode) {
                    if (cdd != null) {
                        if (!cdd.isShowing()) {
                            cdd.launchDialog(R.id.knobColor);
                        }
                    }
                } else {
                    HardwareTools.vibrate(MainActivity.this);
                    // Applies the color for this position and stores it for the next launch.
                    UITools.changeColor(MainActivity.this, state);
                    futureFlashPrefs.saveIntPrefs("color", state);

                }
            }
        });

        knobColor.setState(futureFlashPrefs.getIntPrefs("color"));

        //Animated icons
        this.iv_iconflash = findViewById(R.id.iv_iconflash);
        this.iv_battery = findViewById(R.id.iv_battery);
        this.iv_voltage = findViewById(R.id.iv_voltage);
        this.iv_termometer = findViewById(R.id.iv_termometer);
        this.iv_screen = findViewById(R.id.iv_screen);


        ImageView iv_lightbutton = findViewById(R.id.iv_lightbutton);

        // Slowly pulses the light button between normal size and 3% larger, taking 2 seconds each
        // way and reversing forever.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_lightbutton, "scaleX", 1.03f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_lightbutton, "scaleY", 1.03f);

        scaleX.setDuration(2000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setInterpolator(new LinearInterpolator());

        scaleY.setDuration(2000);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setInterpolator(new LinearInterpolator());


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        // An AnimatorSet interpolator is applied to its child animations, so it replaces the
        // linear interpolators set above.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();


        //Forma de Apagar el Servicio

        if (futureFlashPrefs.getBooleanPrefs("isShake")) {

            // The flag is cleared before the replayed click. onClick toggles by icon visibility
            // and writes the flag itself, so the click decides the final stored value.
            futureFlashPrefs.saveBooleanPrefs("isShake", false);
            minibtn_shake.performClick();

        } else {
            // 999999 marks shake detection as off. onDestroy checks for this value before stopping
            // the service.
            futureFlashPrefs.saveIntPrefs("shake", 999999);
        }

        if (futureFlashPrefs.getBooleanPrefs("isStrobe")) {
            futureFlashPrefs.saveBooleanPrefs("isStrobe", false);
            // The strobe and timer switches follow the same clear-then-click pattern as shake.
            minibtn_strobe.performClick();

        }
        if (futureFlashPrefs.getBooleanPrefs("isTimer")) {
            futureFlashPrefs.saveBooleanPrefs("isTimer", false);
            minibtn_timer.performClick();

        }
        if (futureFlashPrefs.getBooleanPrefs("screenon")) {
            // The screen button's branch reads this stored flag, so clearing it first makes the
            // replayed click take the turn-on path.
            futureFlashPrefs.saveBooleanPrefs("screenon", false);
            button_rlscreen.performClick();

        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current values as soon as it
        // is registered.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        // Any RuntimeException here is swallowed. A failure starting the service therefore also
        // skips the timer and strobe setup that follows.
        try {
            // From Android O onward, a background service started this way must be started as a
            // foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ContextCompat.startForegroundService(MainActivity.this, new Intent(MainActivity.this, ShakeDetectService.class));
            else
                startService(new Intent(MainActivity.this, ShakeDetectService.class));

            // A stored 0 means no timer was set yet, so the default is 120 seconds and the knob
            // position is 24, which is 120 divided by 5.
            if (futureFlashPrefs.getIntPrefs("timerseconds") == 0) {
                futureFlashPrefs.saveIntPrefs("timerseconds", 120);
                knobTimer.setState(24);
                this.flashTools.resetCountDownText();
            } else {

                this.flashTools.resetCountDownText();
                knobTimer.setState(futureFlashPrefs.getIntPrefs("timerseconds") / 5);
            }

            // A stored 0 means no delay was set yet, so both the store and FlashTools get 100.
            if (futureFlashPrefs.getIntPrefs("customspeed") == 0) {
                futureFlashPrefs.saveIntPrefs("customspeed", 100);
                retardoStrobe = 100;
                flashTools.milliseconds = 100;
            } else {
                // This is the raw knob position, so it is used without the knob listener's
                // mapping: a stored 52 gives 52, not 1052.
                retardoStrobe = futureFlashPrefs.getIntPrefs("customspeed");
                flashTools.milliseconds = retardoStrobe;
            }
            this.flashTools.resetCountDownText();

        } catch (RuntimeException ignored) {


        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {



        // Releases the banner's resources before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        // Only when shake detection is off is the service stopped and the process ended. Otherwise
        // the service keeps running after this screen closes.
        if (futureFlashPrefs.getIntPrefs("shake") == 999999) {
            stopService(new Intent(MainActivity.this, ShakeDetectService.class));
            Process.killProcess(Process.myPid());
        }


        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, including the clicks onCreate replays.
        HardwareTools.vibrate(this);
        switch (view.getId()) {


            case R.id.btnstart:
                // The start button ignores info mode and always acts.
                HardwareTools.buttonStartVibrate(this);
                // While strobing, the strobe switch is disabled as well, so the mode cannot change
                // until the strobe is stopped.
                if (isStrobe) {
                    if (!this.flashTools.strobing) {
                        this.flashTools.strobing = true;
                        minibtn_strobe.setEnabled(false);
                        disableButtons();
                        this.flashTools.startStrobe(hasTimer);
                    } else {
                        minibtn_strobe.setEnabled(true);
                        this.flashTools.strobing = false;
                        enableButtons();
                        this.flashTools.cancelStrobe();
                    }

                } else {

                    // Any SOS pattern is cancelled before the steady light toggles.
                    this.flashTools.cancelSos();
                    if (!FlashTools.isFlashOn) {

                        this.flashTools.flashOn(hasTimer);
                        // The shared static flag is updated after the call, so FlashTools methods
                        // run before it changes.
                        FlashTools.isFlashOn = true;
                        disableButtons();

                    } else {

                        enableButtons();
                        this.flashTools.flashOff(true);
                        FlashTools.isFlashOn = false;

                    }

                }

                break;

            case R.id.btntemp:
                // In normal mode the button toggles the temperature label and recolors the
                // thermometer icon. In info mode it opens help.
                if (!UITools.infoMode) {
                    if (showTemp == false)
                    {
                        // Recolors paths in the vector by their names in the thermometer drawable.
                        // A name missing from the drawable would make the path lookup come back
                        // empty.
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.termometer, iv_termometer);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path_1");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("path_2");


                        mVPathPath1.setFillColor(getResources().getColor(R.color.red_base_strong));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.cyan_base));


                        // Forces a redraw so the new path colors appear.
                        iv_termometer.invalidate();

                        tvtemp.setVisibility(View.VISIBLE);
                        showTemp = true;

                    }
                    else
                    {
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.termometer, iv_termometer);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path_1");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("path_2");


                        mVPathPath1.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.dividerColor));


                        iv_termometer.invalidate();

                        tvtemp.setVisibility(View.INVISIBLE);
                        showTemp = false;

                    }

                } else {
                    cdd.launchDialog(R.id.btntemp);
                }
                break;

            case R.id.btnvoltage:
                if (!UITools.infoMode) {
                    // Same toggle as the thermometer, applied to the voltage icon's "in" and "out"
                    // paths.
                    if (showVoltage == false)
                    {
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.voltage, iv_voltage);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("in");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("out");


                        mVPathPath1.setFillColor(getResources().getColor(R.color.orange_base));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.cyan_base));


                        iv_voltage.invalidate();

                        tvvoltage.setVisibility(View.VISIBLE);
                        showVoltage = true;

                    }
                    else
                    {
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.voltage, iv_voltage);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("in");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("out");


                        mVPathPath1.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.dividerColor));


                        iv_voltage.invalidate();

                        tvvoltage.setVisibility(View.INVISIBLE);
                        showVoltage = false;

                    }

                } else {
                    cdd.launchDialog(R.id.btnvoltage);
                }
                break;


            case R.id.btnbattery:

                if (!UITools.infoMode) {
                    // Restores the seven battery paths to their accent colors and shows the level.
                    // The off branch sets all seven to the divider color.
                    if (showBattery==false) {


                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.battery, iv_battery);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("path_1");
                        VectorDrawableCompat.VFullPath mVPathPath3 = vector.findPathByName("path_2");
                        VectorDrawableCompat.VFullPath mVPathPath4 = vector.findPathByName("path_3");
                        VectorDrawableCompat.VFullPath mVPathPath5 = vector.findPathByName("path_4");
                        VectorDrawableCompat.VFullPath mVPathPath6 = vector.findPathByName("path_5");
                        VectorDrawableCompat.VFullPath mVPathPath7 = vector.findPathByName("path_6");


                        mVPathPath1.setStrokeColor(getResources().getColor(R.color.cyan_base));
                        mVPathPath2.setFillColor(getResources().getColor(R.color.cyan_base));
                        mVPathPath3.setFillColor(getResources().getColor(R.color.red_base_strong));
                        mVPathPath4.setFillColor(getResources().getColor(R.color.orange_base));
                        mVPathPath5.setFillColor(getResources().getColor(R.color.orange_base));
                        mVPathPath6.setFillColor(getResources().getColor(R.color.cyan_base));
                        mVPathPath7.setFillColor(getResources().getColor(R.color.cyan_base));

                        tvNivel.setVisibility(View.VISIBLE);
                        showBattery = true;

                    } else{

                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.battery, iv_battery);

                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path");
                        VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("path_1");
                        VectorDrawableCompat.VFullPath mVPathPath3 = vector.findPathByName("path_2");
                        VectorDrawableCompat.VFullPath mVPathPath4 = vector.findPathByName("path_3");
                        VectorDrawableCompat.VFullPath mVPathPath5 = vector.findPathByName("path_4");
                        VectorDrawableCompat.VFullPath mVPathPath6 = vector.findPathByName("path_5");
                        VectorDrawableCompat.VFullPath mVPathPath7 = vector.findPathByName("path_6");


                        mVPathPath1.setStrokeColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath2.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath3.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath4.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath5.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath6.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath7.setFillColor(getResources().getColor(R.color.dividerColor));


                        iv_battery.invalidate();

                        tvNivel.setVisibility(View.INVISIBLE);
                        showBattery = false;

                    }

                } else {
                    cdd.launchDialog(R.id.btnbattery);
                }


                break;

            case R.id.button_settings:

                // The settings button opens its dialog in both modes.
                cdd.launchSettingsDialog();
                break;

            case R.id.minibtn_shake:


                if (!UITools.infoMode) {
                    // The icon's visibility is the shake on/off state. Hiding it also locks the
                    // sensitivity knob.
                    if (iv_iconshake.getVisibility() == View.VISIBLE) {
                        futureFlashPrefs.saveBooleanPrefs("isShake", false);
                        iv_iconshake.setVisibility(View.INVISIBLE);
                        changeBackgroundButtonOnOff(minibtn_shake, false);
                        // Writing the off value makes onDestroy stop the service.
                        futureFlashPrefs.saveIntPrefs("shake", 999999);
                    } else {
                        futureFlashPrefs.saveBooleanPrefs("isShake", true);
                        iv_iconshake.setVisibility(View.VISIBLE);
                        changeBackgroundButtonOnOff(minibtn_shake, true);
                        // Turning shake on stores the current sensitivity, replacing the off
                        // value.
                        futureFlashPrefs.saveIntPrefs("shake", knobSense.getState());
                    }

                } else {
                    cdd.launchDialog(R.id.minibtn_shake);
                }


                break;
            case R.id.minibtn_timer:


                if (!UITools.infoMode) {
                    // The timer icon's visibility is the timer state. Hiding it also locks the
                    // timer knob.
                    if (iv_icontimer.getVisibility() == View.VISIBLE) {
                        futureFlashPrefs.saveBooleanPrefs("isTimer", false);
                        iv_icontimer.setVisibility(View.INVISIBLE);
                        tvCountdown.setVisibility(View.INVISIBLE);
                        hasTimer = false;
                    } else {
                        futureFlashPrefs.saveBooleanPrefs("isTimer", true);
                        iv_icontimer.setVisibility(View.VISIBLE);
                        tvCountdown.setVisibility(View.VISIBLE);
                        // Shows the stored duration when the timer is switched on, using the same
                        // minutes:seconds format as the knob listener.
                        int minutos = (futureFlashPrefs.getIntPrefs("timerseconds") % 3600) / 60;
                        int segundos = futureFlashPrefs.getIntPrefs("timerseconds") % 60;
                        String countdown = String.format("%02d:%02d", minutos, segundos);
                        tvCountdown.setText(countdown);
                        hasTimer = true;

                    }
                    // The switch image follows hasTimer after either branch.
                    changeBackgroundButtonOnOff(minibtn_timer, hasTimer);

                } else {
                    cdd.launchDialog(R.id.minibtn_timer);
                }


                break;

            case R.id.minibtn_strobe:

                if (!UITools.infoMode) {
                    // The strobe icon's visibility is the mode. Hiding it locks the strobe knob
                    // and makes the start button light steadily.
                    if (iv_iconstrobe.getVisibility() == View.VISIBLE) {

                        futureFlashPrefs.saveBooleanPrefs("isStrobe", false);


                        iv_iconstrobe.setVisibility(View.INVISIBLE);

                        isStrobe = false;

                    } else {

                        futureFlashPrefs.saveBooleanPrefs("isStrobe", true);
                        iv_iconstrobe.setVisibility(View.VISIBLE);
                        isStrobe = true;
                    }

                    changeBackgroundButtonOnOff(minibtn_strobe, isStrobe);

                } else {
                    cdd.launchDialog(R.id.minibtn_strobe);
                }


                break;

            case R.id.minibtn_color:
                if (!UITools.infoMode) {
                    // Only the icon and the switch image change here. The color knob listener does
                    // not read this state.
                    if (iv_iconcolor.getVisibility() == View.VISIBLE) {
                        iv_iconcolor.setVisibility(View.INVISIBLE);
                        changeBackgroundButtonOnOff(minibtn_color, false);
                    } else {
                        iv_iconcolor.setVisibility(View.VISIBLE);
                        changeBackgroundButtonOnOff(minibtn_color, true);
                    }
                } else {
                    cdd.launchDialog(R.id.minibtn_color);
                }


                break;
            case R.id.button_rlscreen:

                if (!UITools.infoMode) {
                    // Both branches recolor the "path" fill and the "path_2" stroke of the screen
                    // icon, so both are looked up once.
                    VectorChildFinder vector = new VectorChildFinder(this, R.drawable.screenon, iv_screen);
                    VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path");
                    VectorDrawableCompat.VFullPath mVPathPath2 = vector.findPathByName("path_2");

                    // The branch is chosen from the stored "screenon" flag rather than from the
                    // icon. Keeping that flag in step is left to HardwareTools.screenOnOff.
                    if (!futureFlashPrefs.getBooleanPrefs("screenon")) {
                        HardwareTools.screenOnOff(MainActivity.this, true);
                        mVPathPath1.setFillColor(getResources().getColor(R.color.yellow_base));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.yellow_base));
                        iv_screen.invalidate();
                    } else {
                        HardwareTools.screenOnOff(MainActivity.this, false);
                        mVPathPath1.setFillColor(getResources().getColor(R.color.dividerColor));
                        mVPathPath2.setStrokeColor(getResources().getColor(R.color.dividerColor));
                        iv_screen.invalidate();
                    }

                } else {
                    cdd.launchDialog(R.id.button_rlscreen);
                }


                break;
            case R.id.button_rlinfo:

                // The info button opens its dialog in both modes.
                cdd.launchDialog(R.id.button_rlinfo);
                break;

            case R.id.btnSos:


                if (!UITools.infoMode) {

                    // The SOS state is the shared static flag on FlashTools, and it is updated
                    // after each call.
                    if (!FlashTools.isSosOn) {
                        this.flashTools.sosMode();
                        FlashTools.isSosOn = true;
                        disableButtons();

                        // The cyan stroke marks SOS as running. The else branch sets it back to
                        // the divider color.
                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.sos, iv_sos);
                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path");
                        mVPathPath1.setStrokeColor(getResources().getColor(R.color.cyan_base));

                    } else {
                        this.flashTools.cancelSosMode();
                        FlashTools.isSosOn = false;
                        enableButtons();

                        VectorChildFinder vector = new VectorChildFinder(this, R.drawable.sos, iv_sos);
                        VectorDrawableCompat.VFullPath mVPathPath1 = vector.findPathByName("path");
                        mVPathPath1.setStrokeColor(getResources().getColor(R.color.dividerColor));
                    }

                } else {
                    cdd.launchDialog(R.id.btnSos);
                }


                break;
        }


    }

    /**
     * Disables only the timer switch and knob. The start button disables the strobe switch
     * separately when it is needed.
     */
    public void disableButtons() {
        minibtn_timer.setEnabled(false);
        knobTimer.setEnabled(false);

    }

    /**
     * Re-enables the strobe switch and knob as well as the timer controls, undoing either
     * disabling path.
     */
    public void enableButtons() {
        minibtn_timer.setEnabled(true);
        knobTimer.setEnabled(true);
        minibtn_strobe.setEnabled(true);
        knobStrobe.setEnabled(true);

    }

    /**
     * Shows the on or off switch image. The callers keep the matching feature state themselves.
     */
    private void changeBackgroundButtonOnOff(ImageView b, boolean isOn) {

        if (isOn) {
            b.setImageResource(R.drawable.miniswitchon);
        } else {
            b.setImageResource(R.drawable.miniswitchoff);
        }
    }
}
