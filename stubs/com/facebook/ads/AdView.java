package com.facebook.ads;

import android.content.Context;
import android.view.View;

/* Stand-in for the ad network SDK, written for this app: no ad is ever served. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // With no ad to show, the banner takes no room.
        setVisibility(GONE);
    }

    /**
     * Fetches nothing, unlike the SDK.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
