/*
 * Holds fixed settings (a GCM key and int codes, a sound file name, limits and an update interval)
 * plus a nested UI class of layout sizes. UI's sizes start at 0 and are set by UI.initialize from
 * the current DisplayInfo. Config.initialize only forwards there, and it must run before any code
 * reads those sizes.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import jp.dranelio.jp_barcodereader.DisplayInfo;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.ui.UICommonDefinition;

public class Config {
    public static final String SenderID           = "YOUR_GCM_SENDER_ID";
    
    public static final String KEY_GCM            = "gcm";
    public static final int    GCM                = 0;
    public static final int    GCM_LAN            = 1;
    public static final int    GCM_FK            = 2;
    public static final int    GCM_3G            = 3;
    public static final int    GCM_SC            = 4;
    public static final int    GCM_KC40            = 5;
    public static final int    GCM_IM            = 6;

    public static final String SOUND_NOTIFY       = "notify.wav";

    public static final float  DEFAULT_WRITING_COMMENT_AREA = 0.5f;

    public static final int IMAGE_OUTSIDE_RANGE_SIZE = 400;

    public static void initialize() {
        UI.initialize();
    }

    final public static int    MAX_USER_PAGES     = 3;
    final public static int    MAX_CACHE_ICONS    = 40;
    final public static int    ICON_MAX_COUNT     = 100;

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms, or six hours, well within int range.
     */
    final public static int    UPDATE_INTERVAL    = 6 * 60 * 60 * 1000;

    public static class UI implements UICommonDefinition {
        public static final int PAGE_FLING             = 250;
        public static int       PAGE_MIN_MOVE          = 0;

        public static int       ICON_WIDTH             = 0;
        public static int       ICON_HEIGHT            = 0;
        public static int       ICON_CAPTION_HEIGHT    = 0;
        public static float     ICON_CAPTION_TEXT_HEIGHT    = 0;

        public static int       SLIDE_ANIMATION_DISTANCE_AUTO = 0;
        public static int       SLIDE_ANIMATION_DISTANCE_RIGHT = 0;
        public static int       SLIDE_ANIMATION_DISTANCE_LEFT = 0;

        /**
         * Example with screenWidth 1080 and scaledDensity 3: margin is 30 and PAGE_MIN_MOVE is 90.
         * ICON_WIDTH is (1080 − 150) / 4 = 232, or (756 − 150) / 4 = 151 in the legacy layout. The
         * caption is 232 / 6 = 38 by integer division, × 1.25 = 47, so ICON_HEIGHT is 279. Caption
         * text is 47 × 0.55 / 3 ≈ 8.6, and each slide distance is 360. Calling it again recomputes
         * every value.
         */
        public static void initialize() {
            DisplayInfo display = MyApplication.getInstance().getDisplayInfo();
            PAGE_MIN_MOVE = display.screenWidth / 12;
            
            int margin = (int)(10 * display.scaledDensity);

            if (display.isLegacyLayout) {
                ICON_WIDTH = ((display.screenWidth / 10 * 7) - margin * 5) / 4;
            }
            else {
                ICON_WIDTH = (display.screenWidth - margin * 5) / 4;
            }

            ICON_CAPTION_HEIGHT = (int)(ICON_WIDTH/6 * 1.25f);
            ICON_HEIGHT = ICON_WIDTH + ICON_CAPTION_HEIGHT;
            ICON_CAPTION_TEXT_HEIGHT = ICON_CAPTION_HEIGHT * 0.55f / display.scaledDensity;

            SLIDE_ANIMATION_DISTANCE_AUTO = display.screenWidth / 3;
            SLIDE_ANIMATION_DISTANCE_RIGHT = display.screenWidth / 3;
            SLIDE_ANIMATION_DISTANCE_LEFT = display.screenWidth / 3;
        }
    }
}
