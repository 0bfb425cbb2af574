/*
 * Connects web-page commands to the camera, the gallery and a video recorder. setParameter_editcmd
 * or setParameter_uploadcmd stores the command's arguments, a take method starts an activity with
 * a request code, and onActivityResult routes the returned Intent by that code. In edit mode a
 * ratio leads to a color picker, and crop requests carry extras built from the stored ratio and
 * size limits; readyImageUpload scales an image down when maxpixel is set. Results reach the page
 * through the EventListener. Only the argument strings are serialized; the screen objects and the
 * handler are transient and must be set again.
 */
package jp.dranelio.jp_barcodereader.connect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.VideoRecordActivity;
import jp.dranelio.jp_barcodereader.dialogfragment.ColorPickerDialogFragment;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.CommonType;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BitmapUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebParam;
import jp.dranelio.jp_barcodereader.zlibary.crop.CropImageActivity;

//--------------------------------------------------------------
//
// カメラ、ギャラリー連携クラス
//
//--------------------------------------------------------------
public class ConnectCameraGallery implements Serializable {

    /**
     * onScriptReady receives a complete javascript: URL, onImageReady the final image URI, and
     * onVideoReady a file path with its size in bytes (0 when unknown).
     */
    public interface EventListener {
        void onScriptReady(String script);

        void onImageReady(Uri uri);

        void onVideoReady(String path, long size);
    }

    // ----------------------------------------------------------
    // 定数

    private static final int OUTPUT_ICON_X = -1;
    private static final int OUTPUT_ICON_Y = -1;
    public static final int OUTPUT_ICON_MAX_X = 500;
    public static final int OUTPUT_ICON_MAX_Y = 500;
    private static final int OUTPUT_COVER_X = 640;
    private static final int OUTPUT_COVER_Y = 240;
    public static final int OUTPUT_COVER_MAX_X = 800;
    public static final int OUTPUT_COVER_MAX_Y = 300;

    private static final long serialVersionUID = 7587029758589188432L;
    /**
     * Values of cmd_type: EDIT is set by setParameter_editcmd and UPLOAD by
     * setParameter_uploadcmd, and they decide how camera and gallery results are handled.
     */
    public static final int CMD_TYPE_EDIT = 0;
    public static final int CMD_TYPE_UPLOAD = 1;

    // ----------------------------------------------------------
    // 変数（保存しない）

    // 親画面
    transient BaseFragment fragment;
    /**
     * These transient fields are null after deserialization until init, setEventListener,
     * setProgress or a take method sets them again.
     */
    transient Activity activity;
    transient EventListener listener;

    // ハンドラ
    private transient Handler handler;

    // 待機メッセージ
    transient ProgressBar progress;

    // 引数の値
    private String mode;
    /**
     * Raw argument strings as received, parsed to numbers only where they are used.
     */
    private String minw;
    private String minh;
    private String ratio;
    private String maxw;
    private String maxh;
    private String callback;
    private String maxsec;
    private String cmd;
    private String maxpixel;
    private int cmd_type;

    /**
     * Passed to the crop screen as bgColor; it stays 0 until code in this package assigns it.
     */
    int color;

    // ----------------------------------------------------------
    // コンストラクタ
    public ConnectCameraGallery() {
    }

    // ----------------------------------------------------------
    // 切り抜き用の値を Intent にセットするメソッド
    final void setIntent(Intent intent, String image_path) {

        // The crop request gets the image path, the crop flag, an output size of -1 by -1, aspect
        // 1:1 unless ratio overrides it, the size limits, scaling and the background color.
        Bundle extras = new Bundle();
        extras.putString("image-path", image_path);
        extras.putString("crop", "true");
        setIntentExtra(extras, OUTPUT_ICON_X, OUTPUT_ICON_Y, 1, 1);
        extras.putBoolean("scale", true);
        extras.putInt("bgColor", color);
        intent.putExtras(extras);
    }

    // ----------------------------------------------------------
    // 共通メソッド

