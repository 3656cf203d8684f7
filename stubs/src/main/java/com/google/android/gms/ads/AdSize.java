// Stand-in for the ads SDK, which is not rebuilt: sizes are ignored.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public AdSize(int width, int height) {}
}
