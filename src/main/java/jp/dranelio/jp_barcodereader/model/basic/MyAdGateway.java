/*
 * A mediation banner whose nend key and spot come from the server parameter instead of constants.
 * requestBannerAd parses the parameter into static fields, checks the size against five standard
 * banner sizes, and loads a NendAdView only when the label equals NEND_LABEL. Because the key and
 * spot are static, the values from the last successful parse carry over to later requests and to
 * every instance. These include requests whose parameter is null or has no dash.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import net.nend.android.NendAdView;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * サーバパラメータ "APIキー-スポットID" からnendの設定を取得するバナー
 */
public class MyAdGateway implements CustomEventBanner {
	CustomEventBannerListener bannerListener;
	private static final String NEND_LABEL = "MyAdGateway";
    /**
     * Static, so the values are shared by all instances and outlive a single request.
     */
    static String NEND_APIKEY;
    static int NEND_SPOT_ID;

    private String adLabel;
    NendAdView nendAdView;
    private net.nend.android.f nendAdListener = new NendGatewayBannerForwarder(this);

    static {
    	NEND_APIKEY = "";
    	NEND_SPOT_ID = 0;
    }

    /*
     * @see com.google.ads.mediation.customevent.CustomEventBanner#destroy()
     */
    @Override
    public void destroy(){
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
    	DebugLog.printDebug("MyAdGateway::requestAd");
        boolean isSuccess = false;

    	if (serverParameter != null) {
    		// Example: "abc-123" gives key abc and spot 123, and "k-12-x" gives key k and spot 12
    		// with the rest ignored. A key that itself contains a dash would be cut at that dash.
    		String[] val = serverParameter.split("-");
    		if (val.length > 1) {
    			try {
        			NEND_APIKEY = val[0];
        			// The key is assigned before parsing, so a non-numeric second part updates the
        			// key but leaves the previous spot in place.
        			NEND_SPOT_ID = Integer.parseInt(val[1]);
        			DebugLog.printDebug("spot: " + NEND_SPOT_ID);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
    		}
    	}

        if (adSize.findBestSize(AdSize.BANNER,AdSize.IAB_BANNER,AdSize.IAB_LEADERBOARD,AdSize.IAB_MRECT,AdSize.IAB_WIDE_SKYSCRAPER) != null){
	        isSuccess = true;
        }
        if (!isSuccess){
	        listener.onFailedToReceiveAd();
        } else {
	        adLabel = label;
	        // The label must not be null. The view uses whatever key and spot the static fields
	        // hold at this moment.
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
