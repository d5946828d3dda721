/*
 * Supplies the intro pager with its pages: each position gets a new OnboardingFragment built from
 * that index, and the count fixes two pages, positions 0 and 1.
 */
package com.torreza.color.led.flashlight.onboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the intro: one OnboardingFragment per position.
 */
public class OnboardingAdapter extends FragmentPagerAdapter {

    public OnboardingAdapter(FragmentManager fm) {
        // Only the page on screen is moved to the resumed state; the pages beside it stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return OnboardingFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
