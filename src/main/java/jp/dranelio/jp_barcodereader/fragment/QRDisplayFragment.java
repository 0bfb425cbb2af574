/*
 * Builds a QR code image from the fragment arguments and shows it, with optional tabs that switch
 * between several encodings of one contact. onCreateView reads the arguments and picks one of four
 * modes by checking dranelioId, vCardData and locoboDranelioId in that order. In the contact modes
 * it precomputes the three contact texts, then draws the first code. onClick later redraws the
 * code for a tapped tab, opens the edit dialog, or shares or saves the bitmap through the popup.
 * selectTab only repaints tab backgrounds and logs a tracking event, reading isDranelioMode to
 * know whether the ID tab exists. Share and save read the bitmap back from qrImageView, so they
 * act on whatever code is currently drawn.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.TrackerApplication;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.QRDataDialogFragment;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.model.qr.VCardData;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DateUtil;
import jp.dranelio.jp_barcodereader.util.QREncodeUtil;
import jp.dranelio.jp_barcodereader.util.VCardFormatter;

/**
 * Shows one QR code built from the fragment arguments. The first non-null of dranelioId, vCardData
 * and locoboDranelioId picks the mode; otherwise freetext is encoded. Tabs are shown only when
 * vCardData is present.
 */
public class QRDisplayFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Copied from the argument bundle in onCreateView; onClick later sends caption, vCardData and
	 * freeText on to the edit dialog.
	 */
	private String caption;
	private VCardData vCardData;
	private String freeText;
	private String dranelioId;
	private String locoboDranelioId;

	private TextView captionView;
	private ImageView qrImageView;
	/**
	 * These three texts are filled only when vCardData is non-null, and the tab handlers encode
	 * them on each tap instead of reformatting vCardData.
	 */
	private String vCardText;
	private String docomoText;
	private String auSoftbankText;

	/**
	 * Kept so selectTab can look up the tab buttons and onDestroyView can pass it to
	 * MyApplication.releaseView.
	 */
	private ViewGroup rootView;
	/**
	 * Created at the end of onCreateView; onClick shows it under the header's left button and
	 * dismisses it after a share or save.
	 */
	private PopupWindow popupWindow;

	/**
	 * True while the ID tab is showing. It is passed to the edit dialog as "isSelectDranelioBtn".
	 */
	private boolean selectDranelioBtn;
	/**
	 * True only when both dranelioId and vCardData are given (four tabs). selectTab reads it to
	 * choose which buttons and drawables to set.
	 */
	private boolean isDranelioMode;

	private String imageResult;

	/**
	 * The fragment must be created with arguments, because a null bundle makes the first getString
	 * call throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((BaseFragmentActivity)getActivity()).setHomeButtonEnabled(true);
		((BaseFragmentActivity)getActivity()).setBackButtonVisibility(View.VISIBLE);
		((BaseFragmentActivity)getActivity()).setActionButtonVisibility(View.GONE);

		((BaseFragmentActivity)getActivity()).getBackButton().setOnClickListener(this);

		// 呼び出し元からのデータを取得
		Bundle bundle = getArguments();
		caption = bundle.getString("caption");
		vCardData = (VCardData) bundle.getSerializable("vCardData");
		freeText = bundle.getString("freetext");
		dranelioId = bundle.getString("dranelioId");
		locoboDranelioId = bundle.getString("locoboDranelioId");

		// getBoolean returns false when the key is absent, so the caption row stays visible unless
		// the caller sets it.
		boolean bool_topAreaGone = bundle.getBoolean("topAreaGone");

		// 表示するレイアウトの生成
		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_display_qr, container, false);
		if(bool_topAreaGone){
			((LinearLayout)rootView.findViewById(R.id.frag_display_qr_top_linearlayout)).setVisibility(View.GONE);
		}
		captionView = (TextView) rootView.findViewById(R.id.frag_display_qr_top_textview);
		qrImageView = (ImageView) rootView.findViewById(R.id.frag_display_qr_imageview);

		// ID付でQRが表示された場合
		if(dranelioId != null){
			captionView.setText(caption);

			// vCardデータがある場合はログを出さない
			if(vCardData != null){
				// ユーザー情報を更新する
				User.getInstance().setUpdateTime(0);
				// Four-tab layout: the ID tab starts selected, so the first code drawn is the ID
				// text below rather than vCardText.
				isDranelioMode = true;
				selectDranelioBtn = true;

				// ボタンにリスナーを設定
				((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setOnClickListener(this);
				((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setOnClickListener(this);
				((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setOnClickListener(this);
				((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setOnClickListener(this);
				// selectTab also sends the "IdCode" click event, so opening this screen logs that
				// event even without a tap.
				selectTab(R.id.frag_display_qr_dranelio_button);

				// QR用テキストの生成
				vCardText = VCardData.encodeVCard(vCardData);
				docomoText = VCardFormatter.toMeCard(vCardData);
				auSoftbankText = VCardFormatter.toMemoryString(vCardData);
			}else{
				((LinearLayout)rootView.findViewById(R.id.frag_display_qr_tab_linearlayout)).setVisibility(View.INVISIBLE);
				// Only reached without vCardData; the tab row is hidden because there is nothing
				// to switch between.
				LogManager.getInstance().addLogByTouchExchange(dranelioId);
			}

			// QRの生成
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(
							       				getActivity().getApplicationContext(),
							       				dranelioId+"\nhttp://www.qrcode-app.example/dl/"));

		// vCardデータがある場合
		}else if(vCardData != null){
			// Three-tab layout: the ID button is removed with GONE, and isDranelioMode=false makes
			// selectTab give the vCard button the first-tab drawables.
			captionView.setText(caption);
			isDranelioMode = false;

			((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setVisibility(View.GONE);
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setOnClickListener(this);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setOnClickListener(this);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setOnClickListener(this);
			// As in the ID case, this sends the vCard click event as soon as the screen opens.
			selectTab(R.id.frag_display_qr_vcard_button);


			// QR用テキストの生成
			if(vCardData != null){
				vCardText = VCardData.encodeVCard(vCardData);
				docomoText = VCardFormatter.toMeCard(vCardData);
				auSoftbankText = VCardFormatter.toMemoryString(vCardData);

				// The initial code is vCardText, which matches the tab just selected.
				qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
														  vCardText));
			}

		// 別IDがある場合
		}else if(locoboDranelioId != null){
			// locoboDranelioId is encoded as is, with no suffix. INVISIBLE keeps the tab row's
			// space in the layout, unlike GONE.
			captionView.setText(caption);
			((LinearLayout)rootView.findViewById(R.id.frag_display_qr_tab_linearlayout)).setVisibility(View.INVISIBLE);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
					  locoboDranelioId));
		// フリーテキストの場合
		}else{
			// Fallback when dranelioId, vCardData and locoboDranelioId are all null. If the bundle
			// has no "freetext" key, null is passed to createQrCode.
			captionView.setText(caption);
			((LinearLayout)rootView.findViewById(R.id.frag_display_qr_tab_linearlayout)).setVisibility(View.INVISIBLE);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
													  freeText));
		}


		// 編集用ボタンにリスナーを設定
		((ImageView)rootView.findViewById(R.id.frag_display_qr_edit_imageview)).setOnClickListener(this);


		// ポップアップ表示用のビューを作成
		popupWindow = UIViewGenerator.createQRDisplayPopup(this);

		return rootView;
	}

	/**
	 * Undoes the header setup from onCreateView and detaches this fragment as the back button's
	 * listener, so the activity stops calling into a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((BaseFragmentActivity)getActivity()).getBackButton().setOnClickListener(null);
		((BaseFragmentActivity)getActivity()).setBackButtonVisibility(View.GONE);

		MyApplication.releaseView(rootView);
	}

	/**
	 * Sends an "Edit" tracking event when TrackerApplication maps this fragment's class name to a
	 * label. A null class or null label sends nothing, and any exception is swallowed so tracking
	 * cannot stop the screen from starting.
	 */
	@Override
	public void onStart() {
		super.onStart();

		try {
			Class thisClass = getCurrentFragmentClass();
			if(thisClass != null){
				String label = TrackerApplication.getQrEditLabel(thisClass.getSimpleName());
				if(label != null){
					MyApplication.getInstance().trackEvent("作成/QR表示", label, "Edit");
				}
			}
		} catch (Exception e) {}
	}



	/**
	 * The title is set on every resume, so it is restored when the user comes back to this
	 * fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();

		((BaseFragmentActivity)getActivity()).setTitle(
								MyApplication.getResourceString(R.string.qr_display_title));
	}




	/**
	 * One handler for the header, tab, edit and popup buttons, dispatched on view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 左上
		case R.id.frag_main_left_top_button:
		case R.id.action_back: // the header's left button, which onCreateView hands to this fragment
			// The anchor is looked up in the activity's view tree, not rootView, because the
			// header button is found through getActivity().
			popupWindow.showAsDropDown(getActivity().findViewById(v.getId()));
			break;

		// QRデータ読み取りボタン
		case R.id.frag_display_qr_edit_imageview:

			// The edit dialog gets the current data and which tab is selected. dranelioId and
			// locoboDranelioId are not passed.
			QRDataDialogFragment dialog = new QRDataDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("vCardData", vCardData);
			bundle.putString("freetext", freeText);
			bundle.putString("caption", caption);
			bundle.putBoolean("isSelectDranelioBtn", selectDranelioBtn);
			dialog.setArguments(bundle);
			// Shown through the activity's fragment manager with no tag.
			dialog.show(getActivity().getFragmentManager(), null);
			break;

		// Reachable only in four-tab mode, because in every other mode the ID button gets no
		// listener. The text is rebuilt from dranelioId on each tap.
		case R.id.frag_display_qr_dranelio_button:
			selectTab(R.id.frag_display_qr_dranelio_button);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(
							       				getActivity().getApplicationContext(),
							       				dranelioId+"\nhttp://www.qrcode-app.example/dl/"));
			// selectDranelioBtn records the last tapped tab for the edit dialog; each tab case
			// sets it after redrawing.
			selectDranelioBtn = true;
			break;

		// The three contact tab listeners are set only when vCardData is non-null, which is also
		// when their texts are computed.
		case R.id.frag_display_qr_vcard_button:
			selectTab(R.id.frag_display_qr_vcard_button);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
													  vCardText));
			selectDranelioBtn = false;
			break;

		// Same pattern as the vCard tab, using the text from VCardFormatter.toMemoryString.
		case R.id.frag_display_qr_au_softbank_button:
			selectTab(R.id.frag_display_qr_au_softbank_button);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
													  auSoftbankText));
			selectDranelioBtn = false;
			break;

		// Same pattern again, using the text from VCardFormatter.toMeCard.
		case R.id.frag_display_qr_docomo_button:
			selectTab(R.id.frag_display_qr_docomo_button);
			qrImageView.setImageBitmap(QREncodeUtil.createQrCode(getActivity().getApplicationContext(),
													  docomoText));
			selectDranelioBtn = false;
			break;


		// ポップアップ(共有ダイアログ)から取得できる戻り先(各アプリ)
		case R.id.frag_main_left_top_button_2:
			// Share: a failed BitmapDrawable cast or any exception from shareBitmap shows the
			// share-error toast instead of crashing.
			try{
				BitmapDrawable d = (BitmapDrawable) qrImageView.getDrawable();
				//生成したファイルの共有
				imageResult = BitmapUtils.shareBitmap(this, d.getBitmap());
			}catch(Exception e){
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.toast_share_error,
						Toast.LENGTH_SHORT).show();
			}
			// The popup is dismissed whether sharing succeeded or not; a failure to dismiss is
			// only printed.
			try{popupWindow.dismiss();}catch(Exception e){e.printStackTrace();}
			break;

		case R.id.frag_main_left_top_button_3:
			// Save: compresses the current bitmap to JPEG at quality 100, writes it to the
			// Downloads folder under external storage, then registers the file in MediaStore so
			// media apps can list it.
			try{
			// カメラロールに生成したファイルを登録
			BitmapDrawable d = (BitmapDrawable) qrImageView.getDrawable();
			Activity activity = getActivity();
			Bitmap bitmap = d.getBitmap();
			Context context = activity.getApplicationContext();
			// A missing bitmap is turned into an exception so it reaches the same error toast as
			// other failures.
			if(bitmap == null){
				throw new Exception();
			}
			try{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				String dirName = Environment.DIRECTORY_DOWNLOADS;
				// The file name is the timestamp plus ".jpg". Two saves that get the same
				// timestamp write to the same path, and FileOutputStream overwrites the earlier
				// file.
				String fileName = DateUtil.currentTimestamp();
				File dir = new File(Environment.getExternalStorageDirectory() + "/" + dirName);
				if(!dir.exists()){
					// The result of mkdirs is not checked; if the folder cannot be created, the
					// FileOutputStream below throws and the error toast appears.
					dir.mkdirs();
				}
				File file = new File(dir + "/" + fileName + ".jpg");
				FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
				// The finally block closes the stream even when write throws.
				try{
					fos.write(baos.toByteArray());
				}finally{
					fos.close();
				}

				// メディアストアに画像を登録
				ContentResolver resolver = context.getContentResolver();
				// Seven columns are put below, matching the initial capacity. _data points
				// MediaStore at the file already written, and _size is read after close, so it
				// reflects the full length.
				ContentValues values = new ContentValues(7);
				values.put("title", fileName);
				values.put("_display_name", fileName + ".jpg");
				values.put("datetaken", Long.valueOf(System.currentTimeMillis()));
				values.put("mime_type", "image/jpeg");
				values.put("orientation", Integer.valueOf(0));
				values.put("_data", file.getPath());
				values.put("_size", Long.valueOf(file.length()));
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Toast.makeText(context, R.string.qr_save_complete_toast, Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				// Any inner failure is rethrown as a plain Exception so the outer catch shows the
				// generic error toast.
				throw new Exception();
			}
			}catch(Exception e){
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.qr_error_toast, Toast.LENGTH_SHORT).show();
			}
			// Dismissed after both success and failure, as in the share case.
			try{popupWindow.dismiss();}catch(Exception e){e.printStackTrace();}
			break;
		}
	}


	/**
	 * Gives only the given tab an "_on" drawable and sends a click tracking event for it; it
	 * changes neither the QR image nor selectDranelioBtn. In four-tab mode the tabs use drawables
	 * 01, 02, 02 and 03 in order. In three-tab mode the vCard tab takes 01 because the ID tab is
	 * hidden. Any other id does nothing.
	 */
	private void selectTab(int id) {

		switch (id) {
		case R.id.frag_display_qr_dranelio_button:
			MyApplication.getInstance().trackEvent("作成/QR表示(電話帳)", "IdCode", "Click");
			((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setBackgroundResource(R.drawable.tab_bt_01_on);
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_off);
			break;

		case R.id.frag_display_qr_vcard_button:
			MyApplication.getInstance().trackEvent("作成/QR表示(電話帳)", "vCard", "Click");
			// In three-tab mode the ID button is GONE and is left untouched.
			if(isDranelioMode){
			((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setBackgroundResource(R.drawable.tab_bt_01_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_02_on);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_off);
			}else{
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_01_on);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_off);
			}
			break;

		case R.id.frag_display_qr_au_softbank_button:
			MyApplication.getInstance().trackEvent("作成/QR表示(電話帳)", "au/softbank", "Click");
			if(isDranelioMode){
			((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setBackgroundResource(R.drawable.tab_bt_01_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_on);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_off);
			}else{
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_01_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_on);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_off);
			}
			break;

		case R.id.frag_display_qr_docomo_button:
			MyApplication.getInstance().trackEvent("作成/QR表示(電話帳)", "docomo", "Click");
			if(isDranelioMode){
			((Button)rootView.findViewById(R.id.frag_display_qr_dranelio_button)).setBackgroundResource(R.drawable.tab_bt_01_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_on);
			}else{
			((Button)rootView.findViewById(R.id.frag_display_qr_vcard_button)).setBackgroundResource(R.drawable.tab_bt_01_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_au_softbank_button)).setBackgroundResource(R.drawable.tab_bt_02_off);
			((Button)rootView.findViewById(R.id.frag_display_qr_docomo_button)).setBackgroundResource(R.drawable.tab_bt_03_on);
			}
			break;
		}
	}

	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
