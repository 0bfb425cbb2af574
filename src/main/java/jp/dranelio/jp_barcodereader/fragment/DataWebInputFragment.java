/*
 * Shows a modal form that takes one text value, or a password plus its confirmation, as described
 * by a serialized WebDataInputParam passed in the "param" argument. onCreateView reads that
 * parameter, sets the activity title and the action button's label, inflates one input row, and
 * configures its edit fields by type. It also wires the action and close buttons to listener
 * objects. The static helpers read the two edit fields to report length, check that the
 * confirmation matches and raise an error dialog, and buildResultIntent packs the entered text
 * with the parameter's callback into a result Intent.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.SimpleDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.LocalEditText;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebDataInputParam;

/**
 * ユーザーから入力をもらうモーダルFragment
 */
public class DataWebInputFragment extends BaseFragment {

    /**
     * Main input field, always copied into the result array.
     */
    LocalEditText primaryEditText;
    /**
     * Made visible and read into the result only for the password2 type.
     */
    LocalEditText confirmEditText;
    /**
     * Set from the "param" argument in onCreateView; buildResultIntent and the type checks read it
     * after that.
     */
    WebDataInputParam inputParam;
    private ViewGroup rootView;
    private ViewGroup inputContainer;
    /**
     * Layout-level caption that receives the description text, separate from the caption inside
     * the inflated input row.
     */
    private TextView captionView;
    private LayoutInflater layoutInflater;

    // エラーダイアログを表示する
    static void showErrorDialog(DataWebInputFragment fragment, String message) {
        // The dialog takes its title and message from the arguments Bundle: the title is a fixed
        // resource string, the message is the caller's text. It is shown with a null tag on the
        // fragment's manager.
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", MyApplication.getResourceString(R.string.input_error_title));
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        dialog.show(fragment.getFragmentManager(), null);
    }

    // 入力文字数
    static int getInputLength(DataWebInputFragment fragment) {
        // Counts characters in the main field only; the confirmation field is not read.
        String text = fragment.primaryEditText.getText().toString();
        return text == null ? 0 : text.length();
    }

    // 確認用入力と一致しているか
    static boolean isPasswordConfirmed(DataWebInputFragment fragment) {
        String text = fragment.primaryEditText.getText().toString();
        String confirm = fragment.confirmEditText.getText().toString();
        // Both fields must be non-empty and equal: "abc"/"abc" gives true, ""/"" gives false,
        // "abc"/"abd" gives false.
        return text != null && text.length() != 0 && confirm != null && confirm.length() != 0 && text.equals(confirm);
    }

    /**
     * "array" holds the main text, followed by the confirmation text only for the password2 type,
     * and "callback" carries the parameter's callback unchanged. For example, password2 with "pw"
     * typed twice yields ["pw", "pw"], and any other type yields a one-element array.
     */
    public final Intent buildResultIntent() {
        WebDataInputParam e = inputParam;
        Intent result = new Intent();
        ArrayList<String> data = new ArrayList<String>();
        data.add(primaryEditText.getText().toString());
        if (e.type_is_password2()) {
            data.add(confirmEditText.getText().toString());
        }

        // Stored as a String[] sized exactly to the collected entries rather than as the
        // ArrayList.
        result.putExtra("array", data.toArray(new String[data.size()]));
        result.putExtra("callback", e.callback);

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure below is logged. Setup stops at that point, the close button is wired so the
        // screen can still be left, and rootView is returned in whatever state it reached.
        try {
            // Kept in a field for inflating the input row further down.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_data_web_input, container, false);

            // パーツ初期化
            inputContainer = (ViewGroup) rootView.findViewById(R.id.data_web_input_container);
            captionView = (TextView) rootView.findViewById(R.id.web_data_input_caption);

            // A missing parameter, title or submit label each throws into the catch below, which
            // hides the action button.
            inputParam = (WebDataInputParam) getArguments().getSerializable("param");
            if (inputParam == null) throw new Exception("WebDataInputParam null");

            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();

            // Title設定
            String title = inputParam.title;
            if (title == null) throw new Exception("Title null");
            activity.setTitle(title);
            // The back button is hidden, so the home button wired below is the way out.
            activity.setBackButtonVisibility(View.GONE);

            // 送信ボタン設定
            String submit = inputParam.submit;
            if (submit == null) throw new Exception("Submit null");

            activity.setActionButtonVisibility(View.VISIBLE);
            activity.getActionButton().setText(submit);
            activity.getActionButton().setTextColor(Color.BLACK);
            // The action button submits; its listener receives both this fragment and the
            // activity.
            activity.getActionButton().setOnClickListener(new ValidateInputClickListener(this, activity));
            // 閉じるボタン
            activity.setHomeButtonEnabled(true);
            activity.getHomeButton().setOnClickListener(new BackClickListener(this, activity));

            // 入力欄/説明文の生成

            final WebDataInputParam e = inputParam;

            // Inflated with no parent, then added to inputContainer once configured.
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.web_data_input_edittext, null);

            // This local shadows the field of the same name: it is the caption inside the input
            // row and is set from caption, while the field is set from desc further down.
            TextView captionView = (TextView) layout.findViewById(R.id.caption);
            if (e.caption != null) captionView.setText(e.caption);

            primaryEditText = (LocalEditText) layout.findViewById(R.id.web_data_input_text);
            if (e.hasPlaceholder()) primaryEditText.setHint(e.placeholder);
            if (e.hasValue()) primaryEditText.setText(e.value);

            confirmEditText = (LocalEditText) layout.findViewById(R.id.web_data_input_text2);
            if (e.hasPlaceholder2()) confirmEditText.setHint(e.placeholder2);

            if (e.type_is_input()) {
                primaryEditText.setSingleLine(true);
                primaryEditText.setMaxLines(1);
            }
            if (e.type_is_textarea()) {
                // The minimum height scales with display density; for example, 120 at
                // scaledDensity 2.0 gives 240 pixels.
                primaryEditText.setMinHeight((int) (120 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
            }
            if (e.type_is_password1()) {
                primaryEditText.setMaxLines(1);
                primaryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Both fields become single-line password inputs, and the confirmation field is made
            // visible.
            if (e.type_is_password2()) {
                primaryEditText.setMaxLines(1);
                primaryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmEditText.setVisibility(View.VISIBLE);
                confirmEditText.setMaxLines(1);
                confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // These input-type checks run after the type checks, so a match replaces whatever
            // input type was set above on the main field, including a password one.
            if (e.inputType_is_Mail()) {
                primaryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            if (e.inputType_is_Tel()) {
                primaryEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            if (e.inputType_is_URL()) {
                primaryEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            }

            if (layout == null) throw new Exception("createInputEditor null");
            inputContainer.addView(layout);

            // 説明文
            if (inputParam.desc != null) {
                // The this. qualifier is needed because the local captionView above shadows the
                // field.
                this.captionView.setText(inputParam.desc);
            }

        } catch (Exception e) {
            DebugLog.logError("DWIF err:" + e.toString());
            BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
            activity.setActionButtonVisibility(View.GONE);
            activity.setHomeButtonEnabled(true);
            activity.getHomeButton().setOnClickListener(new BackClickListener(this, activity));
        }

        return rootView;
    }

}
