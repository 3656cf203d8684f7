// Stand-in for the ads SDK, which is not rebuilt: shared by AdView and InterstitialAd.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

class AdCore {
    private final Handler handler = new Handler(Looper.getMainLooper());
    String unitId;
    volatile AdListener listener;
    private volatile boolean loaded;

    void load() {
        // Any non-empty unit id loads; the real SDK fetches the ad over the network.
        boolean ok = unitId != null && !unitId.isEmpty();
        handler.post(() -> loaded = ok);
        post(ok ? l -> l.onAdLoaded() : l -> l.onAdFailedToLoad(1));
    }

    void show() {
        if (loaded) {
            loaded = false;
            post(l -> l.onAdOpened());
            post(l -> l.onAdClosed());
        }
    }

    private void post(Consumer<AdListener> call) {
        handler.post(() -> {
            AdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }
}
