/*
 * A mediation banner that loads a nend banner with its own fixed spot and key when the mediation
 * label equals NEND_LABEL. requestBannerAd fails early on sizes that fit none of five standard
 * banner sizes, and on unmatched labels. The view is created with the application context and a
 * forwarder built with this instance. destroy releases it only when the last label matched.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdView;

import jp.dranelio.jp_barcodereader.util.DebugLog;

public class MyAdFreePlan implements CustomEventBanner {
	/**
	 * Package-private, so other classes in this package can reach it.
	 */
	CustomEventBannerListener bannerListener;
	private static final String NEND_LABEL = "MyAdFreePlan";

    private static final String NEND_APIKEY = "YOUR_NEND_APIKEY_FREE_PLAN";

    private static final int NEND_SPOT_ID = 166440;

    private String adLabel;
    NendAdView nendAdView;
    private net.nend.android.f nendAdListener = new NendFreePlanBannerForwarder(this);

    /*
     * @see com.google.ads.mediation.customevent.CustomEventBanner#destroy()
     */
    @Override
    public void destroy(){
        // The equals call on the constant handles a null adLabel before any request.
        if (NEND_LABEL.equals(adLabel)) {
            if (nendAdView != null) {
                nendAdView.removeListener();
                nendAdView = null;
            }
        }
    }

    @Override
    public void requestBannerAd(CustomEventBannerListener listener,Activity activity,
            String label,String serverParameter,AdSize adSize,MediationAdRequest mediationAdRequest,Object customEventExtra) {
    	bannerListener = listener;
    	DebugLog.printDebug("MyAdFreePlan::requestAd");
        boolean isSuccess = false;
        // A null result from findBestSize means no listed size fits the request.
        if (adSize.findBestSize(AdSize.BANNER,AdSize.IAB_BANNER,AdSize.IAB_LEADERBOARD,AdSize.IAB_MRECT,AdSize.IAB_WIDE_SKYSCRAPER) != null){
	        isSuccess = true;
        }
        if (!isSuccess){
	        listener.onFailedToReceiveAd();
        } else {
	        adLabel = label;
	        // The label must not be null; any other label reports failure without creating a view.
	        if(adLabel.equals(NEND_LABEL)){
	            nendAdView = new NendAdView(activity.getApplicationContext(), NEND_SPOT_ID, NEND_APIKEY);
	            nendAdView.setListener(nendAdListener);
	            nendAdView.loadAd();
	        }else{
	            listener.onFailedToReceiveAd();
	        }
        }
    }
}
