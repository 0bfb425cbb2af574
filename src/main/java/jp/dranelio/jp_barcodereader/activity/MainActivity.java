/*
 * Hosts the app's main screen: a bar of tab buttons, each of which swaps one fragment into
 * contentContainer, plus a slide-in bottom panel, badge marks and a dim overlay. onCreate picks
 * the first fragment from the launching intent. Shared text opens the QR maker, and a shared image
 * or a data URI is decoded as a barcode and may open an icon detail. Otherwise the stored launcher
 * setting or the notification and shortcut extras choose the tab. selectTab, the show methods and
 * onClick replace mainFragment and record fragmentId, which TabManager.highlightTab turns into
 * button styling and one visible container. popFragmentBackStack is the shared back-stack routine,
 * and the exit flow runs through onActivityResult, onResume and onPause via returnedFromExit.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.a.AdManager;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.billing.BillingResultListener;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.fragment.BoardFragment;
import jp.dranelio.jp_barcodereader.fragment.CameraFragment;
import jp.dranelio.jp_barcodereader.fragment.HistoryFragment;
import jp.dranelio.jp_barcodereader.fragment.IconDetailNewDecodeResultFragment;
import jp.dranelio.jp_barcodereader.fragment.MoreFragment;
import jp.dranelio.jp_barcodereader.fragment.QRDisplayFragment;
import jp.dranelio.jp_barcodereader.fragment.QRMakerFragment;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackFragment;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.model.result.DecodeResult;
import jp.dranelio.jp_barcodereader.model.settings.SettingsV4;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.ui.UICommonDefinition;
import jp.dranelio.jp_barcodereader.ui.view.DetectableSoftKeyLayout;
import jp.dranelio.jp_barcodereader.ui.view.RootViewController;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.LocalStorageV4;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, UICommonDefinition {

    /**
     * Tag given to board fragments that showBoardFragment adds with back=true;
     * popFragmentBackStack looks a fragment up by this tag to decide whether there is a back entry
     * to pop and report.
     */
    private static final String TAG_BACK = "test";

    /**
     * Epoch milliseconds until which onClick drops clicks; 0 means no lock. A tab switch sets it
     * to now + 300, and onPause resets it to 0. It is static, so the value is shared by every
     * instance of this activity.
     */
    public static long clickLockUntil = 0L;
    /**
     * Set in onActivityResult when the exit confirmation (request code 13) returns RESULT_OK;
     * onResume then posts the finish runnable, and onPause runs or schedules the cleanup runnable.
     */
    boolean returnedFromExit;

    /**
     * Created on the thread that constructs the activity, so posted tasks run there;
     * stopMessagesQueue drops every task still queued on it.
     */
    Handler uiHandler = new Handler();

    /**
     * Built in onCreate to move the bottomContainer 100 px vertically over 250 ms; onBackPressed,
     * onClick, selectTab and dispatchTouchEvent start them to open or close the bottom panel.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    ViewGroup overlayLayout;

    ImageView sheetBadgeIcon;
    ImageView boardBadgeIcon;
    ImageView moreBadgeIcon;

    public ViewGroup contentContainer;

    RootViewController rootViewController;
    LinearLayout dimOverlay;

    ViewGroup topContainer;
    ViewGroup sideContainer;
    View bottomBar;
    /**
     * Set to true in onResume when returning from the exit screen; onPause then runs the cleanup
     * at once instead of deferring it.
     */
    boolean immediateResume;

    /**
     * Checked before showSheetFragment in the decode paths and before opening the sheet in the
     * notification path, so the sheet is not opened a second time when this flag is set.
     */
    private boolean sheetLoaded = false;

    public static int sharedRequestCode = 0x100;

    private TabManager tabManager = new TabManager();

    /**
     * Five content containers; highlightTab shows exactly one by index, following the order set in
     * onCreate: 0 icon, 1 camera, 2 normal, 3 detail, 4 image.
     */
    private ViewGroup[] tabContainers;
    /**
     * Nine tab buttons filled in onCreate; highlightTab reads this array, so it may only run after
     * onCreate has filled both arrays.
     */
    private Button[] tabButtons;

    /**
     * Cleanup runnable held while onPause defers it; onDestroy runs it once and clears it if it is
     * still set.
     */
    private Runnable pendingResumeTask;
    /**
     * Set to 0 or 300 by onPause depending on whether cleanup runs now or later; it is static and
     * public, so other code can read the delay.
     */
    public static int resumeDelayMillis;
    private DetectableSoftKeyLayout softKeyLayout;

    private DetectableSoftKeyLayout.OnSoftKeyShownListener softKeyListener = new MainSoftKeyListener(this);

    /**
     * When true, dispatchTouchEvent leaves a visible bottom panel open instead of sliding it out
     * on every finger lift.
     */
    boolean toolbarPinned;

    /**
     * Restyles the tab bar and switches the visible content container for a given tab id, using
     * the outer activity's tabButtons and tabContainers arrays.
     */
    public class TabManager {

        /**
         * Maps a tab id to its unselected icon; the QR tab picks a locale-specific drawable. An
         * unknown id returns 0, which highlightTab treats as "leave this button's icon unchanged".
         */
        private int normalTabIcon(int tabId) {
            switch (tabId) {
                case R.id.tab_board:
                    return R.drawable.menu_tabbar_icon_boardnormal;
                case R.id.tab_twitter:
                    return R.drawable.menu_tabbar_icon_feednormal;
                case R.id.tab_create:
                    return R.drawable.menu_tabbar_icon_createnormal;
                case R.id.tab_qrcreate:
                    return ActionUtil.isJapaneseLocale() ? R.drawable.menu_tabbar_icon_qr_normal_jp : R.drawable.menu_tabbar_icon_qr_normal;
                case R.id.tab_icon:
                    return R.drawable.menu_tabbar_icon_iconnormal;
                case R.id.tab_home:
                    return R.drawable.menu_tabbar_icon_home;
                case R.id.tab_history:
                    return R.drawable.menu_tabbar_icon_history;
                case R.id.tab_notification:
                    return R.drawable.menu_tabbar_icon_notification;
                case R.id.tab_more:
                    return R.drawable.menu_tabbar_icon_more;
            }
            return 0;
        }

        /**
         * Same mapping as normalTabIcon but for the highlighted state; 0 again means no icon
         * change.
         */
        private int selectedTabIcon(int tabId) {
            switch (tabId) {
                case R.id.tab_board:
                    return R.drawable.menu_tabbar_icon_boardhover;
                case R.id.tab_twitter:
                    return R.drawable.menu_tabbar_icon_feedhover;
                case R.id.tab_create:
                    return R.drawable.menu_tabbar_icon_createhover;
                case R.id.tab_qrcreate:
                    return ActionUtil.isJapaneseLocale() ? R.drawable.menu_tabbar_icon_qr_hover_jp : R.drawable.menu_tabbar_icon_qr_hover;
                case R.id.tab_icon:
                    return R.drawable.menu_tabbar_icon_iconhover;
                case R.id.tab_home:
                    return R.drawable.menu_tabbar_icon_home_hover;
                case R.id.tab_history:
                    return R.drawable.menu_tabbar_icon_history_hover;
                case R.id.tab_notification:
                    return R.drawable.menu_tabbar_icon_notification_hover;
                case R.id.tab_more:
                    return R.drawable.menu_tabbar_icon_more_hover;
            }
            return 0;
        }

        /**
         * Hidden containers are set to INVISIBLE rather than GONE, so they keep their layout
         * space. An index outside 0..length-1 hides every container.
         */
        private void setTabContentVisible(int tabIndex) {
            for (int i = 0; i < tabContainers.length; i++) {
                if (i == tabIndex) {
                    tabContainers[i].setVisibility(View.VISIBLE);
                } else {
                    tabContainers[i].setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * First shows the container for the tab, then colours each button green with its hover
         * icon when its id matches and grey with its normal icon otherwise. Finally it restyles
         * the More button for the grouped tabs. Example: tab_history shows container 4, turns the
         * history button green, and turns More green because history is one of the More group.
         */
        public final void highlightTab(int tabId) {
            switch (tabId) {
                case R.id.tab_create:
                    setTabContentVisible(4);
                    break;
                case R.id.tab_qrcreate:
                    setTabContentVisible(3);
                    break;
                case R.id.tab_icon:
                    setTabContentVisible(0);
                    break;
                case R.id.tab_history:
                    setTabContentVisible(4);
                    break;
                case R.id.tab_home:
                    setTabContentVisible(1);
                    break;
                default:
                    setTabContentVisible(2);
                    break;
            }

            // Drawables come from the application context's resources, so styling does not depend
            // on this activity's own Resources object.
            Resources res = MyApplication.getInstance().getApplicationContext().getResources();

            for (int i = 0; i < tabButtons.length; i++) {
                int iconId = 0;
                int tabId_ = tabButtons[i].getId();
                if (tabId_ == tabId) {
                    iconId = selectedTabIcon(tabId_);
                    tabButtons[i].setTextColor(Color.rgb(121, 183, 0));
                } else {
                    iconId = normalTabIcon(tabId_);
                    tabButtons[i].setTextColor(Color.rgb(51, 51, 51));
                }
                if (iconId != 0) {
                    tabButtons[i].setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(iconId), null, null);
                }
            }

            // onCreate places tab_more at index 6, so the search finds it; this pass overrides
            // whatever the loop above set on the More button.
            int idx = -1;
            for (int i = 0; i < tabButtons.length; i++) {
                if (tabButtons[i].getId() == R.id.tab_more) {
                    idx = i;
                    break;
                }
            }
            boolean selected = false;
            int iconId = 0;
            // These tabs are reached through the More panel, so the More button shows as selected
            // while any of them, or More itself, is current. Example: tab_board gives a green More
            // button, while tab_home gives a grey one.
            switch (tabId) {
                case R.id.tab_history:
                case R.id.tab_board:
                case R.id.tab_twitter:
                case R.id.tab_more:
                case R.id.tab_notification:
                case R.id.tab_qrcreate:
                    selected = true;
                    break;
            }

            if (selected) {
                tabButtons[idx].setTextColor(Color.rgb(121, 183, 0));
                iconId = selectedTabIcon(R.id.tab_more);
            } else {
                tabButtons[idx].setTextColor(Color.rgb(51, 51, 51));
                iconId = normalTabIcon(R.id.tab_more);
            }
            if (iconId != 0) {
                tabButtons[idx].setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(iconId), null, null);
            }
        }
    }

    /**
     * Shows the sheet-tab badge while the settings flag for a new sheet mark is set, and hides it
     * otherwise.
     */
    private void refreshSheetMark() {
        if (SettingsV4.getInstance().hasNewMark_iconSheet()) {
            setSheetMarkVisibility(View.VISIBLE);
        } else {
            setSheetMarkVisibility(View.INVISIBLE);
        }
    }

    /** Show the sheet in the tab. */
    private void showSheetFragment() {
        // Sets the sheet as the current tab and replaces the content without adding a back-stack
        // entry. It also registers the fragment as the internal fragment, so onBackPressed passes
        // back presses to its WebView first.
        fragmentId = R.id.tab_icon;
        tabManager.highlightTab(fragmentId);
        FragmentManager fm = super.getFragmentManager();
        mainFragment = new WebViewFragment();
        Bundle bundle = buildSheetArguments(null);
        mainFragment.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.contentContainer, mainFragment);
        ft.commit();
        setInternalFragment(mainFragment);
    }

    /**
     * Produces the same four keys as the other builders ("url", "nav" false, "fromTab" true,
     * "post") from the icon-create request; selectTab builds an identical bundle inline for
     * tab_create.
     */
    public static Bundle buildIconCreateArguments() {
        Bundle bundle = new Bundle();
        WebUIConnector.WebUIRequest req = WebUIConnector.createIconCreateRequest();
        bundle.putString("url", req.url);
        bundle.putBoolean("nav", false);
        bundle.putBoolean("fromTab", true);
        bundle.putString("post", req.post);
        return bundle;
    }

    /**
     * opts is passed to createSheetRequest as is; the callers in this class pass null except
     * showSheetWithParams.
     */
    private static Bundle buildSheetArguments(HashMap<String, Object> opts) {
        Bundle bundle = new Bundle();
        WebUIConnector.WebUIRequest req = WebUIConnector.createSheetRequest(opts);
        bundle.putString("url", req.url);
        bundle.putBoolean("nav", false);
        bundle.putBoolean("fromTab", true);
        bundle.putString("post", req.post);
        return bundle;
    }

    /**
     * Same shape as buildSheetArguments but for the feed request; showFeedWithParams and
     * selectTab's tab_twitter case use it.
     */
    private static Bundle buildFeedArguments(HashMap<String, Object> opts) {
        Bundle bundle = new Bundle();
        WebUIConnector.WebUIRequest req = WebUIConnector.createFeedRequest(opts);
        bundle.putString("url", req.url);
        bundle.putBoolean("nav", false);
        bundle.putBoolean("fromTab", true);
        bundle.putString("post", req.post);
        return bundle;
    }

    /**
     * Wrapped in runOnUiThread so the badge can be changed from a non-UI thread; the runnable
     * receives this activity and the visibility value.
     */
    private void setSheetMarkVisibility(final int visibility) {
        runOnUiThread(new MainProgressVisibilityRunnable(this, visibility));
    }

    private void setNoticeMarkVisibility(final int visibility) {
        runOnUiThread(new SetVisibilityRunnable(this, visibility));
    }

    private void setMoreMarkVisibility(final int visibility) {
        runOnUiThread(new MainLayoutVisibilityRunnable(this, visibility));
    }

    /**
     * executePendingTransactions makes the replacement take effect before returning. Unlike
     * showSheetFragment, this neither highlights the tab nor registers an internal fragment.
     */
    public final void showCameraFragment() {
        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();

        mainFragment = new CameraFragment();
        mFT.replace(R.id.contentContainer, mainFragment);
        fragmentId = R.id.tab_home;

        mFT.commit();
        mFM.executePendingTransactions();
    }

    /**
     * Opens the account page in a WebViewFragment with "Menu" as its origin; fragmentId is left
     * unchanged, so the tab highlight stays on whatever tab was current.
     */
    public final void showAccountFragment() {
        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();

        mainFragment = new WebViewFragment();
        WebUIConnector.WebUIRequest req = WebUIConnector.createAccountRequestWithFrom("Menu");
        Bundle bundle = new Bundle();
        bundle.putString("url", req.url);
        bundle.putBoolean("nav", false);
        bundle.putBoolean("fromTab", true);
        bundle.putString("post", req.post);
        mainFragment.setArguments(bundle);
        mFT.replace(R.id.contentContainer, mainFragment);

        mFT.commit();
        mFM.executePendingTransactions();
    }

    /**
     * Any exception is swallowed, so if rootOverlay is missing or of another type, dimOverlay and
     * rootViewController keep their earlier values, possibly null.
     */
    public final void setupDimOverlay() {
        try {
            dimOverlay = (LinearLayout) findViewById(R.id.rootOverlay);
            rootViewController = new RootViewController(dimOverlay);
            dimOverlay.setOnClickListener(new MemoryInfoClickListener(this));
            // Alpha 48 of 255 gives roughly 19% opaque black over the screen.
            dimOverlay.setBackgroundColor(Color.argb(48, 0, 0, 0));
            dimOverlay.findViewById(R.id.overlayButton).setOnClickListener(new OpenSettingsClickListener(this));
            // The second button is only available in debug builds
            if (DebugLog.isDebuggable()) {
                dimOverlay.findViewById(R.id.overlayDebugButton).setOnClickListener(new DebugDialogClickListener(this));
            } else {
                dimOverlay.findViewById(R.id.overlayDebugButton).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the system app-details screen for this package through an explicit settings component;
     * if that activity cannot be started, the exception is caught and a long toast is shown
     * instead.
     */
    public final void openAppDetailsSettings() {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.applications.InstalledAppDetails"));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "uninstall が見つかりません", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prints the back-stack count, then AppUtil.logs newest first, numbered from 00 and cut to the
     * text after the last '.'. Example: the entries "a.b.Camera", "a.b.Sheet" print "00. Sheet"
     * and "01. Camera". An entry with no '.' gives lastIndexOf -1, so the whole string is printed.
     */
    public final void dumpFragmentStack() {
        DebugLog.printDebug("------------------------------------");
        DebugLog.printDebug("------------------------------------");
        DebugLog.printDebug(" dranelioId=" + User.getInstance().getDranelioId());
        int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        DebugLog.logWithTimestamp("------------------------------------");
        DebugLog.logWithTimestamp("getBackStackEntryCount = " + backStackEntryCount);
        DebugLog.logWithTimestamp("------------------------------------");
        int last = AppUtil.logs.size() - 1;
        for (int i = last; i >= 0; i--) {
            String entry = AppUtil.logs.get(i);
            DebugLog.logWithTimestamp(String.format("%02d. %s", Integer.valueOf(last - i),
                    entry.substring(entry.lastIndexOf('.') + 1)));
        }
    }

    /**
     * The current fragment gets the first chance through handleDebugMenu; only when it returns
     * false, throws or there is no main fragment does the choice dialog appear. Item ids 0 to 3
     * and 255 go to the menu listener.
     */
    public final void showDebugMenu() {
        boolean handled = false;
        AlertDialog dialog = AppUtil.createChoiceDialog(this,
                new AppUtil.ChoiceItem[]{
                        new AppUtil.ChoiceItem(0, "・全データ削除"),
                        new AppUtil.ChoiceItem(1, "・ｽﾃｰﾀｽﾊﾞｰに通知"),
                        new AppUtil.ChoiceItem(2, "・TestDisplay"),
                        new AppUtil.ChoiceItem(3, "・msId の切替"),
                        new AppUtil.ChoiceItem(255, "・閉じる")}, new MenuDialogClickListener(this));
        if (mainFragment != null) {
            try {
                handled = mainFragment.handleDebugMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
            new StringBuilder("debug2が押されました")
                    .append("\n現在の画面は\n")
                    .append(mainFragment.getClass().getSimpleName()).append("です")
                    .toString();
        }
        if (!handled) {
            dialog.show();
        }
    }

    /**
     * Re-applies the tab bar styling for the current fragmentId, for callers that changed the tab
     * without highlighting it.
     */
    public final void refreshTabHighlight() {
        tabManager.highlightTab(fragmentId);
    }

    /**
     * 掲示板タブを表示中なら、掲示板を読み直す
     */
    public final void refreshBoard() {
        // Does nothing unless the current main fragment is a BoardFragment.
        if (mainFragment instanceof BoardFragment) {
            ((BoardFragment) mainFragment).onRefresh();
        }
    }

    /**
     * 終了時、uiHandler に残っている未実行のタスクを捨てる
     */
    final void stopMessagesQueue() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 終了時、キャッシュしたビットマップと画面のビューが持つ画像を解放する
     */
    final void releaseResources() {
        // The recycle task runs synchronously here, unlike onClick, which posts it to uiHandler.
        new RecycleBitmapsTask(this).run();
        MyApplication.releaseView(overlayLayout);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close an open bottom panel, hide the bottom panel,
        // let a WebView go back, pop the fragment back stack, and finally show the exit
        // confirmation.
        DebugLog.printDebug("onBackPressed");
        // The getAnimation() check keeps a second back press from restarting the slide-out while
        // the panel is still animating.
        if (findViewById(R.id.bottomContainer).getVisibility() == View.VISIBLE && findViewById(R.id.bottomContainer).getAnimation() == null) {
            findViewById(R.id.bottomContainer).startAnimation(slideOutAnimation);
        } else if (this.getBottomPanel().isShown()) {
            this.hideBottomPanel();
        } else {
            // WebViewFragmentのバック処理
            if (internalFragment != null) {
                if (internalFragment instanceof WebViewFragment) {
                    if (((WebViewFragment) internalFragment).handleBackPress())
                        return;
                }
            }
            // If popping throws, the press is consumed without going on to the exit screen.
            try {
                if (this.popFragmentBackStack(false)) {
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            // Only exit-ad states 0 and 1 open the exit confirmation; any other state swallows the
            // back press, leaving the activity open.
            switch (AdManager.getExitAdState()) {
                case 0:
                case 1:
                    try {
                        Intent intent = new Intent();
                        intent.setClass(this, ExitConfirmActivity.class);
                        // Request code 13 is matched in onActivityResult, which sets
                        // returnedFromExit when the result is RESULT_OK.
                        this.startActivityForResult(intent, 13);
                    } catch (Exception e) {
                        this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clicks are dropped while the click lock is active or isRetryable is true. action_home falls
     * through to a single back-stack pop, and action_back does nothing. tab_more toggles the
     * bottom panel; if the panel is GONE it falls through to the pop. Any other id is treated as a
     * tab: pop everything, select it, then lock clicks for 300 ms. Example: a tab tap at t=1000
     * locks until 1300, so a tap at 1200 is dropped.
     */
    @Override
    public void onClick(View v) {
        final boolean bretry = (clickLockUntil != 0 && clickLockUntil > System.currentTimeMillis()) || this.isRetryable();
        if (bretry) {
            // ログ出して終わりにする
            DebugLog.printDebug("クリックイベントが捨てられました");
        } else {
            switch (v.getId()) {
                case R.id.action_home:
                    break;
                case R.id.action_back:
                    return;
                case R.id.tab_more:
                    switch (findViewById(R.id.bottomContainer).getVisibility()) {
                        case View.VISIBLE:
                            findViewById(R.id.bottomContainer).startAnimation(slideOutAnimation);
                            return;
                        case View.INVISIBLE:
                            findViewById(R.id.bottomContainer).startAnimation(slideInAnimation);
                            return;
                    }
                    break;
                default:
                    // The cache size is read under the cache's lock, but the recycle itself is
                    // only posted, so it runs later on uiHandler outside this lock.
                    synchronized (MyApplication.getInstance().bitmapCache) {
                        if (MyApplication.getInstance().bitmapCache.size() > 0) {
                            uiHandler.post(new RecycleBitmapsTask(this));
                        }
                    }
                    // Clearing the whole back stack first keeps a pushed screen from staying above
                    // the newly selected tab.
                    this.popFragmentBackStack(true);
                    // Tabを選択する
                    this.selectTab(v.getId(), false);
                    clickLockUntil = System.currentTimeMillis() + 300;
                    return;
            }
            this.popFragmentBackStack(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The manufacturer string is compared exactly, case included; any exception leaves the
            // window flags at their defaults.
            boolean bChange = android.os.Build.MANUFACTURER.equals("KYOCERA") ? true
                    : android.os.Build.MANUFACTURER.equals("3FLLY") ? true
                    : false;

            if (bChange) {
                // Block screenshots on these devices
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
        }

        // slideIn moves the panel from 100 px below its place up to it, and slideOut does the
        // reverse, each over 250 ms; the attached listeners receive the animation callbacks.
        slideInAnimation = new TranslateAnimation(0, 0, 100, 0);
        slideInAnimation.setDuration(250);
        slideInAnimation.setAnimationListener(new ProgressShowListener(this));
        slideOutAnimation = new TranslateAnimation(0, 0, 0, 100);
        slideOutAnimation.setDuration(250);
        slideOutAnimation.setAnimationListener(new ProgressFadeListener(this));

        setContentView(R.layout.base_main);
        topContainer = (ViewGroup) findViewById(R.id.topContainer);
        sideContainer = (ViewGroup) findViewById(R.id.baseSideContainer);
        bottomBar = findViewById(R.id.bottomBar);
        softKeyLayout = (DetectableSoftKeyLayout) findViewById(R.id.baseMainContainer);
        softKeyLayout.setSoftKeyListener(softKeyListener);

        // Runs after setContentView, because initViews and the findViewById calls below need the
        // inflated base_main layout.
        this.initViews(this);

        // Badgeを初期
        sheetBadgeIcon = (ImageView) findViewById(R.id.tab_sheet_mark);
        moreBadgeIcon = (ImageView) findViewById(R.id.tab_more_mark);
        boardBadgeIcon = (ImageView) findViewById(R.id.tab_board_mark);
        this.refreshMarks();

        // ホームボタン
        this.getHomeButton().setOnClickListener(this);
        // The home button keeps this activity as its listener but is set to not clickable.
        this.getHomeButton().setClickable(false); // disable clicked Event

        // バック
        this.getBackButton().setOnClickListener(this);
        // The order here matters: highlightTab finds tab_more by scanning this array, and onClick
        // treats each of these ids as a tab to select.
        this.tabButtons = new Button[9];
        tabButtons[0] = (Button) this.findViewById(R.id.tab_qrcreate);
        tabButtons[0].setId(R.id.tab_qrcreate);
        tabButtons[1] = (Button) this.findViewById(R.id.tab_icon);
        tabButtons[1].setId(R.id.tab_icon);
        tabButtons[2] = (Button) this.findViewById(R.id.tab_home);
        tabButtons[2].setId(R.id.tab_home);
        tabButtons[3] = (Button) this.findViewById(R.id.tab_twitter);
        tabButtons[3].setId(R.id.tab_twitter);
        tabButtons[4] = (Button) this.findViewById(R.id.tab_notification);
        tabButtons[4].setId(R.id.tab_notification);
        tabButtons[5] = (Button) this.findViewById(R.id.tab_history);
        tabButtons[5].setId(R.id.tab_history);
        tabButtons[6] = (Button) this.findViewById(R.id.tab_more);
        tabButtons[6].setId(R.id.tab_more);
        tabButtons[7] = (Button) this.findViewById(R.id.tab_board);
        tabButtons[7].setId(R.id.tab_board);
        tabButtons[8] = (Button) this.findViewById(R.id.tab_create);
        tabButtons[8].setId(R.id.tab_create);

        // The index order here must match the numbers highlightTab passes to setTabContentVisible.
        tabContainers = new ViewGroup[5];
        tabContainers[0] = (ViewGroup) this.findViewById(R.id.tab_container_icon);
        tabContainers[0].setId(R.id.tab_container_icon);
        tabContainers[1] = (ViewGroup) this.findViewById(R.id.tab_container_camera);
        tabContainers[1].setId(R.id.tab_container_camera);
        tabContainers[2] = (ViewGroup) this.findViewById(R.id.tab_container_normal);
        tabContainers[2].setId(R.id.tab_container_normal);
        tabContainers[3] = (ViewGroup) this.findViewById(R.id.tab_container_detail);
        tabContainers[3].setId(R.id.tab_container_detail);
        tabContainers[4] = (ViewGroup) this.findViewById(R.id.tab_container_image);
        tabContainers[4].setId(R.id.tab_container_image);

        for (int i = 0; i < 9; i++) {
            tabButtons[i].setOnClickListener(this);
        }

        overlayLayout = (ViewGroup) findViewById(R.id.topContentBase);

        // Responses from the connect controller are delivered to this activity.
        this.getConnectController().setResponse(this);

        // Stored values 4 and 1 are rewritten to 0 and saved, so a stored setting always ends up
        // as camera. Only a "launch" intent extra can still bring 1 or 4 into the switches below.
        // Example: stored 4 becomes 0, which opens the camera tab.
        int launcher = SettingsV4.getInstance().getLauncher();
        if (launcher == 4 || launcher == 1) {
            launcher = 0;
            SettingsV4.getInstance().setLauncher(launcher);
        }
        boolean fromStatusBar = false;
        boolean fromShortCut = false;
        String typeOnDecode = null;
        Uri mUri = null;
        String mShareActionText = null;
        Uri mShareActionImage = null;
        boolean isDeleteUri = false;
        Bundle bundle = null;

        // The extras decide the first screen in this precedence: shared text, then a shared image
        // stream, then a data URI, and otherwise a normal launch. A null extras bundle is replaced
        // by an empty one so the lookups below return their defaults.
        Intent intent = this.getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
            if (bundle == null) bundle = new Bundle();
            mShareActionText = bundle.getString(Intent.EXTRA_TEXT);
            mShareActionImage = bundle.getParcelable(Intent.EXTRA_STREAM);
            isDeleteUri = bundle.getBoolean("isDeleteUri", false);
            mUri = intent.getData();

            fromStatusBar = bundle.getBoolean("fromStatusBar", false);
            fromShortCut = bundle.getBoolean("fromShortCut", false);
            bundle.getString("dranelioId", null);
            typeOnDecode = bundle.getString("type", null);
            if (intent.hasExtra("launch")) {
                launcher = bundle.getInt("launch", launcher);
            }
        }

        // Shared text opens the QR maker inside a stack fragment with the text as caption and free
        // text, auto-opens the QR display after it, and records the text in the QR history before
        // starting.
        if (mShareActionText != null) {
            LogManager.getInstance().addLogByBoot("Boot_Share", "Text");
            fragmentId = R.id.tab_qrcreate;
            tabManager.highlightTab(fragmentId);
            DranelioStackFragment stackFragment = new DranelioStackFragment(this);
            mainFragment = new QRMakerFragment();
            stackFragment.setCallFragment(mainFragment);

            Bundle nbundle = new Bundle();
            nbundle.putString("caption", mShareActionText);
            nbundle.putString("freetext", mShareActionText);
            stackFragment.setArguments(nbundle);
            stackFragment.appendAutoCallFragment(new QRDisplayFragment());

            QRHistoryManager.getInstance().addData(
                    new QRHistoryData(3, DateUtil.currentIsoTimestamp(), mShareActionText, mShareActionText));
            stackFragment.startFragmentWithoutBackStack();


        } else if (mShareActionImage != null) {
            LogManager.getInstance().addLogByBoot("Boot_Share", "Image");
            // The shared image is decoded into a barcode result; a null result means nothing was
            // decoded, and a toast is shown below.
            DecodeResult result = ActionUtil.decodeImageBarcode(this.getContentResolver(), mShareActionImage);
            // Only a file in the app's temporary image folder is deleted.
            if (isDeleteUri) {
                try {
                    // Canonical paths resolve "..", and the appended separator stops a sibling
                    // folder from matching by prefix. Example: with the temp folder /x/tmp, the
                    // path /x/tmp2/a.png does not start with "/x/tmp/", so it is kept.
                    File shared = new File(mShareActionImage.getPath()).getCanonicalFile();
                    if (shared.getPath().startsWith(new File(ActionUtil.getTempImageDir()).getCanonicalPath() + File.separator)) {
                        shared.delete();
                    }
                } catch (IOException e) {
                    DebugLog.logError(e);
                }
            }

            // Each break hide leaves this if and drops into the fallback below, which opens the
            // plain sheet.
            hide:
            if (result != null) {
                if (result.rawBytes != null) {
                    try {
                        try {
                            if (SettingsV4.getInstance().isVibration()) {
                                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                            }
                        } catch (Exception e) {
                            DebugLog.logError(e);
                        }
                        ParseResult pr = DranelioParser.parseBarcode(result.rawBytes);
                        pr.setSymbolType(result.decodedSymbolType);
                        // A successful parse of any data type except 5 is turned into an icon;
                        // type 5 and failed parses are handled after this block.
                        if (!pr.isFailed() && pr.getDataType() != 5) {
                            // A parse with no items counts as a decode error: a toast is shown,
                            // then the fallback sheet opens.
                            if (pr.getItems().length == 0) {
                                Toast.makeText(getApplicationContext(), R.string.home_tab_decode_error, Toast.LENGTH_SHORT).show();
                                break hide;
                            }
                            BaseIconV4 icon = BarcodeIconUtils.buildIcon(pr);
                            // Only "Profile" icons are checked against their op time; any
                            // exception during the check is treated as expired.
                            boolean expired = false;
                            try {
                                if (icon.getType().equals("Profile")) {
                                    expired = DateUtil.isExpired(icon.getOpTime());
                                }
                            } catch (Exception e) {
                                expired = true;
                            }
                            if (expired) {
                                runOnUiThread(new ShowToastOneRunnable(this));
                                break hide;
                            }
                            // Decoding the user's own icon shows a toast and goes to the fallback
                            // instead of opening a detail view.
                            if (User.getInstance().getDranelioId().equals(icon.getDranelioId())) {
                                runOnUiThread(new ShowToastTwoRunnable(this));
                                break hide;
                            }

                            // Opens the sheet with the icon, marked as needing a request, and
                            // auto-opens the new decode result detail. The return skips the
                            // fallback sheet.
                            fragmentId = R.id.tab_icon;
                            tabManager.highlightTab(fragmentId);
                            DranelioStackFragment stackFragment = new DranelioStackFragment(this);
                            mainFragment = new WebViewFragment();
                            stackFragment.setCallFragment(mainFragment);
                            Bundle nbundle = buildSheetArguments(null);
                            nbundle.putSerializable("icon", icon);
                            nbundle.putBoolean("needIconRequest", true);
                            nbundle.putString("_intent_labbel_from", "From_Share");
                            stackFragment.setArguments(nbundle);
                            stackFragment.appendAutoCallFragment(new IconDetailNewDecodeResultFragment());
                            stackFragment.startFragmentWithoutBackStack();
                            return;
                        }
                        // For type 5 a Dranelio URL opens the sheet unless sheetLoaded is set;
                        // with no URL, control reaches the fallback. Other failed parses show the
                        // unknown-type toast before the fallback.
                        if (pr.getDataType() == 5) {
                            String url = BarcodeIconUtils.extractDranelioUrl(pr);
                            if (url != null) {
                                if (!sheetLoaded) showSheetFragment();
                                return;
                            }
                        } else {
                            try {
                                Toast.makeText(getApplicationContext(), R.string.home_tab_decode_error_unknown_type, Toast.LENGTH_SHORT).show();
                            } catch (Throwable e) {
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logError(e);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.home_tab_decode_error, Toast.LENGTH_SHORT).show();
            }

            // Fallback for every image case that did not return: the plain sheet with no icon,
            // started without a back-stack entry.
            fragmentId = R.id.tab_icon;
            tabManager.highlightTab(fragmentId);
            DranelioStackFragment stackFragment = new DranelioStackFragment(this);
            mainFragment = new WebViewFragment();
            stackFragment.setCallFragment(mainFragment);
            WebUIConnector.WebUIRequest req = WebUIConnector.createSheetRequest();
            Bundle nbundle = new Bundle();
            nbundle.putString("url", req.url);
            nbundle.putBoolean("nav", false);
            nbundle.putBoolean("fromTab", true);
            nbundle.putString("post", req.post);
            stackFragment.setArguments(nbundle);
            stackFragment.startFragmentWithoutBackStack();


        } else if (mUri != null) {

            // The URI text is fed to the barcode parser as raw bytes, with symbol type 1, so a
            // link is handled like a scanned code.
            LogManager.getInstance().addLogByBoot("Boot_Share", "Web");
            DecodeResult decodeResult = new DecodeResult();
            decodeResult.rawBytes = mUri.toString().getBytes();
            hide:
            {
                try {
                    try {
                        if (SettingsV4.getInstance().isVibration()) {
                            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                        }
                    } catch (Exception e) {
                        DebugLog.logError(e);
                    }
                    ParseResult pr = DranelioParser.parseBarcode(decodeResult.rawBytes);
                    pr.setSymbolType(1);
                    // A failed parse or type 5 first tries to pull a Dranelio URL; if one is
                    // found, the sheet opens unless sheetLoaded is set, and the method returns.
                    if (pr == null || pr.isFailed() || pr.getDataType() == 5) {
                        String url = BarcodeIconUtils.extractDranelioUrl(pr);
                        if (url != null) {
                            if (!sheetLoaded) showSheetFragment();
                            return;
                        }
                    }
                    if (!pr.isFailed()) {
                        if (pr.getDataType() != 5) {
                            if (pr.getItems().length == 0) {
                                Toast.makeText(getApplicationContext(), R.string.home_tab_decode_error, Toast.LENGTH_SHORT).show();
                                break hide;
                            }
                            BaseIconV4 icon = BarcodeIconUtils.buildIcon(pr);
                            icon.getSource().setType("Web");
                            boolean expired = false;
                            try {
                                if (icon.getType().equals("Profile")) {
                                    expired = DateUtil.isExpired(icon.getOpTime());
                                }
                            } catch (Exception e) {
                                expired = true;
                            }
                            if (expired) {
                                runOnUiThread(new ShowToastThreeRunnable(this));
                                break hide;
                            }

                            if (User.getInstance().getDranelioId().equals(icon.getDranelioId())) {
                                runOnUiThread(new ShowToastFourRunnable(this));
                                break hide;
                            } else if (icon.hasDranelioId()) {
                                fragmentId = R.id.tab_icon;
                                tabManager.highlightTab(fragmentId);
                                DranelioStackFragment stackFragment = new DranelioStackFragment(this);
                                mainFragment = new WebViewFragment();
                                stackFragment.setCallFragment(mainFragment);
                                Bundle nbundle = buildSheetArguments(null);
                                HashMap<String, Object> opts = new HashMap<String, Object>();
                                opts.put("icon", icon);
                                opts.put("needIconRequest", true);
                                stackFragment.setArguments(nbundle);
                                stackFragment.appendAutoCallFragment(new IconDetailNewDecodeResultFragment(), opts);
                                stackFragment.startFragmentWithoutBackStack();
                                return;
                            }
                        }
                    } else {
                        if (pr.getDataType() != 5) {
                            try {
                                Toast.makeText(getApplicationContext(), R.string.home_tab_decode_error_unknown_type, Toast.LENGTH_SHORT).show();
                            } catch (Throwable e) {
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logError(e);
                }
            }

            // Every URI case that did not return ends here, where the launcher value picks the tab
            // instead of forcing the sheet as the image branch does. Example: launcher 3 opens
            // MoreFragment under the notification tab.
            switch (launcher) {
                case 2:
                    DebugLog.printDebug("Launch icon book!!");
                    this.fragmentId = R.id.tab_icon;
                    mainFragment = new WebViewFragment();
                    bundle = buildSheetArguments(null);
                    mainFragment.setArguments(bundle);
                    tabManager.highlightTab(fragmentId);
                    LogManager.getInstance().addLogByBoot("Boot_Sheet", "");
                    break;
                case 3:
                    this.fragmentId = R.id.tab_notification;
                    mainFragment = new MoreFragment();
                    tabManager.highlightTab(fragmentId);
                    break;
                case 1:
                case 0:
                default:
                    DebugLog.printDebug("Launch camera!!");
                    this.fragmentId = R.id.tab_home;
                    mainFragment = new CameraFragment();
                    tabManager.highlightTab(fragmentId);
                    LogManager.getInstance().addLogByBoot("Boot_Camera", "");
                    break;
            }
            // Initial the contentContainer.
            FragmentManager mFM = super.getFragmentManager();
            FragmentTransaction ft = mFM.beginTransaction();
            ft.replace(R.id.contentContainer, mainFragment);
            ft.commit();
            setInternalFragment(mainFragment);


        } else {

            if (fromStatusBar) {
                LogManager.getInstance().addLogByBoot("Boot_Status", "");
            }
            if (fromShortCut) {
                LogManager.getInstance().addLogByBoot("Boot_Shortcut", "");
            }

            // On a fresh start a fragment is chosen and added; when restoring, only fragmentId is
            // read back and highlighted, and no fragment is added here.
            if (savedInstanceState == null) {
                if (fromShortCut || fromStatusBar) {
                    String reportStr = "Shortcut";

                    if (fromStatusBar) {
                        DebugLog.printDebug("通知からの起動です");

                        // For local notifications the "type" extra becomes the report origin;
                        // other status-bar launches report "Notification", and shortcuts report
                        // "Shortcut". The value is passed as the origin of the icon-detail request
                        // below.
                        boolean b = bundle.getBoolean("fromLocalNotify", false);

                        if (b) reportStr = bundle.getString("type");
                        else reportStr = "Notification";
                    } else if (fromShortCut) {
                        DebugLog.printDebug("ショートカットからの起動です");
                        reportStr = "Shortcut";
                    }

                    DebugLog.printDebug(" dranelioId: " + bundle.getString("dranelioId"));
                    DebugLog.printDebug(" type: " + bundle.getString("type"));

                    // A LOCOBO type opens the sheet, unless sheetLoaded is set; any other type
                    // opens the icon detail for the "dranelioId" extra. Both set launcher to 2, so
                    // the help check below does not fire.
                    if (CommonType.TYPE_LOCOBO.equals(typeOnDecode)) {
                        if (!sheetLoaded) {
                            launcher = 2;
                            this.fragmentId = R.id.tab_icon;
                            mainFragment = new WebViewFragment();
                            bundle = buildSheetArguments(null);
                            mainFragment.setArguments(bundle);
                        }
                    } else {
                        launcher = 2;
                        this.fragmentId = R.id.tab_icon;
                        mainFragment = new WebViewFragment();
                        WebUIConnector.WebUIRequest wurl = WebUIConnector.createIconDetailRequestWithFrom(bundle.getString("dranelioId"), reportStr, null);
                        bundle = new Bundle();
                        bundle.putString("url", wurl.url);
                        bundle.putBoolean("nav", false);
                        bundle.putBoolean("fromTab", true);
                        bundle.putString("post", wurl.post);
                        mainFragment.setArguments(bundle);
                    }

                    tabManager.highlightTab(fragmentId);
                } else {
                    switch (launcher) {
                        case 2:
                            this.fragmentId = R.id.tab_icon;
                            mainFragment = new WebViewFragment();
                            bundle = buildSheetArguments(null);
                            mainFragment.setArguments(bundle);
                            tabManager.highlightTab(fragmentId);
                            LogManager.getInstance().addLogByBoot("Boot_Sheet", "");
                            break;
                        case 3:
                            this.fragmentId = R.id.tab_notification;
                            mainFragment = new MoreFragment();
                            tabManager.highlightTab(fragmentId);
                            break;
                        case 1:
                        case 0:
                        default:
                            this.fragmentId = R.id.tab_home;
                            mainFragment = new CameraFragment();
                            tabManager.highlightTab(fragmentId);
                            LogManager.getInstance().addLogByBoot("Boot_Camera", "");
                            break;
                    }
                }

                // The help screen is posted only for launcher 4 under a Japanese locale before the
                // first LOCOBO help was shown, and in that case no fragment is added here. Because
                // a stored 4 was reset to 0, only a "launch" extra of 4 can reach this.
                boolean shown = false;
                if (launcher == 4 && ActionUtil.isJapaneseLocale()) {
                    if (!SettingsV4.getInstance().isFirstLocoboShown()) {
                        shown = true;
                        uiHandler.post(new ShowHelpRunnable(this));
                    }
                }

                if (!shown) {
                    // Initial the contentContainer.
                    FragmentManager mFM = super.getFragmentManager();
                    FragmentTransaction ft = mFM.beginTransaction();
                    ft.replace(R.id.contentContainer, mainFragment);
                    ft.commit();
                    setInternalFragment(mainFragment);
                }
            } else {
                // A missing key reads as 0, and any value of 0 or less falls back to the sheet
                // tab.
                fragmentId = savedInstanceState.getInt(this.getClass().getSimpleName() + "currentFlagmentId");
                if (fragmentId <= 0) {
                    fragmentId = R.id.tab_icon;
                }
                tabManager.highlightTab(fragmentId);
            }
        }

        DebugLog.logWithTimestamp("MainActivity::onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing is unbound after super.onDestroy; the cleanup left pending by onPause is then
        // run once, with exceptions ignored and the field cleared in finally.
        BillingManager.getInstance().unbind(this);
        this.contentContainer = null;
        if (pendingResumeTask != null) {
            try {
                pendingResumeTask.run();
            } catch (Exception ex) {
                // ignore
            } finally {
                pendingResumeTask = null;
            }
        }
        DebugLog.logWithTimestamp("MainActivity::onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logWithTimestamp("MainActivity::onPause");
        // Deactivated here and reactivated in onResume, so connect responses are only handled
        // while the activity is in the foreground.
        this.getConnectController().deactivate();
        try {
            // History, settings and logs are saved between LocalStorageV4.enable and disable; an
            // exception anywhere in these steps is printed, and the remaining steps are skipped.
            LocalStorageV4.enable();
            HistoryManager.getInstance().saveIfNecessary();
            SettingsV4.getInstance().saveIfNecessary();
            LogManager.getInstance().save();
            LocalStorageV4.disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // WebView.pauseTimers acts on every WebView in the process, so a temporary WebView is
            // enough; onResume calls resumeTimers the same way.
            new WebView(this).pauseTimers();
        } catch (Exception e) {
        }
        clickLockUntil = 0;
        // After the exit screen, a WebView internal fragment with immediateResume set is destroyed
        // and cleanup runs now; without the flag the fragment receives cleanup as its destroy
        // callback. Other fragments store cleanup as pendingResumeTask, run it now when
        // immediateResume is set, and otherwise leave it for onDestroy with a 300 ms delay value.
        if (returnedFromExit) {
            Runnable r = new MainCleanupRunnable(this);
            try {
                if (internalFragment != null && internalFragment instanceof WebViewFragment) {
                    resumeDelayMillis = 0;
                    if (immediateResume) {
                        try {
                            ((WebViewFragment) internalFragment).onRefresh().destroyAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        r.run();
                        pendingResumeTask = null;
                    } else {
                        ((WebViewFragment) internalFragment).setDestroyCallback(r);
                    }
                } else {
                    pendingResumeTask = r;
                    if (immediateResume) {
                        resumeDelayMillis = 0;
                        pendingResumeTask.run();
                        pendingResumeTask = null;
                    } else {
                        resumeDelayMillis = 300;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logWithTimestamp("MainActivity::onResume()");

        // Coming back from a confirmed exit, the finish runnable is posted instead of resuming
        // WebView timers, and immediateResume makes the next onPause clean up at once.
        if (returnedFromExit) {
            immediateResume = true;
            uiHandler.post(new MainFinishRunnable(this));
        } else {
            try {
                new WebView(this).resumeTimers();
            } catch (Exception e) {
            }
        }
        this.getConnectController().activate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * True only when popFragmentBackStack found the TAG_BACK fragment and popped one entry.
     */
    @Override
    public final boolean isConnectable() {
        return this.popFragmentBackStack(false);
    }

    /**
     * Replaces the content for the given tab id, then highlights fragmentId and closes an open
     * bottom panel. Re-selecting the QR, board, notification or home tab does nothing, except home
     * when fromHome is true. Sheet, create, feed and history are rebuilt on every tap.
     */
    public final void selectTab(int buttonId, boolean fromHome) {
        boolean doExecution = true;
        // Back stackをPop
        if (fromHome) popFragmentBackStack(true);
        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();

        switch (buttonId) {

            // Lays the overlay out to the full screen size and posts a second relayout after 10
            // ms; no fragment is replaced.
            case R.id.topRelayout: {
                int width = MyApplication.getInstance().getDisplayInfo().screenWidth;
                int height = MyApplication.getInstance().getDisplayInfo().screenHeight;
                overlayLayout.layout(0, 0, width, height);
                overlayLayout.invalidate();
                new Handler().postDelayed(new OverlayRelayoutTask(this), 10);
                doExecution = false;
                break;
            }
            case R.id.tab_create:
                mainFragment = new WebViewFragment();
                WebUIConnector.WebUIRequest req = WebUIConnector.createIconCreateRequest();
                Bundle i = new Bundle();
                i.putString("url", req.url);
                i.putBoolean("nav", false);
                i.putBoolean("fromTab", true);
                i.putString("post", req.post);
                mainFragment.setArguments(i);
                mFT.replace(R.id.contentContainer, mainFragment);
                fragmentId = R.id.tab_create;
                LogManager.getInstance().addLogByViewCounts("Create", "");
                break;
            case R.id.tab_qrcreate:
                if (this.fragmentId != R.id.tab_qrcreate) {
                    mainFragment = new QRMakerFragment();
                    mFT.replace(R.id.contentContainer, mainFragment);
                    fragmentId = R.id.tab_qrcreate;
                    LogManager.getInstance().addLogByActiveQRFragment(null);
                } else {
                    doExecution = false;
                }
                break;
            // Tapping the sheet tab clears its new mark and refreshes the badge before reloading
            // the sheet.
            case R.id.tab_icon:
                SettingsV4.getInstance().resetNewMark_iconSheet();
                refreshSheetMark();
                mainFragment = new WebViewFragment();
                Bundle sheetBundle = buildSheetArguments(null);
                mainFragment.setArguments(sheetBundle);
                mFT.replace(R.id.contentContainer, mainFragment);
                fragmentId = R.id.tab_icon;
                LogManager.getInstance().addLogByActiveSheetFragment(null);
                break;
            case R.id.tab_board:
                if (this.fragmentId != R.id.tab_board) {
                    mainFragment = new BoardFragment();
                    mFT.replace(R.id.contentContainer, mainFragment);
                    fragmentId = R.id.tab_board;
                    LogManager.getInstance().addLogByActiveBoardFragment(null);
                } else {
                    doExecution = false;
                }
                break;
            case R.id.tab_twitter:
                mainFragment = new WebViewFragment();
                Bundle feedBundle = buildFeedArguments(null);
                mainFragment.setArguments(feedBundle);
                mFT.replace(R.id.contentContainer, mainFragment);
                fragmentId = R.id.tab_twitter;
                LogManager.getInstance().addLogByActiveFeedFragment(null);
                break;
            // The notice mark is cleared even when the notification tab is already showing.
            case R.id.tab_notification:
                SettingsV4.getInstance().resetNewMark_notice();
                refreshMarks();
                if (this.fragmentId != R.id.tab_notification) {
                    mainFragment = new MoreFragment();
                    mFT.replace(R.id.contentContainer, mainFragment);
                    fragmentId = R.id.tab_notification;
                    LogManager.getInstance().addLogByActiveMenuFragment(null);
                } else {
                    doExecution = false;
                }
                break;
            case R.id.tab_home:
                if (fromHome || this.fragmentId != R.id.tab_home) {
                    mainFragment = new CameraFragment();
                    mFT.replace(R.id.contentContainer, mainFragment);
                    fragmentId = R.id.tab_home;
                    LogManager.getInstance().addLogByActiveCameraFragment(null);
                } else {
                    doExecution = false;
                }
                break;
            case R.id.tab_history:
                mainFragment = new HistoryFragment();
                mFT.replace(R.id.contentContainer, mainFragment);
                fragmentId = R.id.tab_history;
                LogManager.getInstance().addLogByActiveHistoryFragment();
                break;
            default:
                doExecution = false;
                break;
        }
        // The transaction is committed even when nothing was added; pending transactions are only
        // executed when a fragment was replaced.
        mFT.commit();
        if (doExecution) mFM.executePendingTransactions();
        tabManager.highlightTab(fragmentId);

        if (findViewById(R.id.bottomContainer).getVisibility() == View.VISIBLE) {
            findViewById(R.id.bottomContainer).startAnimation(slideOutAnimation);
        }
    }

    /**
     * The notice badge and the More badge both follow the same notice flag, so they are always
     * shown or hidden together.
     */
    public final void refreshMarks() {
        this.refreshSheetMark();
        if (SettingsV4.getInstance().hasNewMark_notice()) {
            this.setNoticeMarkVisibility(View.VISIBLE);
            this.setMoreMarkVisibility(View.VISIBLE);
        } else {
            this.setNoticeMarkVisibility(View.INVISIBLE);
            this.setMoreMarkVisibility(View.INVISIBLE);
        }
    }

    /**
     * With back=true the board is tagged TAG_BACK and pushed on the back stack, leaving fragmentId
     * and the tab highlight unchanged. Otherwise it replaces the content as the board tab. A null
     * bundle counts as back=false.
     */
    public final void showBoardFragment(final Bundle b) {

        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();
        mainFragment = new BoardFragment();
        boolean back = false;
        if (b != null) {
            mainFragment.setArguments(b);
            back = b.getBoolean("back");
        }
        if (back) {
            mFT.replace(R.id.contentContainer, mainFragment, TAG_BACK);
            mFT.addToBackStack(null);
        } else {
            mFT.replace(R.id.contentContainer, mainFragment);
            fragmentId = R.id.tab_board;
        }

        mFT.commit();
        mFM.executePendingTransactions();
    }

    /**
     * Opens the sheet with the given options and sets fragmentId, but does not call highlightTab,
     * so callers refresh the tab bar themselves.
     */
    public final void showSheetWithParams(HashMap<String, Object> opts) {
        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();

        mainFragment = new WebViewFragment();
        Bundle bundle = buildSheetArguments(opts);
        mainFragment.setArguments(bundle);
        mFT.replace(R.id.contentContainer, mainFragment);
        fragmentId = R.id.tab_icon;

        mFT.commit();
        mFM.executePendingTransactions();
    }

    /**
     * Same as showSheetWithParams for the feed tab; no back-stack entry is added and the tab bar
     * is not restyled here.
     */
    public final void showFeedWithParams(HashMap<String, Object> opts) {
        FragmentManager mFM = super.getFragmentManager();
        FragmentTransaction mFT = mFM.beginTransaction();

        mainFragment = new WebViewFragment();
        Bundle bundle = buildFeedArguments(opts);
        mainFragment.setArguments(bundle);
        mFT.replace(R.id.contentContainer, mainFragment);
        fragmentId = R.id.tab_twitter;

        mFT.commit();
        mFM.executePendingTransactions();
    }

    /**
     * BackStackをpopする
     *
     * @param closeAll 全て閉じる場合は true
     */
    public final boolean popFragmentBackStack(boolean closeAll) {
        // Nothing is popped while isRetryable is true, and the result is true only when a TAG_BACK
        // fragment was found.
        boolean retval = false;
        if (!this.isRetryable()) {
            FragmentManager mFM = super.getFragmentManager();
            if (mFM.getBackStackEntryCount() > 0) {
                // Drop entries marked not_popback / not_popback_ex from the top of the stack
                while (true) {
                    int idx = mFM.getBackStackEntryCount();
                    if (idx > 0) {
                        FragmentManager.BackStackEntry backBack = mFM.getBackStackEntryAt(idx - 1);
                        if (backBack.getName() == null) {
                            break;
                        } else if (backBack.getName().equals("not_popback")) {
                            try {
                                mFM.popBackStackImmediate();
                            } catch (Throwable e) {
                            }
                            continue;
                        } else if (backBack.getName().equals("not_popback_ex")) {
                            if (idx > 1) {
                                if (mFM.getBackStackEntryAt(idx - 2).getName() == null) {
                                    try {
                                        mFM.popBackStackImmediate();
                                    } catch (Throwable e) {
                                    }
                                    continue;
                                }
                            }
                        }
                    }
                    break;
                }
            }

            // closeAll pops down to and including the first entry, which empties the stack;
            // otherwise one entry is popped. retval is set before popping, so it stays true even
            // if the pop throws.
            Fragment f = mFM.findFragmentByTag(TAG_BACK);
            DebugLog.logWithTimestamp("currentFragmentId=" + fragmentId + "  count=" + mFM.getBackStackEntryCount());
            DebugLog.logWithTimestamp(">>result=" + (f != null));

            if (f != null) {
                this.setHomeButtonEnabled(false);
                if (closeAll) {
                    mFM.popBackStackImmediate(mFM.getBackStackEntryAt(0).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    retval = true;
                } else {
                    try {
                        retval = true;
                        mFM.popBackStackImmediate();
                    } catch (Throwable e) {
                    }
                }
            } else {
                // Without a TAG_BACK fragment, closeAll still empties the stack, but false is
                // returned.
                if (mFM.getBackStackEntryCount() > 0 && closeAll) {
                    mFM.popBackStackImmediate(mFM.getBackStackEntryAt(0).getId(),
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        return retval;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger lift anywhere slides a visible panel out unless toolbarPinned is set; the
        // event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            switch (findViewById(R.id.bottomContainer).getVisibility()) {
                case View.VISIBLE:
                    if (!toolbarPinned) {
                        findViewById(R.id.bottomContainer).startAnimation(slideOutAnimation);
                    }
                    break;
                case View.INVISIBLE:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.printDebug("Main::onActivityResult:  " + requestCode + "=" + resultCode);

        // Request 1001 goes only to the billing listener, and fragments never see it.
        if (requestCode == 1001) {
            BillingResultListener listener = BillingManager.getInstance().getOnceBillingResultListener();
            if (listener != null) {
                listener.onResult(resultCode, data);
            }
        } else {
            // The main fragment sees every other result first, whatever its result code.
            if (this.mainFragment != null) {
                this.mainFragment.handleActivityResult(requestCode, resultCode, data);
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 13) {
                    MyApplication.getInstance().connected = true;
                    returnedFromExit = true;
                } else if (data != null) {
                    // File-upload and callback results also go to the internal fragment, but not
                    // when it is the same object as mainFragment, so one fragment never receives
                    // the same result twice.
                    if ((data.getBooleanExtra("fileUpload", false) || data.hasExtra("callback")) && internalFragment != null) {
                        if (mainFragment == null || !mainFragment.equals(internalFragment)) {
                            try {
                                DebugLog.printDebug(">>call: " + data.getBooleanExtra("fileUpload", false) + "  class=" + internalFragment.getClass().getSimpleName());
                                internalFragment.handleActivityResult(requestCode, resultCode, data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

}
