/*
 * Debug screen with five vertically stacked buttons, each wired to its own test listener.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Debug menu "TestDisplay": five test buttons, each with its own listener.
 */
public class TestActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final View.OnClickListener[] listeners = new View.OnClickListener[] {
                new TestClickListenerOne(this),
                new TestClickListenerTwo(this),
                new TestClickListenerThree(this),
                new TestClickListenerFour(this),
                new TestClickListenerFive(this)};
        // Labels are 1-based: index 0 becomes "Test 1" and runs TestClickListenerOne.
        for (int i = 0; i < listeners.length; i++) {
            final Button button = new Button(this);
            button.setText("Test " + (i + 1));
            button.setOnClickListener(listeners[i]);
            // Each button takes the full width and its own height.
            layout.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
    }
}
