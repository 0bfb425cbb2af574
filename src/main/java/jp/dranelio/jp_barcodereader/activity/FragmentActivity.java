/*
 * Plain Activity exposing the framework FragmentManager through fragmentManager().
 */
package jp.dranelio.jp_barcodereader.activity;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public final FragmentManager fragmentManager() {
        return getFragmentManager();
    }

}
