package com.facebook.ads;

/* Stand-in for the ad network SDK, written for this app: no ad is ever served. */
public interface Ad {
}
