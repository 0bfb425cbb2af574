/*
 * Hosts a DataInputFragment for editing one text value and returns it to the caller. The launching
 * intent's "rid" picks the screen title and is passed to the fragment along with the initial
 * "text". Pressing the OK action button puts the edited text back into that same intent under
 * "text" and finishes with RESULT_OK.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.fragment.DataInputFragment;

public class DataInputActivity extends BaseFragmentActivity implements View.OnClickListener {

    /** Data input fragment */
    private DataInputFragment inputFragment;

    /** Intent */
    private Intent intent;

    /** Request ID */
    private int requestId;

    /** Initial text */
    private String initialText;

    @Override
    public void onClick(View view) {
        // Only action_button1 is handled; the home button has its own listener set in onCreate.
        switch (view.getId()) {
            case R.id.action_button1:
                // Return the entered text to the caller
                final String text = inputFragment.getEditText().getText().toString();

                // The result is written into the intent that launched this activity and returned
                // via setResult.
                intent.putExtra("text", text);
                setResult(RESULT_OK, intent);
                this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        requestId = intent.getIntExtra("rid", 0);
        initialText = intent.getStringExtra("text");
        // A missing or zero "rid" finishes the activity before any view is set up.
        if (requestId == 0) {
            finish();
        } else {

            setContentView(R.layout.layout_home_fragment);

            initViews(this);

            // The request id doubles as the string resource id for the title.
            setTitle(MyApplication.getResourceString(requestId));
            setHomeButtonEnabled(true);
            setBackButtonVisibility(View.GONE);
            setActionButtonVisibility(View.VISIBLE);

            getActionButton().setText(R.string.ok);
            getActionButton().setTextColor(Color.BLACK);

            getActionButton().setOnClickListener(this);
            getHomeButton().setOnClickListener(new DataInputBackClickListener(this));

            inputFragment = new DataInputFragment();

            final Bundle bundle = new Bundle();
            bundle.putString("text", initialText);
            bundle.putInt("rid", requestId);
            // The fragment gets the initial text and request id through its argument bundle.
            openFragment(inputFragment, null, false, bundle);
        }
    }

}
