/*
 * Shows a short toast with the action_handled string on the activity it was given.
 * ResultBackRunnable posts it after pressing back, and any exception from the toast is dropped.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.norbelor.appcm.R;

final class BackToastRunnable implements Runnable {
    private final Activity activity;
    final ResultBackRunnable parent;

    BackToastRunnable(ResultBackRunnable cls, Activity act){
        parent = cls;
        activity = act;
    }

    @Override
    public void run() {
        try{
            Toast.makeText(activity, R.string.action_handled, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
        }
    }
}
