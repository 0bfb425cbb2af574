/*
 * Either resizes the preview surface in place or adds it to the preview container with the given
 * layout parameters. Any exception becomes an error toast and finish, posted to the UI handler.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.widget.LinearLayout;

final class PreviewAttachRunnable implements Runnable {
    final VideoRecordActivity activity;
    private final LinearLayout.LayoutParams layoutParams;
    private final boolean useLayoutParams;

    PreviewAttachRunnable(VideoRecordActivity activity, boolean useLayoutParams, LinearLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.useLayoutParams = useLayoutParams;
        this.layoutParams = layoutParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // true assumes the surface already sits in a layout. false assumes it has no parent,
            // because adding a view that already has a parent throws.
            if (this.useLayoutParams) {
                this.activity.surfaceView.setLayoutParams(this.layoutParams);
            } else {
                this.activity.previewContainer.addView(this.activity.surfaceView, this.layoutParams);
            }
        } catch (Exception e) {
            this.activity.uiHandler.post(new PreviewAttachErrorRunnable(this));
        }
    }
}
