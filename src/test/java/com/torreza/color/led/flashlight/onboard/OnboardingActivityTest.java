/*
 * Robolectric tests of the intro screen's three ways to the main screen: paging with next then
 * finish, the skip control, and a launch after the intro was already seen. Each path ends in the
 * shared check that the intro is finishing, "isShowed" is saved as true and the next started
 * activity is MainActivity.
 */
package com.torreza.color.led.flashlight.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torreza.color.led.flashlight.FlashlightTestBase;
import com.torreza.color.led.flashlight.MainActivity;
import com.torreza.color.led.flashlight.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class OnboardingActivityTest extends FlashlightTestBase {

    private OnboardingActivity launch() {
        return Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    }

    private void assertOpensMainScreen(OnboardingActivity activity) {
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean("isShowed", false));
        // getNextStartedActivity takes the intent off the shadow's queue, so this check runs once
        // per activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nextShowsSecondPageAndFinishOpensMainScreen() {
        OnboardingActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.onboarding_viewpager);
        assertEquals(0, pager.getCurrentItem());
        // On the first page only next is offered; finish stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_finish).getVisibility());

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The second page is the last of the two, so next is gone and finish is shown there.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_finish).getVisibility());

        activity.findViewById(R.id.btn_finish).performClick();
        assertOpensMainScreen(activity);
    }

    @Test
    public void skipOpensMainScreen() {
        OnboardingActivity activity = launch();
        ArrayList<View> skip = new ArrayList<>();
        // Finds the skip control by its displayed string; get(0) takes the first match, so the
        // screen must show at least one.
        activity.getWindow().getDecorView().findViewsWithText(skip, activity.getString(R.string.skip), View.FIND_VIEWS_WITH_TEXT);

        skip.get(0).performClick();
        assertOpensMainScreen(activity);
    }

    @Test
    public void launchAfterIntroWasShownGoesStraightToMainScreen() {
        // With the intro marked as seen, launching alone must finish it and open the main screen,
        // with no click.
        prefs().edit().putBoolean("isShowed", true).commit();

        assertOpensMainScreen(launch());
    }
}