    /**
     * その他の情報をIntentを追加
     *
     * @param extras  Bundle
     * @param outputx X
     * @param outputy Y
     * @param aspecx  X
     * @param aspecy  Y
     */
    private void setIntentExtra(Bundle extras, int outputx, int outputy, int aspecx, int aspecy) {
        extras.putInt("outputX", outputx);
        extras.putInt("outputY", outputy);
        // setRatio writes aspectX and aspectY itself when ratio parses; the 1:1 default is written
        // only when it returns false, replacing any aspectX that a half-parsed ratio left behind.
        if (!setRatio(extras)) {
            extras.putInt("aspectX", aspecx);
            extras.putInt("aspectY", aspecy);
        }

        // Each limit is added only when present and numeric; a value such as "abc" is skipped
        // silently and its key stays out of the Bundle.
        if (minw != null && minw.length() > 0) try {
            extras.putInt("minw", Integer.parseInt(minw));
        } catch (Exception e) {
        }

        if (minh != null && minh.length() > 0) try {
            extras.putInt("minh", Integer.parseInt(minh));
        } catch (Exception e) {
        }

        if (maxw != null && maxw.length() > 0) try {
            extras.putInt("maxw", Integer.parseInt(maxw));
        } catch (Exception e) {
        }

        if (maxh != null && maxh.length() > 0) try {
            extras.putInt("maxh", Integer.parseInt(maxh));
        } catch (Exception e) {
        }
    }

    /**
     * ratio の指定があればアスペクト比をセットし、その有無を返す。 setIntentExtra() で利用。
     */
    private boolean setRatio(Bundle extras) {
        boolean ok = true;

        // At least three characters are needed: "16:9" splits into 16 and 9 and returns true,
        // "1:2:3" uses only the first two parts, "4:" fails the length check and "a:b" fails
        // parsing, so both return false.
        if (ratio != null && ratio.length() >= 3) {
            String[] rs = ratio.split(":");
            if (rs != null && rs.length >= 2) {
                try {
                    extras.putInt("aspectX", Integer.parseInt(rs[0]));
                    extras.putInt("aspectY", Integer.parseInt(rs[1]));
                } catch (NumberFormatException e) {
                    ok = false;
                }
            } else {
                ok = false;
            }
        } else {
            ok = false;

        }
        return ok;
    }

    // ----------------------------------------------------------
    // 画像が Picasa かどうか判定する。
    // ＜引数＞
    // その画像を検索した結果の cursor
    // ＜戻り値＞
    // true:Picasa画像　false:それ以外
    public boolean hasPicasaImage(Cursor cursor) {
        // An index of -1 means the cursor has no column named QUERY_PICASA_ID.
        boolean is_picasa = (cursor.getColumnIndex(CommonType.QUERY_PICASA_ID) != -1);
        return is_picasa;
    }

    // ----------------------------------------------------------
    // 初期化
    public void init(BaseFragment _frag) {
        // Must run before any result that posts to handler, because the handler is created only
        // here, on the calling thread's looper.
        this.fragment = _frag;
        activity = fragment.getActivity();
        handler = new Handler();
    }

    //------------------------------------------------------
    // 結果処理
    // 呼び出し先のActivityからonActivityResultが呼ばれる。
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        DebugLog.logError("ccc onActivityResult");

