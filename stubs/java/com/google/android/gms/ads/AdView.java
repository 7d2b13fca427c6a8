/* Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network is reached. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain view of the banner's size; loadAd needs the size and unit id set first, as the SDK does. */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) { super(context); }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String id) { adUnitId = id; }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) throw new IllegalStateException("ad size and ad unit id must be set before loadAd");
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.getWidth() * density), adSize == null ? 0 : (int) (adSize.getHeight() * density));
    }
}
