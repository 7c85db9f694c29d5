// Stand-in for the Google Mobile Ads SDK: why an ad failed to load (never reported here,
// since every load succeeds).
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
