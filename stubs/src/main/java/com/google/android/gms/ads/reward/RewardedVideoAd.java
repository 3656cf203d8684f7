// Stand-in for the ads SDK, which is not rebuilt: plays nothing, rewards at once.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public class RewardedVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Consumer<RewardedVideoAdListener>> held = new ArrayDeque<>();
    private volatile RewardedVideoAdListener listener;
    private volatile boolean loaded, paused;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String unitId, AdRequest request) {
        boolean ok = unitId != null && !unitId.isEmpty();
        handler.post(() -> loaded = ok);
        post(ok ? l -> l.onRewardedVideoAdLoaded() : l -> l.onRewardedVideoAdFailedToLoad(1));
    }

    /**
     * Instead of showing a video as the real SDK does, this queues the opened, started, completed,
     * rewarded and closed callbacks as separate looper tasks, once per successful load.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            post(l -> l.onRewardedVideoAdOpened());
            post(l -> l.onRewardedVideoStarted());
            post(l -> l.onRewardedVideoCompleted());
            post(l -> l.onRewarded(new RewardItem()));
            post(l -> l.onRewardedVideoAdClosed());
        }
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        handler.post(this::flush);
    }

    public void destroy(Context context) {
        listener = null;
    }

    private void post(Consumer<RewardedVideoAdListener> call) {
        handler.post(() -> {
            held.add(call);
            flush();
        });
    }

    private void flush() {
        Consumer<RewardedVideoAdListener> call;
        while (!paused && (call = held.poll()) != null) {
            RewardedVideoAdListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        }
    }
}
