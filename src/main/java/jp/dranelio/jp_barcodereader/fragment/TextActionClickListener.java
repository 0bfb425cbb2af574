/*
 * Click listener that opens TextActivity with the text currently shown in the fragment's content
 * view. The text becomes the data of a Params inside a new BaseAction, which is passed as the
 * "action" extra. Any exception is printed, and the click then does nothing more.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.content.Intent;
import android.view.View;

import jp.dranelio.jp_barcodereader.activity.TextActivity;
import jp.dranelio.jp_barcodereader.model.icon.BaseAction;
import jp.dranelio.jp_barcodereader.model.icon.Params;

/**
 * テキストアクション用
 */
final class TextActionClickListener implements View.OnClickListener {
    final IconDetailNewDecodeResultFragment fragment;

    TextActionClickListener(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void onClick(View v) {
        try{
            BaseAction action = new BaseAction();
            Params params = new Params();
            String text = fragment.contentView.getText().toString();
            params.setData(text);
            action.setParams(params);
            Intent intent = new Intent(fragment.getActivity(), TextActivity.class);
            intent.putExtra("action", action);
            fragment.getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
