/*
 * Adds a parallax and fade to onboarding pages while the ViewPager is swiped. For each page partly
 * on screen it slides the background shapes at 70 percent of the page's offset and fades the title
 * twice as fast as the page moves.
 */
package com.torreza.color.led.flashlight.onboard;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.torreza.color.led.flashlight.R;

public class OnboardingPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        final int pageWidth = page.getWidth();

        final int pagePosition = (int) page.getTag();

        float translateXValue = pageWidth * position;
        float absPos = Math.abs(position);

        // Only pages strictly between -1 and 1 that are not centred are changed.
        if (position <= -1.0f || position >= 1.0f || position == 0.0f) {
            return;
        }
        View shapesView = page.findViewById(R.id.ll_profile_bg);
        if (shapesView != null) {
            // E.g. width 1000 and position 0.5 give a 500 px page offset, so the shapes move 350
            // px.
            shapesView.setTranslationX(translateXValue * 0.7f);
        }
        View featureTitleView = page.findViewById(R.id.tv_feature_title);
        if (featureTitleView != null) {
            // Alpha reaches 0 at half a page away; e.g. position -0.25 gives 0.5.
            featureTitleView.setAlpha(1.0f - 2 * absPos);
        }
    }
}
