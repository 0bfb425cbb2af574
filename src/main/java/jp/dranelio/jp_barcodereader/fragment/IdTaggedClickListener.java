/*
 * Replaces the clicked view's id with the id fixed at construction and hands the view to the
 * fragment's shared onClick, which then sees that id.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.view.View;

/**
 * クリックされたViewにIDを設定してフラグメントへ渡すリスナー
 */
final class IdTaggedClickListener implements View.OnClickListener {
    final IconDetailNewDecodeResultFragment fragment;
    private final int idTag;

    IdTaggedClickListener(IconDetailNewDecodeResultFragment cls, int aid){
        fragment = cls;
        idTag = aid;
    }

    @Override
    public void onClick(View v) {
        v.setId(idTag);
        fragment.onClick(v);
    }
}
