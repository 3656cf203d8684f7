// Stand-in for the ads SDK, which is not rebuilt: closes as soon as it opens.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdCore core = new AdCore();

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String unitId) {
        core.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        core.listener = listener;
    }

    public void loadAd(AdRequest request) {
        core.load();
    }

    public void show() {
        core.show();
    }
}
