/*
 * Passes location results to the page's JavaScript. onConnected shows a toast and checks
 * command.locationConnect for a cached fix. onLocationChanged wraps latitude and longitude as
 * strings in WebCommand.JSONLocation, encodes them with JSONIC, inserts the JSON into the stored
 * format string and runs the result as script. onError and onStopped only show toasts, so the page
 * gets no reply in those cases.
 */
package jp.dranelio.jp_barcodereader.web;

import android.app.Activity;
import android.location.Location;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.connect.LocationConnect;
import jp.dranelio.jp_barcodereader.util.DebugLog;

import net.arnx.jsonic.JSON;

/**
 * 位置情報.
 */
final class WebLocationListener implements LocationConnect.ConnectLocationListener {
    /**
     * 親.
     */
    final WebCommand command;
    /**
     * Activity.
     */
    private final Activity activity;
    /**
     * フォーマット.
     */
    private final String format;
    /**
     * ステータス.
     */
    private final WebViewStatus status;

    /**
     * コンストラクタ.
     *
     * @param parent 親
     * @param act アクティビティ.
     * @param text スクリプト.
     * @param st ステータス.
     */
    WebLocationListener(final WebCommand parent,
                      final Activity act,
                      final String text,
                      final WebViewStatus st) {
        command = parent;
        activity = act;
        format = text;
        status = st;
    }

    @Override
    public void onConnected() {
        DebugLog.printDebug("onConnected");
        Toast.makeText(activity, "GPSの利用を開始します。", Toast.LENGTH_SHORT)
                .show();

        //アップデートを1回取得してみる
        Location location = command.locationConnect.getLastLocation();
        // With a cached fix, updates are stopped and that fix is reported at once. Without one,
        // updates stay on and onLocationChanged reports later.
        if (location != null) {
            command.locationConnect.removeUpdates();
            onLocationChanged(location);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // A null location is dropped without any reply to the page.
        if (location != null) {
            // Stringifyする。
            try {
                // JSONLocation is an inner class of WebCommand, so it is created through the
                // command instance. The coordinates are encoded as strings, for example 35.68 and
                // 139.76 become "35.68" and "139.76".
                String jsonString = JSON.encode(command.new JSONLocation(
                        String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude())));
                DebugLog.printDebug(jsonString);
                // The format string receives the JSON through its %s placeholder, so "cb(%s)"
                // becomes "cb({...})". Any other format specifier can throw, and the catch below
                // handles that.
                String text = String.format(format, jsonString);
                DebugLog.printDebug(text);
                status.runScript(text);
            } catch (Exception e) {
                // An encode, format or script failure is only printed, and the page is not told.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError() {
        DebugLog.printDebug("onConnectionFailed");
        // Connection failure is shown to the user only, and no script runs.
        Toast.makeText(activity, "GPS接続に失敗しました", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStopped() {
        // A timeout also only shows a toast, so a page waiting for a location gets no callback.
        Toast.makeText(activity, "GPSでタイムアウトが発生しました", Toast.LENGTH_SHORT).show();
    }
}
