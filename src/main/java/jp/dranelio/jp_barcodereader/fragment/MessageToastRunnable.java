/*
 * Shows the response's message as a short toast through the application context of the fragment's
 * activity. The fragment is expected to be attached when this runs, because getActivity is used
 * without a check.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.widget.Toast;

import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;

final class MessageToastRunnable implements Runnable {
    private final CommonResponse response;
    final IconDetailNewDecodeResultFragment fragment;

    MessageToastRunnable(IconDetailNewDecodeResultFragment cls, CommonResponse aresponse) {
        this.fragment = cls;
        response = aresponse;
    }

    @Override
    public void run(){
        Toast.makeText(this.fragment.getActivity().getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
    }
}
