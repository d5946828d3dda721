package com.facebook.ads;

/* Stand-in for the ad network SDK, written for this app: no ad is ever served. */
public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorMessage;
    }
}
