/*
 * Shows the app's dialogs over a given activity: a help dialog whose text is chosen by the id of
 * the control passed in, and a settings dialog with rate and more-apps links. Each launch replaces
 * the shared dialog field, so closeDialog and isShowing act on whichever dialog was built last.
 * The help launch also starts loading an interstitial ad, which a close button may show before
 * dismissing, but only while the static isAdLoadedOnce flag is still false. In the info-mode
 * variant, the buttons recolor the activity's info icon and set or clear UITools.infoMode.
 */
package com.torreza.color.led.flashlight.models;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.torreza.color.led.flashlight.R;
import com.torreza.color.led.flashlight.tools.UITools;

public class CustomDialog {

    Activity activity;
    Dialog dialog;
    private InterstitialAd interstitialAd;
    /**
     * Static, so it is shared by every instance. It is set once any interstitial is displayed and
     * never reset here, which stops every later close from showing another ad for the life of the
     * process.
     */
    public static boolean isAdLoadedOnce;

    public CustomDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * model is the view id of the control whose help is asked for. It picks the layout, the button
     * behaviour and the text, and is final so the click listeners can read it.
     */
    public void launchDialog(final int model ) {
        // A fresh interstitial is created and loaded on every launch, and the previous one is
        // destroyed, so the close buttons always refer to the ad of the latest dialog.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        // Only onInterstitialDisplayed does anything. The other callbacks are empty, so a load
        // error is ignored and the close buttons simply find the ad not loaded.
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                isAdLoadedOnce = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        // Loading is asynchronous and the dialog is shown right away, so a close before loading
        // finishes just dismisses without an ad.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(listener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every other model gets the plain layout, which back or an outside touch can cancel.
        // button_rlinfo uses dialog_info_p, which can't be cancelled that way, so the user has to
        // choose cancel, close or accept.
        if(model != R.id.button_rlinfo){
            dialog.setContentView(R.layout.dialog_info);
            dialog.setCancelable(true);
        }else{
            dialog.setContentView(R.layout.dialog_info_p);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Button negative = dialog.findViewById(R.id.button_cancel_info_dialog);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling leaves info mode. The vector path named "path" in the info icon
                    // is refilled with dividerColor and the view is invalidated so it redraws,
                    // then infoMode is cleared.
                    ImageView buttoninfo_image = activity.findViewById(R.id.iv_info);
                    VectorChildFinder vector = new VectorChildFinder(activity, R.drawable.information_outline, buttoninfo_image);
                    VectorDrawableCompat.VFullPath info = vector.findPathByName("path");
                    info.setFillColor(activity.getResources().getColor(R.color.dividerColor));
                    buttoninfo_image.invalidate();
                    enableButtons();
                    // This follows the same ad rule as the close button, and the dialog is
                    // dismissed in every branch.
                    if(!isAdLoadedOnce){
                        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                            interstitialAd.show();
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                        }
                    }else{
                        dialog.dismiss();
                    }

                }
            });
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        RelativeLayout CloseButton = dialog.findViewById(R.id.button_closedialog);
        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad is shown only if none has yet been displayed and this one is loaded and
                // not invalidated. For example, the first close after a finished load shows the
                // ad, and its display callback sets the flag, so every later close only dismisses.
                if(!isAdLoadedOnce){
                    if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                        interstitialAd.show();
                        dialog.dismiss();
                    }else{
                        dialog.dismiss();
                    }
                }else{
                    dialog.dismiss();
                }
            }
        });

        Button positiveButton = dialog.findViewById(R.id.button_accept_info_dialog);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the info variant, accept is the reverse of cancel: the icon is tinted
                // cyan_base and infoMode is set true. For any other model accept only dismisses,
                // and never shows an ad.
                if(model == R.id.button_rlinfo){
                    ImageView buttoninfo_image = activity.findViewById(R.id.iv_info);
                    VectorChildFinder vectorinfo = new VectorChildFinder(activity, R.drawable.information_outline, buttoninfo_image);
                    VectorDrawableCompat.VFullPath info = vectorinfo.findPathByName("path");
                    info.setFillColor(activity.getResources().getColor(R.color.cyan_base));
                    buttoninfo_image.invalidate();
                    disableButtons();
                }
                dialog.dismiss();
            }
        });

        //______________  LAUNCH THE CORRECT DIALOG TEXT _______________
        TextView descriptionTextView = dialog.findViewById(R.id.textview_dialog_info);

        // Any model not listed here leaves whatever text the layout defines.
        switch (model) {
            case R.id.knobStrobe:
                descriptionTextView.setText(activity.getResources().getString(R.string.knob_strobe_info));
                break;

            case R.id.knobTimer:
                descriptionTextView.setText(activity.getResources().getString(R.string.knob_timer_info));
                break;

            case R.id.knobSense:
                descriptionTextView.setText(activity.getResources().getString(R.string.knob_strengh_info));
                break;

            case R.id.knobColor:
                descriptionTextView.setText(activity.getResources().getString(R.string.knob_color_info));
                break;

            case R.id.btntemp:
                descriptionTextView.setText(activity.getResources().getString(R.string.temp_info));
                break;

            case R.id.btnbattery:
                descriptionTextView.setText(activity.getResources().getString(R.string.battery_info));
                break;

            case R.id.btnvoltage:
                descriptionTextView.setText(activity.getResources().getString(R.string.voltage_info));
                break;

            case R.id.button_rlscreen:
                descriptionTextView.setText(activity.getResources().getString(R.string.screenon_info));
                break;

            // 4 is compared as a plain int rather than a resource id, so a caller passing 4 gets
            // this text.
            case 4:
                descriptionTextView.setText(activity.getResources().getString(R.string.button_onoff_info));
                break;

            case R.id.button_rlinfo:
                descriptionTextView.setText(activity.getResources().getString(R.string.long_click_info));
                break;

            case R.id.btnSos:
                // setText with a resource id resolves the string itself, which gives the same
                // result as the getString calls in the other cases.
                descriptionTextView.setText(R.string.sos_info);
                break;

            case R.id.minibtn_strobe:
                descriptionTextView.setText(activity.getResources().getString(R.string.minibuton_strobe_info));
                break;

            case R.id.minibtn_timer:
                descriptionTextView.setText(activity.getResources().getString(R.string.minibuton_timer_info));
                break;


            case R.id.minibtn_shake:
                descriptionTextView.setText(activity.getResources().getString(R.string.minibuton_shake_info));
                break;
        }

        dialog.show();

    }

    /**
     * Builds the settings dialog in the same shared field. Unlike launchDialog, it creates no ad
     * and is always cancelable.
     */
    public void launchSettingsDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);
        // Cancel and the close area go through closeDialog, and accept dismisses directly, so all
        // three end the same way.
        Button negative = dialog.findViewById(R.id.button_cancel_info_dialog);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        RelativeLayout CloseButton = dialog.findViewById(R.id.button_closedialog);
        CloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        Button positiveButton = dialog.findViewById(R.id.button_accept_info_dialog);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final TextView rate = dialog.findViewById(R.id.textview_rateapp);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = dialog.getContext().getPackageName(); // getPackageName() from Context or Activity object
                // The market: URI opens the store app. If no activity handles it,
                // ActivityNotFoundException falls back to the same store page as a web URL.
                try {
                    dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        final TextView moreapps = dialog.findViewById(R.id.textview_moreapps);
        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer page with whatever activity handles a web URL.
                dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            }
        });


        dialog.show();


    }
    //Close CustomDialog alert
    public void closeDialog() {
        // Dismisses the dialog from the most recent launch. The dialog field is null until one of
        // the launch methods has run.
        dialog.dismiss();
    }

    public boolean isShowing() {
        // Reports only on the latest dialog, so an older dialog that is still on screen is not
        // seen.
        return dialog.isShowing();
    }

    private void disableButtons() {
        // Only sets the static UITools.infoMode flag to true. It is called from the info variant's
        // accept button.
        UITools.infoMode = true;
    }

    private void enableButtons() {
        // Clears the same flag. It is called from the info variant's cancel button.
        UITools.infoMode = false;
    }



}
