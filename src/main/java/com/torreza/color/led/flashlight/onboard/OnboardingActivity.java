/*
 * Runs a two-page introduction before the main screen unless the stored "isShowed" flag says it
 * was already seen. A ViewPager of OnboardingFragment pages feeds a page-change listener. While
 * the user swipes, the listener blends the pager background between two colours. On each page
 * change it moves the dot indicators and shows the finish button in place of next on the last
 * page. Next advances the pager, while finish and cancel both call startApplication, which stores
 * the flag, opens MainActivity and closes this activity.
 */
package com.torreza.color.led.flashlight.onboard;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.torreza.color.led.flashlight.MainActivity;
import com.torreza.color.led.flashlight.R;
import com.torreza.color.led.flashlight.tools.FutureFlashPrefs;

public class OnboardingActivity extends AppCompatActivity {
    private ViewPager viewPager;
    Intent intent;
    private ImageButton nextBtn;
    private Button finishBtn;
    private ImageView[] indicators;
    private ImageView indicator01, indicator02;
    /**
     * Index of the page on screen, written by the page-change listener and advanced by the next
     * button; it also selects which dot is lit.
     */
    private int pagePosition = 0;
    FutureFlashPrefs futureFlashPrefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);

        intent = new Intent(this, MainActivity.class);
        futureFlashPrefs = FutureFlashPrefs.getInstance(getApplicationContext(), "futureflashshared");
        // finish() inside startApplication does not return from onCreate, so the views below are
        // still set up on this instance before it closes.
        if (futureFlashPrefs.getBooleanPrefs("isShowed")) {
            startApplication();
        }
        nextBtn = findViewById(R.id.btn_next);
        finishBtn = findViewById(R.id.btn_finish);

        indicator01 = findViewById(R.id.indicator_01);
        indicator02 = findViewById(R.id.indicator_02);

        indicators = new ImageView[]{
                indicator01, indicator02
        };

        // Lights the first dot at startup; after this the listener only updates the dots when the
        // page changes.
        updateIndicator(pagePosition);

        final int color01 = ContextCompat.getColor(this, R.color.lightBlue);
        final int color02 = ContextCompat.getColor(this, R.color.cyan);

        final int[] colorList = new int[]{color01, color02};

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        viewPager = findViewById(R.id.onboarding_viewpager);
        OnboardingAdapter adapter = new OnboardingAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // The false argument keeps the normal page drawing order; the transformer animates parts
        // of each page during swipes.
        viewPager.setPageTransformer(false, new OnboardingPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blends from this page's colour toward the next by the swipe fraction; e.g.
                // position 0 at offset 0.5 gives the midpoint of lightBlue and cyan. On page 1
                // both ends are cyan, so the index never runs past the two-entry array.
                int colorUpdate = (Integer) evaluator.evaluate(positionOffset, colorList[position], colorList[position == 1 ? position : position + 1]);
                viewPager.setBackgroundColor(colorUpdate);
            }

            @Override
            public void onPageSelected(int position) {
                pagePosition = position;
                updateIndicator(pagePosition);
                switch (position) {
                    case 0:
                        viewPager.setBackgroundColor(color01);
                        break;
                    case 1:
                        viewPager.setBackgroundColor(color02);
                        break;
                }

                // On the last page (index 1) only the finish button is shown; on the other page
                // only next is shown.
                nextBtn.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                finishBtn.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.indicator_selected : R.drawable.indicator_unselected
            );
        }
    }

    public void onNextButton(View view) {
        // Relies on pagePosition matching the page on screen; the animated move triggers
        // onPageSelected, which writes the same value back.
        pagePosition += 1;
        viewPager.setCurrentItem(pagePosition, true);
    }

    public void onFinishButton(View view) {
        startApplication();
    }

    public void startApplication() {

        futureFlashPrefs.saveBooleanPrefs("isShowed", true);
        startActivity(intent);
        overridePendingTransition(R.anim.in, R.anim.out);
        finish();
    }

    public void onCancelButton(View view) {
        startApplication();
    }
}
