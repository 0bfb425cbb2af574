/*
 * Lets the user type free text and turn it into a QR code. The shared action button stores the
 * text as a type 3 history entry and opens QRDisplayFragment with the text as both caption and
 * freetext. The soft keyboard is shown on resume and hidden on pause.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.basic.LocalEditText;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.util.DateUtil;

public class QREditForFreeTextFragment extends BaseFragment implements View.OnClickListener {

    protected ViewGroup contentView;
    protected LocalEditText textInput;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button1: {

                String text = textInput.getText().toString();
                // Empty input does nothing: no history entry and no navigation.
                if (text != null && text.length() > 0) {

                    // QR表示画面へ
                    QRDisplayFragment fragment = new QRDisplayFragment();
                    Bundle args = new Bundle();
                    args.putString("caption", text);

                    args.putString("freetext", text);

                    // Type 3, with the text as both caption and raw data; QRHistoryFragment
                    // reopens type 3 entries by passing the raw data as freetext.
                    QRHistoryData historyData = new QRHistoryData(3, DateUtil.currentIsoTimestamp(), text, text);

                    QRHistoryManager.getInstance().addData(historyData);

                    // A failed save is ignored, so the QR screen opens anyway.
                    try {
                        QRHistoryManager.getInstance().save();
                    } catch (Exception e) {
                    }

                    this.showFragmentWithTag(fragment, "test", args);
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(true);
        ((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);

        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(this);
        ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.create_qr);
        ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.BLACK);

        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_qr_edit_for_free_text, container, false);

        textInput = (LocalEditText) contentView.findViewById(R.id.text);

        return contentView;
    }

    /**
     * Detaches this fragment from the shared action button and hides it before the view is
     * released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(null);
        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.GONE);

        MyApplication.releaseView(contentView);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard through the input's window token, then blocks this thread for 200 ms;
        // an interrupt only ends the wait early.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.qr_edit_for_free_text_title));

        // Focus comes first so that showSoftInput targets this input.
        textInput.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(textInput, 0);

    }

}
