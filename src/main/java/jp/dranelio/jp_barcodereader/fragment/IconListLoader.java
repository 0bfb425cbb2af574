/*
 * Copies the fragment's icons array into a new, separately backed ArrayList and passes it to
 * inquireIcons. Adding or removing entries in that list leaves the array untouched.
 */
package jp.dranelio.jp_barcodereader.fragment;

import java.util.ArrayList;
import java.util.Arrays;

import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;

final class IconListLoader  implements Runnable {
    final IconDetailNewDecodeResultFragment fragment;

    IconListLoader(IconDetailNewDecodeResultFragment cls){
        fragment = cls;
    }

    @Override
    public void run(){
        ArrayList<BaseIconV4> list = new ArrayList<>(Arrays.asList(fragment.icons));
        fragment.inquireIcons(list);
    }
}
