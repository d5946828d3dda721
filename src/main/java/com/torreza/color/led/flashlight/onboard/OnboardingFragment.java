/*
 * Builds one onboarding page. newInstance stores the page number in the fragment's arguments and
 * onCreate reads it back. onCreateView inflates the layout for that page and tags the root view
 * with the number, and onViewCreated paints a fixed vertical gradient on the page's background
 * view.
 */
package com.torreza.color.led.flashlight.onboard;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torreza.color.led.flashlight.R;

public class OnboardingFragment extends Fragment {

    private static final String PAGE = "page";

    private static final String BACKGROUND_COLOR = "background_color";

    private int backgroundColor;

    private int page;

    /**
     * Passing the page through the arguments, not a constructor, lets the framework rebuild the
     * fragment with the same page after recreation.
     */
    public static OnboardingFragment newInstance(int page) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public OnboardingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backgroundColor = getArguments().getInt(BACKGROUND_COLOR);
        page = getArguments().getInt(PAGE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // Any page number other than 1 falls back to layout_01.
        switch (page){
            case 0:
                layoutId = R.layout.layout_01;
                break;
            case 1:
                layoutId = R.layout.layout_02;
                break;
            default:
                layoutId = R.layout.layout_01;
                break;
        }
        View view = getActivity().getLayoutInflater().inflate(layoutId, container, false);
        // OnboardingPageTransformer casts this tag to int, so it must stay an Integer page number.
        view.setTag(page);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View bgView = view.findViewById(R.id.onboarding_fragment_bg);
        // The first colour sits at the top and the second at the bottom; the zero radius keeps
        // square corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFF131313, 0xFF1F232C});
        gd.setCornerRadius(0f);
        bgView.setBackground(gd);
    }
}
