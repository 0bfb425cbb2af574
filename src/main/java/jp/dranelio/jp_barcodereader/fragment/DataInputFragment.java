/*
 * Shows a single text-entry screen inflated from a layout, prefilling the edit text from the
 * "text" argument and choosing its hint from the "rid" argument, and lets callers reach the edit
 * text through getEditText.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.basic.LocalEditText;

public class DataInputFragment extends BaseFragment {

    private ViewGroup inputContainer;
    private LocalEditText editText;
    private TextView hintView;

    /**
     * Returns null until onCreateView has run.
     */
    public final LocalEditText getEditText() {
        return editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        inputContainer = (ViewGroup) inflater.inflate(
                R.layout.layout_data_input_frame, container, false);

        editText = (LocalEditText) inputContainer
                .findViewById(R.id.layout_data_input_frame_edittext);
        // The generic hint is the default, replaced below for two rid values.
        editText.setHint(R.string.data_input_edittext_hint);
        hintView = (TextView) inputContainer
                .findViewById(R.id.layout_data_input_frame_hint);

        // The arguments bundle must be set before the view is built; a null bundle throws here.
        final Bundle args = getArguments();
        final String text = args.getString("text");
        // A null or empty text leaves the field empty so the hint shows.
        if ((text != null) && (text.length() > 0)) {
            editText.setText(text);
        }

        // getInt returns 0 for a missing rid, which falls to the default case and keeps the
        // generic hint.
        switch (args.getInt("rid")) {
        case R.string.data_input_project_title:
            editText.setHint(R.string.data_input_project_hint);
            break;
        case R.string.data_input_project_title_en:
            editText.setHint(R.string.data_input_project_hint_en);
            break;
        default:

            break;
        }

        return inputContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The inflated container is handed to MyApplication once the view is gone.
        MyApplication.releaseView(inputContainer);
    }
}
