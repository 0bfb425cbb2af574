/*
 * Posted by ResponseHandlerRunnable when a response has no page information, it presses back on
 * the fragment's activity and skips this when the fragment is detached.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;

final class ActivityBackRunnable implements Runnable {
    final ResponseHandlerRunnable parent;

    ActivityBackRunnable(ResponseHandlerRunnable cls){
        parent = cls;
    }

    @Override
    public void run() {
        Activity activity  = parent.fragment.getActivity();
        //windowのbackbuttonではなく、activityのbackbuttonを使用
        if(activity != null){
            activity.onBackPressed();
        }
    }
}
