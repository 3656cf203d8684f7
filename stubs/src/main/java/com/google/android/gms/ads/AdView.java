// Stand-in for the ads SDK, which is not rebuilt: a banner that takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final AdCore core = new AdCore();

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String unitId) {
        core.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        core.listener = listener;
    }

    public void loadAd(AdRequest request) {
        core.load();
    }

    public void destroy() {
        core.listener = null;
    }
}
