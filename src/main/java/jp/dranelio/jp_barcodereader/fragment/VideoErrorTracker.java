/*
 * Video player event listener that reports every event whose what code is not -38 as a
 * "[VideoError]" analytics event through MyApplication.
 */
package jp.dranelio.jp_barcodereader.fragment;

import com.norbelor.appcm.view.MovieThymeView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.model.client.ClientInfo;

final class VideoErrorTracker implements com.norbelor.appcm.ThymeViewListener {
    final IconDetailNewDecodeResultFragment fragment;

    VideoErrorTracker(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void onThymeEvent(MovieThymeView mov, int what, int extra){
        if(what != -38){
            String model = ClientInfo.getInstance().device.model;
            // The category names the device model, and the action joins duration, what and extra.
            // For example, 5000, 1 and -1004 give "dur:5000 wh:1 ext:-1004".
            String category   = String.format("Error(%s)", model);
            String action    = String.format("dur:%d wh:%d ext:%d",mov.getDuration(),what,extra);
            MyApplication.getInstance().trackEvent("[VideoError]",category,action);
        }
    }
}