        // 結果ok
        if (resultCode == Activity.RESULT_OK) {

            DebugLog.logError("ccc onActivityResult result_ok: isExist: " + (callback != null) + "  f_exist=" + (fragment != null)
                    + "  l=" +
                    (listener != null));

            // Results other than RESULT_OK, such as a cancel, are ignored. Codes 0, 1, 12 and 16
            // come from the take methods of this class, and code 4 is the crop screen started in
            // case 11.
            switch (requestCode) {

                // カメラの処理完了
                case 0:
                    resultRequestCamera(data);
                    break;

                // ギャラリー画像選択完了時の処理
                case 1:
                    resultRequestGallery(data);
                    break;

                // 受け取った Intent を遅延して処理する
                case 4:

                    // Handled 200 ms later on the handler rather than inside this callback.
                    handler.postDelayed(new UploadIntentUriRunnable(this, data), 200);
                    break;

                // ファイルIDをコールバックする。
                case 9: {
                    DebugLog.logError("ccc onActivityResult");
                    String fileId = data.getStringExtra("fileId");
                    DebugLog.logError("ConnectCameraGallery fileId = " + data.getStringExtra("fileId"));

                    if (listener != null) {
                        // With callback cb and fileId a'b this builds javascript:cb('a\'b');, and
                        // a null fileId appears as the text null inside the quotes.
                        String str_script = "javascript:" + callback + "('" + escapeJsString(fileId) + "');";
                        listener.onScriptReady(str_script);
                    }
                }
                break;

                // Picasa 画像のダウンロード完了後、その画像を切り抜く
                case 11: {
                    DranelioStackIntent intent = DranelioStackIntent.createIntent(activity);
                    intent.setCallActivity(new ActivityInformation(CropImageActivity.class));
                    // The downloaded file's path becomes the crop screen's image-path, and its
                    // result comes back as request code 4.
                    setIntent(intent, data.getData().getPath());
                    intent.startActivityForResult(fragment, 4);
                }
                break;

                // ムービー撮影完了後
                case 12: {
                    DebugLog.logError("ccc onActivityResult REQUEST_MOVIE_UPLOAD");
                    String fileId = data.getStringExtra("fileId");
                    DebugLog.logError("ConnectCameraGallery fileId = " + data.getStringExtra("fileId"));

                    if (listener != null) {
                        String str_script = "javascript:" + callback + "('" + escapeJsString(fileId) + "');";
                        listener.onScriptReady(str_script);
                    }
                }
                break;

                // ギャラリー動画選択完了時の処理
                case 16:
                    resultRequestVideoGallery(data);
                    break;

            }
        }
    }

    // ----------------------------------------------------------
    // JavaScript の文字列リテラル用にエスケープする
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ----------------------------------------------------------
    // 必要ならリサイズしてアップロードの準備をする
    protected void readyImageUpload(Uri uri) {
        // bitmap stays null when no new file is needed, and then the original uri is reported
        // unchanged.
        Bitmap bitmap = null;

        // maxpixel の指定がある場合は処理
        if (maxpixel != null) {
            DebugLog.printDebug(">>リサイズ判定をします");
            int max_pixel;
            try {
                max_pixel = Integer.parseInt(maxpixel);
            } catch (NumberFormatException e) {
                max_pixel = 0;
            }
            // A missing, non-numeric or non-positive maxpixel skips resizing entirely.
            if (max_pixel > 0) {

                // exif
                Matrix matrix = null;
                int rotation = BitmapUtils.getExifRotation(uri);
                // The EXIF rotation becomes a matrix only when it is non-zero, so a null matrix
                // means no turn is applied.
                if (rotation != 0) {
                    matrix = new Matrix();
                    matrix.preRotate(rotation);
                }

                // サイズ取得
                BitmapFactory.Options options = BitmapUtils.readImageBounds(uri);
                int w = options.outWidth;
                int h = options.outHeight;
                DebugLog.printDebug(">>選択された画像: w=" + w + "  h=" + h);

                // サイズ内の場合でも、rotation がかかっていれば処理が必要
                if (w <= max_pixel && h <= max_pixel) {
                    if (matrix != null) {
                        handler.post(new ShowProgressIndicatorRunnable(this));

                        DebugLog.printDebug(">>等倍リサイズします");
                        Bitmap org = BitmapUtils.decodeSampled(uri, 1);
                        bitmap = BitmapUtils.scaleWithMatrix(org, org.getWidth(), org.getHeight(), matrix);
                        // The source is recycled only when scaling returned a different bitmap,
                        // because recycling the shared one would destroy the result.
                        if (!org.equals(bitmap)) {
                            org.recycle();
                        }
                    } else {
                        DebugLog.printDebug(">>そのままの画像を利用します");
                    }
                } else {

                    // 描画してリサイズ
                    handler.post(new ShowProgressRunnable(this));
                    Bitmap org = BitmapUtils.decodeSampled(uri, 2);
                    // The target size comes from computeFitSize, given max_pixel and the bounds
                    // read above.
                    Point point = BitmapUtils.computeFitSize(max_pixel, w, h);

                    DebugLog.printDebug(">>リサイズをします: w=" + point.x + "  h=" + point.y);

                    bitmap = BitmapUtils.scaleWithMatrix(org, point.x, point.y, matrix);
                    if (!org.equals(bitmap)) {
                        org.recycle();
                    }
                }

                // 書き込み
                if (bitmap != null) {
                    // The result always overwrites attach_picture.jpg in the app data directory,
                    // at JPEG quality 100.
                    Uri resize_uri = Uri.fromFile(new File(ActionUtil.getAppDataDir(), "attach_picture.jpg"));
                    try {
                        OutputStream write_stream = MyApplication.getInstance().getContentResolver().openOutputStream(
                                resize_uri);
                        if (write_stream != null) {
                            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, write_stream);
                            write_stream.close();
                            // uri switches to the new file only when compress succeeds; otherwise,
                            // or on an exception, the original uri is kept.
                            if (written) {
                                uri = resize_uri;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    bitmap.recycle();
                }
            }
        }

        // 準備完了を実行する
        handler.postDelayed(new UriImageReadyRunnable(this, uri), 0);
    }

    // ----------------------------------------------------------
    // 停止する

    public void reset() {
        // After this, result paths that check listener deliver nothing.
        fragment = null;
        listener = null;
    }

    // ----------------------------------------------------------
    // カメラアプリケーションからの戻り時の処理
    protected void resultRequestCamera(Intent data) {

        // 編集の場合
        if (cmd_type == CMD_TYPE_EDIT) {

            // ratio の指定がある場合は色選択へ
            if (ratio != null) {
                // The camera has already written its file, so data is not read. In edit mode a
                // ratio leads to the color picker, and without one the picture goes straight on
                // after 200 ms.
                handler.postDelayed(new ColorPickerShowRunnable(this), 200);
            }

            // ratio の指定がない場合は、そのまま処理する
            else {
                handler.postDelayed(new UploadAttachPictureRunnable(this), 200);
            }
        }

        // アップロードの場合
        else {

            // Upload mode hands the work to the fragment as a pending runnable instead of running
            // it here.
            fragment.setPendingRunnable(new AttachPictureThreadRunnable(this));
        }
    }

    // ----------------------------------------------------------
    // ギャラリーアプリケーションからの戻り時の処理
    protected void resultRequestGallery(Intent data) {

        try {

            if (cmd_type == CMD_TYPE_EDIT) {

                if (ratio != null) {

                    // A missing image URI is turned into an exception so that the catch below
                    // shows the failed_to_upload toast.
                    if (data.getData() == null) {
                        throw new Exception("image is null.");
                    }

                    ColorPickerDialogFragment d = new ColorPickerDialogFragment();
                    // The listener receives this instance and the result Intent, so it can carry
                    // on once a color is chosen.
                    d.setColorListener(new GalleryPickColorListener(this, data));
                    d.show(activity.getFragmentManager(), null);
                }

                // ratio の指定がない場合は、そのまま処理する
                else {
                    handler.postDelayed(new UploadIntentDataRunnable(this, data), 200);
                }
            }

            // アップロードの場合
            else {

                fragment.setPendingRunnable(new IntentUploadThreadRunnable(this, data));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // The toast is reached through fragment, so this path needs the fragment stored by the
            // take method.
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.failed_to_upload, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    // ----------------------------------------------------------
    // ギャラリーから選択された動画のパスとサイズを通知する
    protected void resultRequestVideoGallery(Intent data) {

        if (listener != null) {

            long filesize = 0;
            String path = null;

            // Reads the picked video's file path from the MediaStore DATA column.
            Cursor cur = MyApplication.getInstance().getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            // A null cursor, an empty result or any query error leaves path null and size 0, and
            // onVideoReady is still called.
            if (cur != null) {
                try {
                    cur.moveToFirst();
                    path = cur.getString(0);
                    if (path != null) {
                        File file = new File(path);
                        // The size stays 0 when the path points to no existing file.
                        if (file.exists()) {
                            filesize = file.length();
                        }
                    }
                    cur.close();
                } catch (Exception e) {
                }
            }

            // 親画面に通知
            listener.onVideoReady(path, filesize);
        }
    }

    // ----------------------------------------------------------
    // 変数設定などを行う。

    public void setEventListener(EventListener _l) {
        listener = _l;
    }

    // ----------------------------------------------------------
    // editimage コマンドの引数解析
    public void setParameter_editcmd(WebParam webparam) {
        // maxpixel is not set here, so it keeps any value from an earlier upload command.
        mode = webparam.findArgValue("mode");
        maxw = webparam.findArgValue("maxwidth");
        maxh = webparam.findArgValue("maxheight");
        minw = webparam.findArgValue("minwidth");
        minh = webparam.findArgValue("minheight");
        ratio = webparam.findArgValue("ratio");
        callback = webparam.findArgValue("callback");
        maxsec = webparam.findArgValue("maxsec");
        cmd = webparam.getCmd().toLowerCase();
        cmd_type = CMD_TYPE_EDIT;
        DebugLog.printDebug("editimage mode = " + mode);
        DebugLog.printDebug("editimage minw = " + minw);
        DebugLog.printDebug("editimage minh = " + minh);
        DebugLog.printDebug("editimage ratio = " + ratio);
        DebugLog.printDebug("editimage callback = " + callback);
        DebugLog.printDebug("editimage maxsec = " + maxsec);
    }

    // ----------------------------------------------------------
    // アップロードコマンドの引数解析
    public void setParameter_uploadcmd(WebParam webparam) {
        // ratio and the size limits are not set here, so they keep whatever an earlier edit
        // command stored.
        mode = webparam.findArgLowerValue("mode");
        callback = webparam.findArgLowerValue("callback");
        maxpixel = webparam.findArgLowerValue("maxpixel");
        cmd = webparam.getCmd().toLowerCase();
        cmd_type = CMD_TYPE_UPLOAD;
    }

    // ----------------------------------------------------------
    // 待機メッセージ

    public void setProgress(ProgressBar prog) {
        progress = prog;
    }

    // ----------------------------------------------------------
    // ムービーを撮影する。
    public void takeMovie(BaseFragment _frag) {
        // The fragment is stored for the result under request code 12, and maxsec is passed to the
        // recorder as the raw string, possibly null.
        fragment = _frag;
        try {

            DranelioStackIntent ii = DranelioStackIntent.createIntent(fragment.getActivity());
            ii.putExtra("maxsec", maxsec);
            ii.setCallActivity(new ActivityInformation(VideoRecordActivity.class));
            ii.startActivityForResult(_frag, 12);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------
    // mode に応じてカメラまたはギャラリーから写真を取得する。
    public void takePicture(BaseFragment _frag) {
        // mode is matched without regard to case; any other value, or null, starts nothing.
        if (mode != null && mode.toLowerCase().equals("camera")) {
            takePictureFromCamera(_frag);
        } else if (mode != null && mode.toLowerCase().equals("gallery")) {
            takePictureFromGallery(_frag);
        }
    }

    // ----------------------------------------------------------
    // 写真を撮影する。
    public void takePictureFromCamera(BaseFragment _frag) {
        this.fragment = _frag;
        try {

            String state = Environment.getExternalStorageState();
            // The camera writes to a file on external storage, so it is launched only when that
            // storage is mounted; otherwise a toast is shown.
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

                // カメラアプリ起動
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT sends the photo to attach_picture.jpg on external storage rather
                // than back in the result Intent.
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ActionUtil
                        .getExternalStoragePath(), "attach_picture.jpg")));
                intent.putExtra("return-data", false);
                _frag.startActivityForResult(intent, 0);
            } else {
                Toast.makeText(_frag.getActivity(), R.string.external_storage_not_mounted, Toast.LENGTH_SHORT).show();
            }
        } catch (android.content.ActivityNotFoundException ex) {
            // 起動に失敗
            Toast.makeText(_frag.getActivity(), R.string.app_startup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------
    // 写真を選択する。
    public void takePictureFromGallery(BaseFragment _frag) {
        this.fragment = _frag;
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // Request code 1 sends the result to resultRequestGallery.
            _frag.startActivityForResult(intent, 1);
        } catch (android.content.ActivityNotFoundException ex) {

            // 起動に失敗
            Toast.makeText(_frag.getActivity(), R.string.app_startup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------
    // 写真を選択する（リクエストコード 17）。
    public void takePictureFromGallery2(BaseFragment _frag) {
        this.fragment = _frag;
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            // The same image picker as takePictureFromGallery, but with request code 17.
            _frag.startActivityForResult(intent, 17);

        } catch (android.content.ActivityNotFoundException ex) {

            // 起動に失敗
            Toast.makeText(_frag.getActivity(), R.string.app_startup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    // ----------------------------------------------------------
    // 動画を選択する。
    public void takeVideoFromGallery(BaseFragment _frag) {

        this.fragment = _frag;

        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_PICK);

            // Request code 16 sends the result to resultRequestVideoGallery.
            _frag.startActivityForResult(intent, 16);
        } catch (android.content.ActivityNotFoundException ex) {

            // 起動に失敗
            Toast.makeText(_frag.getActivity(), R.string.app_startup_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
