/*
 * Sets the clicked view's id to the value given at construction before forwarding it to the
 * fragment's onClick, so one handler receives the chosen id.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

/**
 * クリックされたViewにIDを設定してフラグメントへ渡すリスナー
 */
final class IdTaggedClickListenerAlt implements View.OnClickListener {
    private final int idTag;
    final IconDetailNewDecodeResultFragment fragment;

    IdTaggedClickListenerAlt(IconDetailNewDecodeResultFragment cls, int viewId){
        fragment = cls;
        idTag = viewId;
    }

    @Override
    public void onClick(View v) {
        v.setId(idTag);
        fragment.onClick(v);
    }
}
