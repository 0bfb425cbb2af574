/*
 * Common base class that the app's dialog fragments extend.
 */
package jp.dranelio.jp_barcodereader.dialogfragment;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
