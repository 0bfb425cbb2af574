/*
 * Runs on the UI thread after a download to show the image. It builds a ScalingView sized to the
 * screen, gives it activity.bitmap, adds it to the content, and hides the original layout. For an
 * animated GIF it also starts a decode thread, stored in activity.saveThread, and adds a footer
 * with status text that the thread hides later. A missing bitmap, an abort or any throwable shows
 * the failure title instead. The download dialog is dismissed in every case.
 */
package jp.dranelio.jp_barcodereader.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.ui.view.ScalingView;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

final class ImageScaleRunnable implements Runnable {

	final ImageResourceObserver owner;

	/**
	 * scale, width and height come from ImageResourceObserver and are only passed through to the
	 * GIF decoder.
	 */
	private final float scale;
	private final int width;
	private final int height;
	private final byte[] imageData;

	ImageScaleRunnable(final ImageResourceObserver owner, final byte[] imageData, final float scale, final int width,
			final int height) {
		this.owner = owner;

		this.imageData = imageData;
		this.scale = scale;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		try {
			if (owner.activity.bitmap != null) {
				// Checked before any view is built, so an aborted screen gets the failure message
				// rather than the image.
				if (owner.activity.isAborted()) {
					throw new TaskAbortException();
				}

				// Bitmap生成成功後
				// ScalingViewを生成して、画面サイズとBitmapを設定する
				owner.activity.scalingView = new ScalingView(owner.activity.getApplicationContext());
				Point size = DeviceInfoUtil.getScreenSize();
				// The view is sized to the full screen reported by DeviceInfoUtil.
				owner.activity.scalingView.setViewSize(size.x, size.y);

				owner.activity.scalingView.setBitmap(owner.activity.bitmap);

				// Checks the raw downloaded bytes rather than the decoded bitmap, which holds only
				// the first frame.
				if (BitmapUtils.isAnimatedGif(imageData)) {
					// The thread starts before footerLayout is assigned below. It reaches the
					// footer only through a handler post, and that post runs after this method
					// returns on the UI thread.
					owner.activity.saveThread = new Thread(new ImageDecodeRunnable(this, imageData, scale, width, height));
					owner.activity.saveThread.start();

					// フッタにステータスを表示する
					owner.activity.footerLayout = new LinearLayout(owner.activity.getApplicationContext());
					owner.activity.footerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					owner.activity.footerLayout.setGravity(Gravity.BOTTOM);
					TextView textView = new TextView(owner.activity.getApplicationContext());
					textView.setText(R.string.image_gif_analysis);
					textView.setTextColor(Color.WHITE);
					textView.setGravity(Gravity.RIGHT);
					owner.activity.footerLayout.addView(textView, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT));

					// 画像とフッタを画面に追加する
					owner.activity.addContentView(owner.activity.footerLayout, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					owner.activity.addContentView(owner.activity.scalingView, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				} else {
					owner.activity.addContentView(owner.activity.scalingView, new ViewGroup.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				}

				// レイアウトは消す
				owner.activity.layoutContainer.setVisibility(View.GONE);
			} else {
				// 画像の取得に失敗しました。
				owner.activity.progressBar.setVisibility(View.GONE);
				owner.activity.titleView.setText(R.string.image_fail_to_get_image);
			}
		} catch (Throwable e) {
			// 画像の取得に失敗しました。
			owner.activity.progressBar.setVisibility(View.GONE);
			owner.activity.titleView.setText(R.string.image_fail_to_get_image);
		}
		// Wrapped in its own try, so a dismiss error cannot replace the result shown above.
		try {
			owner.activity.downloadDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
