package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

/**
 * Validates the input on submit. The first failing rule shows its error and stops; if none fails,
 * the result intent is returned with RESULT_OK.
 */
final class ValidateInputClickListener implements View.OnClickListener {

    final DataWebInputFragment fragment;
    private final BaseFragmentActivity activity;

    ValidateInputClickListener(DataWebInputFragment fragment, BaseFragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String message;
        // Rules run in this order: required, min length, max length, format, password
        // confirmation.
        if (fragment.inputItem.isRequired() && fragment.getInputLength() == 0) {
            message = fragment.getString(R.string.dranelio_error_message_required);
            fragment.showError(message);
        } else if (fragment.inputItem.hasMinLength() && fragment.getInputLength() < fragment.inputItem.getMinLength()) {
            message = fragment.getString(R.string.dranelio_error_message_minlength, fragment.inputItem.getMinLength());
            fragment.showError(message);
        } else if (fragment.inputItem.hasMaxLength()
                && fragment.inputItem.getMaxLength() < fragment.getInputLength()) {
            message = fragment.getString(R.string.dranelio_error_message_maxlength, fragment.inputItem.getMaxLength());
            fragment.showError(message);
        } else if (fragment.inputItem.hasFormat()
                && !ActionUtil.matchesPattern(fragment.inputEdit.getText()
                .toString(), fragment.inputItem.format)) {

            // A custom format error message takes priority over the generic one.
            message = fragment.inputItem.hasFormatError() ? fragment.inputItem.formatError : fragment.getString(R.string.dranelio_error_message_format);
            fragment.showError(message);
        } else if (fragment.inputItem.type_is_password2()
                && !fragment.isPasswordConfirmed()) {
            message = fragment.getString(R.string.dranelio_error_message_password_confirm);
            fragment.showError(message);
        } else {
            Intent intent = fragment.createResultIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            // Finishing returns the intent to the calling activity as its result.
            activity.finish();
        }
    }
}
