// Stand-in for the Google Mobile Ads SDK: a banner view that fetches nothing; it takes its
// AdSize in dp and shows a solid grey placeholder, and every load succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private static final int PLACEHOLDER_COLOR = 0xFF9E9E9E;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // There is no check here; the real AdView throws IllegalStateException when the size or ad
        // unit ID is unset.
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            width = Math.round(adSize.widthDp * density);
            height = Math.round(adSize.heightDp * density);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
