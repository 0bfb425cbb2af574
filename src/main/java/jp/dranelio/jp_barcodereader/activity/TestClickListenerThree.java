/*
 * Click handler for TestActivity whose onClick body is empty, so a tap on its view has no effect.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.view.View;

final class TestClickListenerThree implements View.OnClickListener {
    final TestActivity activity;

    TestClickListenerThree(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
