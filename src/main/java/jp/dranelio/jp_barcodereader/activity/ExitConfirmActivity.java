/*
 * Asks the user to confirm leaving, inside a box over a dimmed full-screen backdrop. It lays out
 * the box from DisplayInfo the same way ConfirmActivity does, and adds a Cancel button next to OK.
 * Unless asyncTaskUnavailable is set, the banner AdView is hidden and the AppCM client draws into
 * an icon box sized per device class. onPopupClosed later clears that client and loads the banner.
 * The back key finishes with RESULT_OK, and any active adView follows pause, resume and destroy.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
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

public class ExitConfirmActivity extends BaseAppCMActivity {

    /**
     * Set by onCreate's dialog path; onPopupClosed assumes it is non-null.
     */
    ProgressBar progressBar;

    /**
     * Null means no banner is loaded; it is set only when onPopupClosed loads one and is then
     * guarded in every lifecycle method.
     */
    private AdView adView;

    /** Positive listener */
    private View.OnClickListener confirmListener = new ExitConfirmOkClickListener(this);

    /** Cancel listener */
    private View.OnClickListener cancelListener2 = new ExitConfirmCancelClickListener(this);
    /**
     * True makes onCreate show only a transparent empty layout, with no buttons or ad setup.
     */
    public boolean transparent = false;

    /**
     * Shows and loads the banner ad
     */
    @Override
    public final void onPopupClosed() {
        // Runs once: after the first call adView is non-null and further calls are ignored.
        if (adView == null) {

            // Clear previous client
            clearClient();

            // Looked up again because onCreate set the field to null after hiding the view.
            adView = (AdView) this.findViewById(R.id.adView);

            final ExitConfirmInterstitialAdListener adListener = new ExitConfirmInterstitialAdListener(this);
            adView.setAdListener(adListener);
            adView.setVisibility(View.VISIBLE);

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            adView.loadAd(adRequest);
            // The spinner is shown with the request; this class does not hide it afterwards.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Identifier of this screen for the AppCM base class, different from ConfirmActivity's.
     */
    @Override
    public final String getAppCmId() {
        return "dranelio_android_03";
    }

    @Override
    public void onBackPressed() {
        // The back key reports RESULT_OK to the caller and closes the box.
        setResult(Activity.RESULT_OK);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested
        // afterwards.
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
            parentLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));

            DisplayInfo di = MyApplication.getInstance().getDisplayInfo();

            // Default box: at scaledDensity 3.0 on 1440x2560, minus is 90 and height 480, giving
            // 1350 by 2080 px.
            final int minus = (int) (30.0f * di.scaledDensity);
            int height = (int) (160.0f * di.scaledDensity);

            int width = di.screenWidth - minus;
            int heightVal = di.screenHeight - height;

            DebugLog.printDebug("di.width: " + di.screenWidth + "  di.height: " + di.screenHeight + "  inch; "
                    + DisplayInfo.getDiagonalInches(this) + "  sd: " + di.scaledDensity);

            // Logs the two tablet checks that choose the height branch below.
            DebugLog.printDebug("DisplayInfo.hasWidth_720(): " + DisplayInfo.isLargeTablet());
            DebugLog.printDebug("DisplayInfo.hasWidth_600(): " + DisplayInfo.isTablet());

            // Limit the dialog height on screens larger than 5.3 inches
            if (DisplayInfo.getDiagonalInches(this) > 5.3) {
                int height_dp = 1184;
                // Large tablets pick 1578 or 1894 as the reference height by screenHeight, with
                // 213dp or 256dp margins; plain tablets always use 1578.
                if (DisplayInfo.isLargeTablet()) {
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
                    // Denser phones scale the reference: at 2.5 it becomes 1480, minus a 400
                    // margin gives 1080.
                    height_dp = (int) (1184.0f * (di.scaledDensity / 2.0f));
                }
                int adjusted = height_dp - height;
                // At density 1.0 the difference is halved, e.g. 1184 - 160 = 1024 becomes 512.
                heightVal = di.scaledDensity == 1.0f ? adjusted / 2 : adjusted;
            }

            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.activity_exit_confirm_box, null);

            // Align the text to the top center when it fits in one line
            final TextView textView = (TextView) layout.findViewById(R.id.textView);
            TextPaint tp = textView.getPaint();
            // Single-line text width in pixels; if the box is wider, the text sits at the top
            // centre.
            float textwidth = Layout.getDesiredWidth(textView.getText(), tp);
            if (width > textwidth) {
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }

            // Box added with the computed pixel size, centred by parentLayout's gravity.
            parentLayout.addView(layout, new ViewGroup.LayoutParams(width, heightVal));

            Button ok = (Button) parentLayout.findViewById(R.id.btnOK);
            ok.setOnClickListener(confirmListener);

            // Cancel is wired to its own listener; the OK and back paths both exist beside it.
            Button cancel = (Button) parentLayout.findViewById(R.id.btnCancel);
            cancel.setOnClickListener(cancelListener2);

            setContentView(parentLayout);

            // Failures in ad or icon setup are printed and ignored, leaving the box usable.
            try {
                progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

                // With asyncTaskUnavailable set, only the spinner is hidden and no ad or icon is
                // configured.
                if (!MyApplication.getInstance().asyncTaskUnavailable) {
                    adView = (AdView) this.findViewById(R.id.adView);

                    if (transparent) {
                        final ExitConfirmBannerAdListener adListener = new ExitConfirmBannerAdListener(this);
                        adView.setAdListener(adListener);

                        AdRequest.Builder builder = new AdRequest.Builder();
                        AdRequest adRequest = builder.build();
                        adView.loadAd(adRequest);
                    } else {
                        //hide banner
                        adView.setVisibility(View.GONE);
                        // Nulling the reference keeps lifecycle calls off the hidden banner and
                        // lets onPopupClosed load it later.
                        adView = null;

                        // show icon
                        final LinearLayout iconBoxLayout = (LinearLayout) this.findViewById(R.id.linearLayoutAppSettings);
                        // Icon side is 480 times the int density, forced to 2 in the 1200..1500
                        // width range. A 1280-wide screen at 1.5 gives 960 px; a 1920-wide one at
                        // 3.0 gives 1440.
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
                            // Truncated density times 400, so density 2.0 gives 800 px square.
                            int density = (int) MyApplication.getInstance().getDisplayInfo().scaledDensity;

                            final int wfh = density * 400;

                            LinearLayout.LayoutParams layoutIcon = new LinearLayout.LayoutParams(wfh, wfh);
                            iconBoxLayout.setLayoutParams(layoutIcon);
                        } else if (DisplayInfo.getScreenSizeCategory() == 0) {

                            final DisplayInfo displayInfo = MyApplication.getInstance().getDisplayInfo();
                            // Only small screens up to 1024 px high or at density 1.0 are resized.
                            // Ratios under 1.6 use 240 per density unit; narrower than 540 uses
                            // 280. A 600x1024 screen at 1.0 has ratio 1.71 and width 600, so it
                            // keeps its layout size.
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

                        // The AppCM popup is shown in the icon box, in its own layout.
                        cmClient.setParentView(iconBoxLayout);
                        cmClient.useDefaultLayoutSet(false);

                        // The spinner is hidden because the icon box, not the banner, is shown.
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
     * Any exception from the ad view is swallowed after the activity's own teardown.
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
     * Only an active banner is paused.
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
     * Only an active banner is resumed.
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
