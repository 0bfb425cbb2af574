/*
 * Shows a confirmation box with an OK button over a dimmed full-screen backdrop. The box is sized
 * in pixels from the shared DisplayInfo. When transparent is false, onCreate builds this box and
 * then either hides the progress bar, or hides the banner AdView and gives the AppCM client an
 * icon box sized by device class. A later onPopupClosed call clears that client and loads the
 * banner instead. From then on the non-null adView is paused, resumed and destroyed along with the
 * activity.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.dranelio.jp_barcodereader.DisplayInfo;
import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class ConfirmActivity extends BaseAppCMActivity {

    /**
     * Found in onCreate's dialog path; onPopupClosed dereferences it, so that path must have run
     * before the popup closes.
     */
    ProgressBar progressBar;

    /**
     * Stays null while no banner is active: onCreate nulls it after hiding the view, onPopupClosed
     * only loads when it is null, and the lifecycle methods skip it when null.
     */
    private AdView adView;

    /** OK button listener */
    private View.OnClickListener confirmListener = new ConfirmCloseClickListener(this);
    /**
     * When true, onCreate sets an empty, fully transparent layout and skips the box, the button
     * and all ad and icon setup.
     */
    public boolean transparent = false;

    /**
     * Shows and loads the banner ad
     */
    @Override
    public final void onPopupClosed() {
        // The null check makes this load the banner at most once; after the first call adView is
        // non-null and later calls do nothing.
        if (adView == null) {

            // Clear previous client
            clearClient();

            // The view is looked up again because onCreate dropped the reference after hiding it.
            adView = (AdView) this.findViewById(R.id.adView);

            final ConfirmInterstitialAdListener adListener = new ConfirmInterstitialAdListener(this);
            adView.setAdListener(adListener);
            adView.setVisibility(View.VISIBLE);

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            // The spinner is made visible next to the pending request; nothing in this class hides
            // it again.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fixed identifier this screen returns for the AppCM base class; ExitConfirmActivity returns
     * its own.
     */
    @Override
    public final String getAppCmId() {
        return "dranelio_android_02";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which both
        // branches below call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (transparent) {
            LinearLayout parentLayout = new LinearLayout(this);
            parentLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            setContentView(parentLayout);
        } else {
            LayoutInflater inflater = getLayoutInflater();

            LinearLayout parentLayout = new LinearLayout(getApplicationContext());
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setGravity(Gravity.CENTER);
            // Alpha 150 of 255 gives a semi-opaque black backdrop behind the centred box.
            parentLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));

            DisplayInfo di = MyApplication.getInstance().getDisplayInfo();

            // Default margins: with scaledDensity 2.0 on a 1080x1920 screen, minus is 60 and
            // height is 320, so the box is 1020 wide and 1600 tall.
            final int minus = (int) (30.0f * di.scaledDensity);
            int height = (int) (160.0f * di.scaledDensity);

            int width = di.screenWidth - minus;
            int heightVal = di.screenHeight - height;

            DebugLog.printDebug("di.width: " + di.screenWidth + "  di.height: " + di.screenHeight + "  inch; "
                    + DisplayInfo.getDiagonalInches(this) + "  sd: " + di.scaledDensity);

            // Limit the dialog height on screens larger than 5.3 inches
            if (DisplayInfo.getDiagonalInches(this) > 5.3) {
                // On large screens the box height becomes a fixed reference height minus a margin,
                // replacing screenHeight minus 160dp.
                int height_dp = 1184;
                if (DisplayInfo.isLargeTablet()) {
                    // Large tablets up to 1894 px high use the 1578 reference with a 213dp margin;
                    // taller ones use 1894 with 256dp.
                    if (1894 >= di.screenHeight) {
                        height_dp = 1578;
                        height = (int) (213.0f * di.scaledDensity);
                    } else {
                        height_dp = 1894;
                        height = (int) (256.0f * di.scaledDensity);
                    }
                } else if (DisplayInfo.isTablet()) {
                    height_dp = 1578;
                    height = (int) (213.0f * di.scaledDensity);
                } else if (di.scaledDensity > 2.0f) {
                    // Phones denser than 2.0 scale the 1184 reference: at 3.0 it becomes 1776,
                    // minus a 480 margin gives 1296.
                    height_dp = (int) (1184.0f * (di.scaledDensity / 2.0f));
                }
                int adjusted = height_dp - height;
                // At density exactly 1.0 the result is halved, e.g. a tablet gives (1578 - 213) /
                // 2 = 682.
                heightVal = di.scaledDensity == 1.0f ? adjusted / 2 : adjusted;
            }

            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.activity_confirm_box, null);

            // Align the text to the top center when it fits in one line
            final TextView textView = (TextView) layout.findViewById(R.id.textView);
            TextPaint tp = textView.getPaint();
            // getDesiredWidth is the text's width laid out on a single line, so a value below the
            // box width means it fits on one line.
            float textwidth = Layout.getDesiredWidth(textView.getText(), tp);
            if (width > textwidth) {
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

            // Box added with the pixel width and height computed above; parentLayout's CENTER
            // gravity centres it.
            parentLayout.addView(layout, new ViewGroup.LayoutParams(width, heightVal));

            // The OK button lives in the inflated layout, so it is found through parentLayout once
            // the layout is attached.
            Button ok = (Button) parentLayout.findViewById(R.id.btnOK);
            ok.setOnClickListener(confirmListener);

            setContentView(parentLayout);

            // Any exception in the ad and icon setup is only printed, so the confirmation box
            // still shows.
            try {
                progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

                // When asyncTaskUnavailable is set, only the spinner is hidden and adView stays
                // null.
                if (!MyApplication.getInstance().asyncTaskUnavailable) {
                    adView = (AdView) this.findViewById(R.id.adView);

                    if (transparent) {
                        final ConfirmBannerAdListener adListener = new ConfirmBannerAdListener(this);
                        adView.setAdListener(adListener);

                        AdRequest.Builder builder = new AdRequest.Builder();
                        AdRequest adRequest = builder.build();
                        adView.loadAd(adRequest);
                    } else {
                        //hide banner
                        adView.setVisibility(View.GONE);
                        // Dropping the reference stops the lifecycle methods from touching the
                        // hidden banner and lets onPopupClosed load it later.
                        adView = null;

                        // show icon
                        final LinearLayout iconBoxLayout = (LinearLayout) this.findViewById(R.id.linearLayoutAppSettings);
                        // Icon box side is 480 times the truncated density, clamped to 2 for
                        // widths in 1200..1500: 1280 px wide at 1.5 gives 960, while 1600 wide at
                        // 3.0 keeps 3 and gives 1440.
                        if (DisplayInfo.isLargeTablet()) {
                            int density = (int) MyApplication.getInstance().getDisplayInfo().scaledDensity;
                            int di_width = MyApplication.getInstance().getDisplayInfo().screenWidth;

                            if (di_width >= 1200 && density < 2) {
                                density = 2;
                            } else if (di_width <= 1500 && density > 2) {
                                density = 2;
                            }

                            final int wfh = density * 480;

                            LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(wfh, wfh);
                            iconBoxLayout.setLayoutParams(layoutIcon);

                        } else if (DisplayInfo.isTablet()) {
                            // Casting to int truncates, so a tablet at 1.5 gives 400 px and one at
                            // 2.0 gives 800.
                            int density = (int) MyApplication.getInstance().getDisplayInfo().scaledDensity;

                            final int wfh = density * 400;

                            LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(wfh, wfh);
                            iconBoxLayout.setLayoutParams(layoutIcon);
                        } else if (DisplayInfo.getScreenSizeCategory() == 0) {

                            final DisplayInfo displayInfo = MyApplication.getInstance().getDisplayInfo();
                            // Small-category screens are resized only when at most 1024 px high or
                            // at density 1.0. A height/width ratio below 1.6 gives 240 per density
                            // unit. Otherwise, widths under 540 get 280, e.g. 480x800 at 1.0 is
                            // ratio 1.67 and becomes 280x280.
                            if (displayInfo.screenHeight <= 1024 || displayInfo.scaledDensity == 1.0f) {

                                final int density = (int) MyApplication.getInstance().getDisplayInfo().scaledDensity;

                                final float screenHeight = displayInfo.screenHeight;
                                final float screenWidth = displayInfo.screenWidth;
                                if ((screenHeight / screenWidth) < 1.6f) {
                                    final int wfh = density * 240;
                                    LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(wfh, wfh);
                                    iconBoxLayout.setLayoutParams(layoutIcon);
                                } else if (screenWidth < 540) {
                                    final int wfh = density * 280;
                                    LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(wfh, wfh);
                                    iconBoxLayout.setLayoutParams(layoutIcon);
                                }
                            }
                        }

                        // The AppCM client now draws into the icon box instead of its default
                        // layout; cmClient and these calls come from BaseAppCMActivity.
                        cmClient.setParentView(iconBoxLayout);
                        cmClient.useDefaultLayoutSet(false);

                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Exceptions from the ad view are swallowed so the activity's own destroy is not interrupted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pauses the banner only while one is active.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resumes the banner only while one is active.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {
            }
        }
    }

}
