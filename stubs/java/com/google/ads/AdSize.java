/* Stand-in for the old AdMob SDK's com.google.ads.AdSize (not served by any registry): the
 * standard sizes in dp and findBestSize, used by the app's mediation custom events. */
package com.google.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The largest of the options (by area) that fits within this size, or null when none fits.
     */
    public AdSize findBestSize(AdSize... options) {
        AdSize best = null;
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                AdSize option = options[i];
                if (option != null && option.width <= width && option.height <= height
                        && (best == null || option.width * option.height > best.width * best.height)) {
                    best = option;
                }
            }
        }
        return best;
    }
}
