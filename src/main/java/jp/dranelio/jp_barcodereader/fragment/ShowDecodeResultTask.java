/*
 * Runnable that displays the first decoded icon: a "Profile" type goes to showProfile, any other
 * type to showIconDetail. The icons array must hold at least one entry.
 */
package jp.dranelio.jp_barcodereader.fragment;

final class ShowDecodeResultTask implements Runnable {

    final IconDetailNewDecodeResultFragment fragment;

    ShowDecodeResultTask(IconDetailNewDecodeResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.icons[0].getType().equals("Profile")) {
            fragment.showProfile(fragment.icons[0]);
        } else {
            fragment.showIconDetail(fragment.icons[0]);
        }
    }
}
