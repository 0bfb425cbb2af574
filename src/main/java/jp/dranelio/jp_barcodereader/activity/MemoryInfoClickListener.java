/*
 * Toggles a debug overlay in MainActivity that reports memory use. When rootViewController is not
 * dismissing, it dumps the fragment stack and picks a new fortune in the overlay's FortuneView. It
 * then fills three labels with native heap, Java heap and their total in megabytes. After that it
 * calls rootViewController.start in every case, and that call does the showing or hiding.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.os.Debug;
import android.view.View;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.ui.view.FortuneView;

final class MemoryInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    MemoryInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // When the panel is already shown (the next run closes it), the readout is skipped but the
        // toggle below still runs.
        if (!this.activity.rootViewController.isDismissing()) {
            this.activity.dumpFragmentStack();
            try {
                ((FortuneView) this.activity.dimOverlay.findViewById(R.id.fortune_view)).pickFortune();
                // Bytes are divided by 1024 twice to give MB, so 5,242,880 bytes shows as
                // "[Native] 5.00MB".
                int nativeHeapSize = (int) Debug.getNativeHeapAllocatedSize();
                ((TextView) this.activity.dimOverlay.findViewById(R.id.userMemory))
                        .setText(String.format("[Native] %.2fMB", Float.valueOf(nativeHeapSize / 1024.0f / 1024.0f)));
                // Java heap in use is total minus free. The percentage is taken against the
                // current total, so 24 MB used of 32 MB gives 75%.
                int heapSize = (int) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
                ((TextView) this.activity.dimOverlay.findViewById(R.id.heapSize))
                        .setText(String.format("[Heap] %.2fMB(%d%%)", Float.valueOf(heapSize / 1024.0f / 1024.0f),
                        Integer.valueOf((int) (heapSize * 100.0f / Runtime.getRuntime().totalMemory()))));
                ((TextView) this.activity.dimOverlay.findViewById(R.id.totalMemoryUsage))
                        .setText(String.format("[Total Used] %.2fMB", Float.valueOf((nativeHeapSize + heapSize) / 1024.0f / 1024.0f)));
            } catch (Exception e) {
            }
        }
        this.activity.rootViewController.start();
    }
}
