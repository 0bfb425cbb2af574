/*
 * Shows a picture picked by Uri, prepares its bytes for upload and sends them when the user taps
 * next. onCreateView decodes the image through the content resolver, scaled down and rotated per
 * EXIF when needed, and shows it. It then stores the upload bytes in p together with the current
 * user's id and mListener. onClick shows a non-cancelable progress dialog and sends p as an
 * API4_UPLOAD request. onUploaded schedules a success task and onResponseError a retry task, so
 * the next button can only send whatever p onCreateView built.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectListener;
import jp.dranelio.jp_barcodereader.connect.ConnectType;
import jp.dranelio.jp_barcodereader.connect.HttpContent;
import jp.dranelio.jp_barcodereader.connect.RequestParam;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;

public class ImageUploadFragment extends ConnectFragmentV4 implements View.OnClickListener{
	private ViewGroup rootView;
	/**
	 * Request parameters built once in onCreateView and reused for every tap of next; stays null
	 * if building them threw first.
	 */
	private RequestParam p;
	private String dranelioId;
	private boolean isWebView;
	private Button uploadButton;

	@Override
	public final void onResponseError(
		final ConnectClient c,
		final Throwable e) {
		
		super.onResponseError(c, e);
		DebugLog.printDebug("onpostExecute");
		// The toast and finish happen only when an exception is passed; a null error leaves the
		// screen open. Responses come on a worker thread, so they run on the UI thread.
		if (e != null) {
			Activity parent = getActivity();
			parent.runOnUiThread(new UploadRetryTask(this, parent));
		}
	}
	
	@Override
	public final void onUploaded(final ConnectClient c) {
		// A reply of exactly "ERROR" schedules nothing, leaving the screen open with the dialog
		// closed; any other text goes to UploadSuccessTask.
		String text = c.getResponseText().trim();
		final Activity activity = getActivity();
		
		DebugLog.printDebug("responseFileUploadImpl: " + text);
		try {
			// Wrapped because the dialog may already be gone, for example after onPause dismissed
			// it.
			uploadDialog.dismiss();
		}catch(Exception e) {
			e.printStackTrace();
		}
		if (text != null && !text.equals("ERROR")) {			
			// Zero delay still queues the success task on handler instead of running it inside
			// this callback.
			handler.postDelayed(
					new UploadSuccessTask(
							this,
							text,
							activity),
					0);	
		}
		}
	
	/**
	 * Created anew on each next tap and closed by onUploaded or onPause.
	 */
	ProgressDialog uploadDialog;
	/**
	 * Attached to p as its listener, so progress and replies come back to this fragment through
	 * UploadProgressListener.
	 */
	protected ConnectListener mListener = new UploadProgressListener(this);
	@Override
	public void onClick(View v) {
		// Taps count only when canShowDialog allows; each handled tap then moves blockUntil 300 ms
		// past now.
		if(canShowDialog()) {
		switch(v.getId()){
		case R.id.button_close:
			getActivity().finish();
			break;
		case R.id.button_next:
			// It cannot be cancelled, so it stays until a reply arrives or the fragment pauses.
			uploadDialog = getBarProgressDialog();
			uploadDialog.setCancelable(false);
			uploadDialog.show();
			getConnectClientController().requestWith(ConnectType.API4_UPLOAD, null, p);
			break;
		}
		blockUntil = System.currentTimeMillis()+ 300;
		}
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	rootView = (ViewGroup)inflater.inflate(R.layout.fragments_image_cropview, container,false);
    	((Button) rootView.findViewById(R.id.button_close)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.button_next)).setOnClickListener(this);
		uploadButton=(Button) rootView.findViewById(R.id.button_next);
		try {
			Bundle args = getArguments();
			dranelioId = args.getString("dranelioId");
			boolean fromDownload = args.getBoolean("fromDownload");
			// The "actual" flag selects original-size mode: the scale follows the long side and
			// the raw file bytes are uploaded.
			boolean isImageStretch = args.getBoolean("actual");
			DebugLog.printDebug("fromDownload=" + fromDownload);
			
			isWebView = args.getBoolean("isWebView");
			DebugLog.logError("isWebView = " + isWebView);
			
			Matrix matrix = null;
			// Downloaded pictures skip the EXIF lookup and are shown as decoded.
			if(!fromDownload) {
				// 画像ファイルの回転情報があれば取得する
				int degree = BitmapUtils.getExifRotation(
						(Uri) args.getParcelable("uri"));
				if (degree != 0) {
					matrix = new Matrix();
					matrix.preRotate(degree);
				}
				
			}
			
			{
				InputStream is = null;
				is = getActivity().getContentResolver().openInputStream((Uri) args.getParcelable("uri"));
				BitmapFactory.Options option = new BitmapFactory.Options();
				// This first pass fills only outWidth and outHeight in option, allocating no
				// pixels.
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, option);
				is.close();
			
				// 大きすぎる画像を縮小する比率を計算する
				int scale = 0;
				if (isImageStretch) {
					int width;
					int height;
					// 長辺を基準に縮小率を計算する
					if ((option.outWidth <= option.outHeight)	&& (option.outHeight > option.outWidth)) {
						width = option.outWidth;
						height = option.outHeight;
						// E.g. 3000x4000 gives round(4000/1200) = 3; a long side under 600 rounds
						// to 0.
						scale = Math.round(height / 1200.0f);
					} else {
						width = option.outWidth;
						height = option.outHeight;
						// Landscape and square images use the width, e.g. 4000x3000 gives
						// round(4000/1200) = 3.
						scale = Math.round(width / 1200.0f);
					}
				} else {
				// At or below 786432 pixels scale stays 0; above it only the ranges from 307200 up
				// can match, so the least is 4 (up to 1048575 pixels). E.g. 4000x3000 = 12,000,000
				// falls through to 16.
				if ((option.outWidth * option.outHeight) > 786432)
				{
					int value = (option.outWidth * option.outHeight);
					if ((value >= 0) && (value < 76800)) {
						scale = 0;
					} else if ((76800 <= value) && (value < 307200)) {
						scale = 2;
					} else if ((307200 <= value) && (value < 1048576)) {
						scale = 4;
					} else if ((1048576 <= value) && (value < 2097152)) {
						scale = 6;
					} else if ((2097152 <= value) && (value < 3145728)) {
						scale = 8;
					} else if ((3145728 <= value) && (value < 4194304)) {
						scale = 10;
					} else if ((4194304 <= value) && (value < 5242880)) {
						scale = 12;
					} else if ((5242880 <= value) && (value < 6291456)) {
						scale = 14;
					} else {
						scale = 16;
					}
				}
				}
				option.inJustDecodeBounds = false;
				// BitmapFactory decodes at full size for 0 or 1 and rounds other values down to a
				// power of two, so 6 acts like 4 and 14 like 8.
				option.inSampleSize = scale;
			
				is  = getActivity().getContentResolver().openInputStream(
						(Uri) args.getParcelable("uri"));
				// Second pass on a freshly opened stream, since the bounds pass consumed and
				// closed the first.
				Bitmap b = BitmapFactory.decodeStream(is, null, option);
				is.close();
				
				Bitmap rotateBitmap = b;

				if (matrix != null) {
					rotateBitmap = Bitmap.createBitmap(rotateBitmap, 0, 0,
						rotateBitmap.getWidth(), rotateBitmap.getHeight(), matrix,
						true);

				// createBitmap may hand back its source, so the original is recycled only when a
				// new bitmap was made.
				if (!rotateBitmap.equals(b)) {
					b.recycle();
				}
				}
			
				ImageView bitmap_imageView = (ImageView)rootView.findViewById(R.id.bitmap_imageview);
				bitmap_imageView.setImageBitmap(rotateBitmap);
				
				HttpContent content = new HttpContent();
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				
				// Original-size mode copies the file unchanged in 10 KB chunks, so the upload
				// skips the sampling and EXIF rotation seen in the preview.
				if(isImageStretch) {
					DebugLog.printDebug(">>原寸");
					byte[] buf = new byte[10*1024];
					int read = 0;
					InputStream is2 = getActivity().getContentResolver().openInputStream((Uri) args.getParcelable("uri"));
					try {
						while(( read = is2.read(buf))!=-1) {
							os.write(buf, 0, read);
						}
					} finally {
						is2.close();
					}
					 DebugLog.printDebug(">>length: " +  os.size());
					

				} else {
					// Otherwise the sampled, rotated preview bitmap is re-encoded as JPEG at
					// quality 100.
					rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				}

				content.setData(os.toByteArray());
				p = ConnectClient.defaultParam();
				p.content = content;
				// The request text is the current user's id, not the dranelioId argument.
				p.text = User.getInstance().getDranelioId();
				p.listener = mListener;
			}
		} catch (Exception e) {
			// Any failure while reading or decoding runs UploadFinishTask on the UI thread; p
			// stays unset if the failure came before it was built.
			e.printStackTrace();

			Activity parent = getActivity();
			runOnUi(new UploadFinishTask(this, parent));
		} finally {
			// The temporary attach_picture.jpg media file is deleted whether decoding succeeded or
			// not.
			ActionUtil.deleteMediaFile(getActivity(), "attach_picture.jpg");
		}
        return rootView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyApplication.releaseView(rootView);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the progress dialog on leaving the screen; errors from a dialog already gone are
		// ignored.
		if (uploadDialog != null) {
			try {
				uploadDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
