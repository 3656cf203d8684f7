// Stand-in for the ads SDK, which is not rebuilt: handed to onRewarded.
package com.google.android.gms.ads.reward;

public class RewardItem {}
