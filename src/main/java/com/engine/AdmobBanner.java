/*
 * Manages one AdMob banner view that is added to a caller's layout, loaded on request, and shown
 * or hidden above a GL view. LoadAd must run first: it stores the activity, layout and GL view,
 * builds the AdView once with its listener, and starts a request unless one is already in flight.
 * The listener reports each load result to AdMgr with randomSeed, and after a failure the handler
 * re-runs LoadAd one second later with the stored references. Show toggles visibility and fetches
 * the next ad when hiding, and OnDestroy cancels pending retries and destroys the view.
 */
package com.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AdmobBanner implements BannerAdObj {
    AdMgr admgr = null;
    Activity context = null;
    ViewGroup layout = null;
    View mGLView = null;
    boolean showBarAd = false;
    protected AdView view;
    /**
     * Counts Show(true) calls that reached a view; only the first one sends the analytics event.
     */
    int showTimes = 0;
    boolean fullBanner = false;
    boolean mShow = false;
    String mTestDevice = null;
    String mKey;
    /**
     * Weight passed to AdMgr with every load result; it stays 50 unless the "[admob_banner]"
     * config supplies a number.
     */
    int randomSeed = 50;
    /**
     * Set while a request is in flight so that LoadAd does not start a second one; either load
     * callback clears it.
     */
    protected boolean isLoading = false;

    public void SetFullBanner() {
        fullBanner = true;
    }

    public int GetRandSeed() {
        return randomSeed;
    }

    public AdmobBanner(String key, AdMgr admgr, Activity activity, String test) {
        MobileAds.initialize(activity);
        this.admgr = admgr;
        mTestDevice = test;
        // The config value has the form seed@key, e.g. "30@unit" sets randomSeed to 30 and
        // replaces the key with "unit". A key of one character or less keeps the passed key. A
        // non-numeric seed throws before the key line runs, so both keep their defaults.
        try {
            String info = this.admgr.GetCfgString("[admob_banner]", activity);
            if (info != null && info.length() > 0) {
                String[] cnt = info.split("@");
                if (cnt.length >= 2) {
                    randomSeed = Integer.parseInt(cnt[0]);
                    if (cnt[1].length() > 1) {
                        key = cnt[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mKey = key;
    }

    public void Show(boolean enable) {
        // Repeating the current state does nothing, so the analytics count and the reload on hide
        // only happen on a real change.
        if (mShow == enable) {
            return;
        }
        if (enable) {
            // Before LoadAd has built the view, the call returns without updating mShow.
            if (view == null) {
                return;
            }
            showBarAd = true;
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
            view.setClickable(true);
            view.bringToFront();
            if (showTimes == 0) {
                admgr.SendAnalytics("Admob Banner:" + mKey);
            }
            showTimes += 1;
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.setEnabled(false);
                view.setClickable(false);
            }
            if (mGLView != null) {
                mGLView.bringToFront();
            }
            Log.e("admob", "load next ad");
            // This branch is reached only after an earlier Show(true) succeeded, which needs the
            // view that LoadAd creates, so the stored context and layout are already set. The next
            // ad is fetched while the banner is hidden.
            LoadAd(context, layout, mGLView);
        }
        mShow = enable;
    }

    public void LoadAd(Activity context, ViewGroup layout, View mGLView) {
        this.context = context;
        this.layout = layout;
        this.mGLView = mGLView;
        if (view == null) {
            view = new AdView(this.context);
            // With fullBanner set, the size is width -1, which the Ads SDK treats as full width,
            // by 50 dp; otherwise the standard banner size is used. The view is built only once,
            // so SetFullBanner must be called before the first LoadAd to take effect.
            view.setAdSize(fullBanner ? new AdSize(-1, 50) : AdSize.BANNER);
            view.setAdUnitId(mKey);

            view.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // 关闭广告
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // 加载错误
                    isLoading = false;
                    // The failure is reported with the current seed before the retry is scheduled.
                    admgr.onBannerAdFinish(AdmobBanner.this, false, randomSeed);
                    Log.e("admob", "failed");
                    // 1秒后尝试重新加载广告
                    AdmobBanner.this.handler.sendEmptyMessageDelayed(1, 1000);
                }

                @Override
                public void onAdLeftApplication() {
                    // 离开应用程序
                }

                @Override
                public void onAdOpened() {
                    // 打开广告
                }

                @Override
                public void onAdLoaded() {
                    // 广告加载完成
                    Log.e("admob", "onAdLoaded");
                    isLoading = false;
                    try {
                        // Only the seed is read again here; the key set in the constructor stays
                        // fixed for the life of the view.
                        String info = admgr.GetCfgString("[admob_banner]", AdmobBanner.this.context);
                        if (info != null && info.length() > 0) {
                            String[] cnt = info.split("@");
                            if (cnt.length >= 2) {
                                randomSeed = Integer.parseInt(cnt[0]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    admgr.onBannerAdFinish(AdmobBanner.this, true, randomSeed);
                    // A loaded ad becomes visible only if a show was requested; otherwise it stays
                    // hidden until Show(true).
                    if (mShow)
                        Show(true);
                    else if (view != null) {
                        view.setVisibility(View.GONE);
                        view.setEnabled(false);
                        view.setClickable(false);
                    }
                }
            });

            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The default placement is top-centre; TopAd can move the view later.
            rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            this.layout.addView(view, rParams);
        }
        // Because of the isLoading guard, repeated LoadAd calls, such as a hide while a request is
        // pending, are dropped instead of stacking requests.
        if (view != null && !isLoading) {
            isLoading = true;
            AdRequest request;
            if (mTestDevice != null && mTestDevice.length() > 0) {
                request = new AdRequest.Builder()
                        .addTestDevice(mTestDevice)
                        .build();
            } else {
                request = new AdRequest.Builder().build();
            }
            // 加载广告
            view.loadAd(request);
            Log.e("admob", "loading ad");
            // 未要求显示时先隐藏
            if (view != null && !mShow) {
                view.setVisibility(View.GONE);
                view.setEnabled(false);
                view.setClickable(false);
            }
        }
    }

    /**
     * Replaces the view's layout params. isTop picks the top or bottom edge, and pos -1, 0 and 1
     * align left, centre and right; any other pos adds no horizontal rule. Does nothing before
     * LoadAd has created the view.
     */
    public void TopAd(boolean isTop, int pos) {
        if (view != null) {
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rParams.addRule(isTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (pos == -1) {
                rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (pos == 0) {
                rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            } else if (pos == 1) {
                rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            view.setLayoutParams(rParams);
            view.requestLayout();
        }
    }

    public boolean IsBannerShowed() {
        return mShow;
    }

    @Override
    public void OnResume() {
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnPause() {
    }

    @Override
    public void OnStop() {

    }

    @Override
    public void OnDestroy() {
        // Cancels a pending retry so that LoadAd cannot run against a destroyed view.
        handler.removeMessages(1);
        if (view != null) {
            view.destroy();
        }
    }

    // 加载失败时的消息
    private Handler handler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that constructs the banner,
        // so retries run there. Exceptions from the reload are discarded, and if LoadAd throws, no
        // further retry is scheduled.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    LoadAd(context, layout, mGLView);
                } catch (Exception e) {
                }
            }
            super.handleMessage(msg);
        }
    };
}
