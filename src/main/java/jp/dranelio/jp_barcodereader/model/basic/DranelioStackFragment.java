/*
 * Shows fragments one after another in R.id.fragment_container, each with optional arguments. The
 * queue, its parallel argument list, the run flag and a pending bundle are static, so all
 * instances share them. A caller sets the first fragment with setCallFragment, which clears the
 * queue, then appends follow-ups and starts it, which turns run mode on. Later calls to post pop
 * the head of the queue and show it.
 */
package jp.dranelio.jp_barcodereader.model.basic;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.fragment.BaseFragment;

public class DranelioStackFragment {
	
	// 実行静的ツリー
	static ArrayList<BaseFragment> stack = new ArrayList<>();
	
	// 次の受け渡しデータ
	static ArrayList<HashMap<String, Object>> nextArray = new ArrayList<HashMap<String, Object>>();
	
	// 実行モード
	static boolean runMode = false;
	
	// パラメータ
	private FragmentActivity activity;
	private Fragment callFragment;
	
	// インデックス渡しのどデータ
	static Bundle m_bundle;
	
	public DranelioStackFragment(FragmentActivity activity) {
		// 初期化
		this.activity = activity;
	}
	
	/**
	 * スタックの空き状況一覧
	 */
	public static boolean hasNext() {
		// True only while fragments remain queued and a start call has come after the last
		// setCallFragment.
		return stack.size() != 0 && runMode;
	}
	
	/**
	 * 次のリクエストを実行します。
	 */
	public static void post(FragmentActivity activity) {
		if (stack.size() != 0) {
			// フラグメント
			Fragment next = stack.get(0);
			stack.remove(0);
			// 次のデータバンドルがあれば、セットする
			if (nextArray.size() > 0 && nextArray.get(0) == null) {
				// A null entry means the fragment was appended without arguments; it is dropped to
				// keep both lists aligned, and any setArguments bundle still applies in
				// startFragment.
				nextArray.remove(0);
			} else if (nextArray.size() > 0) {
				// Cleared so startFragment does not overwrite the arguments built here with an
				// earlier setArguments bundle.
				m_bundle = null;
				// Bundleを作成
				HashMap<String, Object> nextData = nextArray.get(0);
				Bundle bundle = new Bundle();
				for (String key : nextData.keySet()) {
					// Each value must be Serializable or the cast throws; {"id": 3} becomes a
					// Bundle holding Integer 3 under "id".
					bundle.putSerializable(key, (Serializable)nextData.get(key));
				}
				//  リスト先頭の値を削除
				nextArray.remove(0);
				// バンドルを設定
				next.setArguments(bundle);
			}
			DranelioStackFragment.startFragment(activity, next);
		}
	}
	
	/**
	 * フラグメントを開始します。
	 * @param activity
	 * @param fragment
	 */
	protected static void startFragment(FragmentActivity activity, Fragment fragment) {
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// [DranelioBundle]データの受け渡し
		if (m_bundle != null) {
			fragment.setArguments(m_bundle);
		}
		
		// Added to the back stack with the tag "test". startFragmentWithoutBackStack does neither, so Back does
		// not return to the previous fragment.
		ft.replace(R.id.fragment_container, fragment, "test");
		ft.addToBackStack(null);
		ft.commit();
	}
	protected static void startFragmentWithoutBackStack(FragmentActivity activity, Fragment fragment) {
		FragmentManager fm = activity.fragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// [DranelioBundle]データの受け渡し
		if (m_bundle != null) {
			fragment.setArguments(m_bundle);
		}
		
		ft.replace(R.id.fragment_container, fragment);
		ft.commit();
	}
	
	/**
	 * 自動呼び出しのフラグメントを指定します。
	 * @param fragment 自動呼び出しフラグメント
	 */
	public void appendAutoCallFragment(BaseFragment fragment) {
		stack.add(fragment);
		// The null placeholder keeps nextArray index-aligned with stack.
		nextArray.add(null);
	}
	
	/**
	 * 自動呼び出しのフラグメントを指定します。
	 * @param fragment 自動呼び出しフラグメント
	 * @param bundle 
	 */
	public void appendAutoCallFragment(BaseFragment fragment, HashMap<String, Object> bundle) {
		stack.add(fragment);
		nextArray.add(bundle);

	}
	
	/**
	 * 次、データ（バンドルパラメータ）をセットします。
	 * @param bundle
	 */
	public void setArguments(Bundle bundle) {
		// Applied to each fragment started through startFragment until setCallFragment clears it
		// or post starts a fragment with its own arguments.
		m_bundle = bundle;
	}
	
	/**
	 * コールフラグメントをセットします。
	 * @param fragment
	 */
	public void setCallFragment(BaseFragment fragment) {
		// Must precede appendAutoCallFragment calls, since it empties both queue lists.
		callFragment = fragment;
		// スタックを消す
		stack.clear();
		nextArray.clear();
		// バンドルを禁止
		m_bundle = null;
		// 実行モード
		runMode = false;
	}

	/**
	 * インスタンス引数からフラグメント再生
	 */
	public void startFragment() {
		DranelioStackFragment.startFragment(activity, callFragment);
		runMode = true;
	}
	public void startFragmentWithoutBackStack() {
		DranelioStackFragment.startFragmentWithoutBackStack(activity, callFragment);
		runMode = true;
	}
}
