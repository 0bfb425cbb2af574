/*
 * Submit handler for the web input form. It checks the entered value against the input parameters
 * in a fixed order and stops at the first failure, showing that failure's message in an error
 * dialog. When every check passes it builds the result intent, sets it as an OK result and
 * finishes the activity.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.util.ActionUtil;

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
        // Order matters: an empty required field reports the required message even when a minimum
        // length is also set.
        if (fragment.inputParam.isRequired() && DataWebInputFragment.getInputLength(fragment) == 0) {
            message = fragment.getString(R.string.dranelio_error_message_required);
            DataWebInputFragment.showErrorDialog(fragment, message);
        } else if (fragment.inputParam.hasMinLength() && DataWebInputFragment.getInputLength(fragment) < fragment.inputParam.getMinLength()) {
            message = fragment.getString(R.string.dranelio_error_message_minlength, fragment.inputParam.getMinLength());
            DataWebInputFragment.showErrorDialog(fragment, message);
        } else if (fragment.inputParam.hasMaxLength()
                && fragment.inputParam.getMaxLength() < DataWebInputFragment.getInputLength(fragment)) {
            message = fragment.getString(R.string.dranelio_error_message_maxlength, fragment.inputParam.getMaxLength());
            DataWebInputFragment.showErrorDialog(fragment, message);
        } else if (fragment.inputParam.hasFormat()
                && !ActionUtil.matchesPattern(fragment.primaryEditText.getText()
                .toString(), fragment.inputParam.format)) {

            // The format test reads primaryEditText directly, while the length checks use
            // getInputLength; a custom format error text is shown when present, otherwise the
            // generic format message.
            message = fragment.inputParam.hasFormatError() ? fragment.inputParam.formatError : fragment.getString(R.string.dranelio_error_message_format);
            DataWebInputFragment.showErrorDialog(fragment, message);
        } else if (fragment.inputParam.type_is_password2()
                && !DataWebInputFragment.isPasswordConfirmed(fragment)) {
            message = fragment.getString(R.string.dranelio_error_message_password_confirm);
            DataWebInputFragment.showErrorDialog(fragment, message);
        } else {
            Intent intent = fragment.buildResultIntent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
