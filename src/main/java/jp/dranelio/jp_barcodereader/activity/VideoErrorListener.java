package jp.dranelio.jp_barcodereader.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.R;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final VideoActivity activity;

    VideoErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Every player error ends the screen: the message is hidden (GONE), a short toast is shown and
     * the activity finishes.
     */
    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer p, int arg1, int arg2) {
        this.activity.messageText.setVisibility(View.GONE);
        Toast.makeText(this.activity.getApplicationContext(), R.string.video_activity_error_message, Toast.LENGTH_SHORT).show();
        this.activity.finish();
        // Returning true marks the error as handled, so MediaPlayer does not call its completion listener.
        return true;
    }
}
