package jp.dranelio.jp_barcodereader.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import jp.dranelio.jp_barcodereader.AppStart;
import jp.dranelio.jp_barcodereader.AppTestRunner;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.billing.BillingManager;
import jp.dranelio.jp_barcodereader.fragment.WebViewFragment;
import playbilling.PlayBillingService;
import stubshadows.ShadowPostingWebView;

/** The purchase command and the pending-item check, over the billing stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "ja")
public class BillingJobsTest {
    private static final String BUY = "iconitpf://cmd/purchase?productId=m100&token=T1&callback=cb";
    private static final String NO_SERVICE = "課金の接続に失敗しています";

    /** Play set to paid (test code only): a buy ends with a purchase, and items can be owned. */
    static final class PaidPlay extends PlayBillingService {
        /** The payload a purchase carries; null: the one the app asked with. */
        String payload;

        synchronized void own(String sku, String developerPayload) {
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("orderId", "GPA." + sku);
            data.put("packageName", RuntimeEnvironment.getApplication().getPackageName());
            data.put("productId", sku);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("developerPayload", developerPayload);
            data.put("purchaseToken", "token-" + sku);
            owned.put("token-" + sku, new String[] { sku, JSON.encode(data), "" });
        }

        synchronized List<String> ownedSkus() {
            List<String> skus = new ArrayList<String>();
            for (String[] item : owned.values()) {
                skus.add(item[0]);
            }
            return skus;
        }

        @Override
        protected synchronized Intent buy(String packageName, String sku, String developerPayload) {
            own(sku, payload != null ? payload : developerPayload);
            String[] item = owned.get("token-" + sku);
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", item[1])
                    .putExtra("INAPP_DATA_SIGNATURE", item[2]);
        }
    }

    /** Unpaid: the buy ends without a purchase and the page's callback gets NG. */
    @Test
    public void purchaseUnpaidAnswersNg() throws Exception {
        MainActivity main = new AppStart().main();
        WebViewUI ui = posted(sheet(main));
        buy(main, ui);
        assertTrue(answered(ui, "NG"));
    }

    /** Paid: the purchase is confirmed with purchase/, consumed, and the callback gets OK. */
    @Test
    public void purchasePaidIsConfirmedConsumedAndAnswersOk() throws Exception {
        AppStart app = new AppStart();
        PaidPlay play = install(new PaidPlay());
        MainActivity main = app.main();
        WebViewUI ui = posted(sheet(main));
        buy(main, ui);
        assertTrue(answered(ui, "OK"));
        assertTrue(recorded(app).contains("\"token-m100\""));
        assertTrue(play.ownedSkus().isEmpty());
    }

    /** A web-UI load binds billing, finds no owned items and the page loads. */
    @Test
    public void pageLoadsAfterTheBillingCheck() throws Exception {
        MainActivity main = new AppStart().main();
        posted(sheet(main));
        assertTrue(BillingManager.getInstance().hasService());
    }

    /** Owned items: m* and android.test* are confirmed and consumed, others kept; then the page loads (each icon page load). */
    @Test
    public void pendingItemsAreConfirmedAndConsumedBeforeThePageLoads() throws Exception {
        AppStart app = new AppStart();
        PaidPlay play = install(new PaidPlay());
        play.own("m200", "P");
        play.own("android.test.purchased", "P");
        play.own("x300", "P");
        MainActivity main = app.main();
        posted(sheet(main));
        assertEquals("[x300]", play.ownedSkus().toString());
        String recorded = recorded(app);
        assertTrue(recorded.contains("\"token-m200\"") && recorded.contains("\"token-android.test.purchased\""));
        assertFalse(recorded.contains("x300"));
        // billing already bound: the next icon page load reads the owned items again
        play.own("m201", "P");
        Thread.sleep(350); // MainActivity drops a tab click within 300 ms of the last
        posted(sheet(main));
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return "[x300]".equals(play.ownedSkus().toString());
            }
        }));
        assertTrue(recorded(app).contains("\"token-m201\""));
    }

    /** A purchase whose developer payload is not the one asked with is refused: NG, nothing sent, kept. */
    @Test
    public void payloadMismatchAnswersNgAndSendsNothing() throws Exception {
        AppStart app = new AppStart();
        PaidPlay play = install(new PaidPlay());
        play.payload = "another";
        MainActivity main = app.main();
        WebViewUI ui = posted(sheet(main));
        buy(main, ui);
        assertTrue(answered(ui, "NG"));
        assertEquals(main.getString(R.string.toast_purchase_failed_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(app.dataDir, "purchases.json").exists());
        assertEquals("[m100]", play.ownedSkus().toString());
    }

    /** Play refuses to sell an item already owned: the modal consumes it instead, and the callback gets nothing. */
    @Test
    public void buyingAnOwnedItemConsumesItInTheModal() throws Exception {
        AppStart app = new AppStart();
        PaidPlay play = install(new PaidPlay());
        play.own("x100", "P");
        WebViewUI ui = posted(sheet(app.main()));
        ui.webViewClient.shouldOverrideUrlLoading(ui.webView, BUY.replace("m100", "x100"));
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return "消費しました".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertTrue(play.ownedSkus().isEmpty());
        assertEquals(null, shadowOf(ui.webView).getLastLoadedUrl());
    }

    /** Outside a Japanese locale the billing check stays out: the page loads and nothing is bound. */
    @Test
    @Config(qualifiers = "en")
    public void outsideJapanPagesLoadWithoutBilling() throws Exception {
        MainActivity main = new AppStart().main();
        posted(sheet(main));
        assertFalse(BillingManager.getInstance().hasService());
    }

    /** No billing service: the page shows its error panel, and a purchase only shows the toast. */
    @Test
    public void noBillingServiceShowsErrorAndRefusesPurchase() throws Exception {
        AppStart app = new AppStart();
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PlayBillingService.ACTION_BIND);
        final WebViewUI ui = sheet(app.main());
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ui.errorContainer.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals(null, post(ui).getLastPostUrl());
        ui.webViewClient.shouldOverrideUrlLoading(ui.webView, BUY);
        assertEquals(NO_SERVICE, ShadowToast.getTextOfLatestToast());
    }

    private static PaidPlay install(PaidPlay play) {
        PlayBillingService.install(RuntimeEnvironment.getApplication(), play);
        return play;
    }

    /** Opens the icon sheet tab and returns its web view. */
    private static WebViewUI sheet(MainActivity main) {
        main.findViewById(R.id.tab_icon).performClick();
        AppStart.idle();
        return ((WebViewFragment) main.getFragmentManager().findFragmentById(R.id.contentContainer)).onRefresh()
                .getTopView();
    }

    private static ShadowPostingWebView post(WebViewUI ui) {
        return (ShadowPostingWebView) Shadow.extract(ui.webView);
    }

    /** Waits until the web view has posted its page. */
    private static WebViewUI posted(final WebViewUI ui) {
        assertTrue(AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return ui.lastUrl.equals(post(ui).getLastPostUrl());
            }
        }));
        return ui;
    }

    /** The page hands its purchase link to the app; Play's buy screen opens and closes. */
    private static void buy(MainActivity main, WebViewUI ui) {
        ui.webViewClient.shouldOverrideUrlLoading(ui.webView, BUY);
        AppStart.idle();
        PlayBillingService.finishBuy(main);
    }

    /** Whether the page's callback got the answer. */
    private static boolean answered(final WebViewUI ui, String answer) {
        final String call = WebCommand.buildJsCall("cb", answer);
        return AppStart.waitFor(new AppStart.Until() {
            public boolean done() {
                return call.equals(shadowOf(ui.webView).getLastLoadedUrl());
            }
        });
    }

    /** The purchases the stub server has recorded. */
    private static String recorded(AppStart app) throws Exception {
        File file = new File(app.dataDir, "purchases.json");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
