/*
 * Shows a text ad as a dialog. It asks AdLoader for the "text" ad data asynchronously. When data
 * with a text section arrives, it builds an AlertDialog from that section's title, body and button
 * labels. The cancel button, the positive button and cancelling the dialog each report an event
 * back through the same loader. The positive button also opens the ad's url; failures to load are
 * only logged.
 */
package com.norbelor.appcm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norbelor.appcm.functional.Either;
import com.norbelor.appcm.functional.Mapper;
import com.norbelor.appcm.model.json.AdData;
import com.norbelor.appcm.network.AdLoader;

public class TextPopup {

    static final String TAG = TextPopup.class.getSimpleName();

    /**
     * Used both to build the dialog and to start the viewer activity for the ad url.
     */
    Context context;
    /**
     * Passed unchanged to AdLoader on each showPopup call.
     */
    String appSecret;

    public TextPopup(Context context, String appSecret) {
        this.context = context;
        this.appSecret = appSecret;
    }

    public void showPopup() {

        // A fresh loader per call; the button listeners capture it, so the close and click reports
        // go through the loader that fetched the ad.
        final AdLoader adLoader = new AdLoader(context, appSecret);
        // The mapper's return value is not used; it returns null on every path.
        adLoader.getAdDataAsync("text", "other", new Mapper<Either<Exception, AdData>, Object>() {
            @Override
            public Object apply(Either<Exception, AdData> either) {
                if (either.isRight()) {
                    final AdData adData = either.getRight();
                    // Data without a text section shows nothing and reports nothing.
                    if (adData.text == null) {
                        return null;
                    }
                    new AlertDialog.Builder(context)
                        .setTitle(adData.text.title)
                        .setMessage(adData.text.body)
                        .setNegativeButton(
                            adData.text.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // An ad_id of 0 means no event is posted; the dialog still
                                    // closes.
                                    if (adData.text.ad_id != 0) {
                                        adLoader.postMovieEndAsync(
                                            "close", 0,
                                            adData.text.ad_id, "other", "text");
                                    }
                                }
                            }
                        )
                        .setPositiveButton(
                            adData.text.button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (adData.text.ad_id != 0) {
                                        adLoader.postMovieEndAsync(
                                            "click", 0,
                                            adData.text.ad_id, "other", "text");
                                    }
                                    // The url is parsed as given and handed to whatever activity
                                    // handles ACTION_VIEW for it.
                                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(adData.text.url));
                                    context.startActivity(intent);
                                }
                            }
                        )
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Back press or a tap outside counts as a cancel and is reported
                                // as "close", the same as the cancel button.
                                if (adData.text.ad_id != 0) {
                                    adLoader.postMovieEndAsync("close", 0, adData.text.ad_id, "other", "text");
                                }
                            }
                        })
                        .create()
                        .show();
                } else {
                    // A Left carries the load failure, which is only logged, with no dialog and no
                    // report.
                    Log.e(TAG, "showPopup", either.getLeft());
                }
                return null;
            }
        });

    }

}
