/*
 * Measures the default display once, at construction, and derives layout sizes from it: screen
 * size and scaled density, a status bar height, slider limits at four fifths of the width, and a
 * toolbar of 48 scaled units stacked on the status bar, with the remaining content height below.
 * Static helpers give the physical diagonal and a tablet category. The category is read from the
 * screen_size_category integer resource through the application singleton, so those helpers need
 * MyApplication.onCreate to have run.
 */
package jp.dranelio.jp_barcodereader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import jp.dranelio.jp_barcodereader.util.DebugLog;

public class DisplayInfo {
    public int screenWidth;

    public int screenHeight;

    public float scaledDensity;

    public int statusBarHeight;

    public boolean isLegacyLayout;

    public int slideLimit;

    public int slideMidpoint;

    public int buttonHeight;

    public int toolbarBottom;

    public int contentHeight;

    public int contentTop;


    public DisplayInfo(Context context) {
        Context appContext = context;
        WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.scaledDensity = metrics.scaledDensity;

        // except xlarge (like a galaxy tab)
        this.statusBarHeight = 0;
        // The status bar height is taken from the platform dimen only when that resource exists
        // and the screen is not xlarge; otherwise it stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if ( resourceId > 0 ) {
            if ( !isXLargeScreen(context) ) {
                this.statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        this.isLegacyLayout = isXLargeScreen(context);
        this.isLegacyLayout = false;

        // スライダーレイアウトの調整値を取得する
        this.slideLimit = this.screenWidth - (this.screenWidth / 5);
        DebugLog.logError("slideLimit = " + slideLimit + " / width = " + this.screenWidth);
        this.slideMidpoint = (int)((this.screenWidth - (this.screenWidth / 5)) / 2);

        // ヘッダコンテンツのサイズを算出する
        if ( this.isLegacyLayout ) {
            this.buttonHeight = (int)(48 * this.scaledDensity);
        } else {
            this.buttonHeight = (int)(48 * this.scaledDensity);
        }

        if ( this.isLegacyLayout ) {
            this.contentTop = 0;
        } else {
            this.contentTop = 0;
        }

        // Example: scaledDensity 3.0 gives a buttonHeight of 144; with a 72 px status bar
        // toolbarBottom is 216, and a 1920 px screen leaves a contentHeight of 1704.
        this.toolbarBottom = this.buttonHeight;
        this.toolbarBottom += this.statusBarHeight;
        this.contentHeight = this.screenHeight - this.toolbarBottom;
    }

    /**
     * Divides each pixel count by the DPI of its axis to get inches and combines the two by
     * Pythagoras; 1080 by 1920 px at 480 dpi gives 2.25 and 4 inches, about 4.59 inches diagonal.
     */
    public static double getDiagonalInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float widthDpi = dm.xdpi;
        float heightDpi = dm.ydpi;
        float widthInches = (float)widthPixels / widthDpi;
        float heightInches = (float)heightPixels / heightDpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        return diagonalInches;
    }

    public static int getScreenSizeCategory() {
        Context context = MyApplication.getInstance();
        return context.getResources().getInteger(R.integer.screen_size_category);
    }

    /**
     * XLargeサイズか確認する
     * 
     * @param context
     * @return
     */
    private static boolean isXLargeScreen(Context context) {
        // True only from API 11 up, and only when the layout size bits equal XLARGE.
        return ((Build.VERSION.SDK_INT >= 11)
                && ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE));
    }

    /**
     * Category 2 and above counts as a tablet, 3 and above as a large tablet.
     */
    public static boolean isTablet() {
        return getScreenSizeCategory() >= 2;
    }

    public static boolean isLargeTablet() {
        return getScreenSizeCategory() >= 3;
    }
}
