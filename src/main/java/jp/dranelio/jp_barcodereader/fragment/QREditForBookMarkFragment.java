/*
 * Lists the browser's bookmarks and, when one is tapped, records it in the QR history and opens
 * QRDisplayFragment with its URL as free text. onCreateView creates handler3, then starts
 * BookMarkRefreshTask on a ThreadPoolManager chain. loadBookMarks queries the bookmark provider,
 * builds the BookMark list and adapter, then posts BookMarkAdapterUpdateTask to handler3.
 * onDestroyView recycles every loaded BookMark.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.basic.ThreadPoolManager;
import jp.dranelio.jp_barcodereader.model.qr.BookMark;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.ui.adapter.BookMarkAdapter;
import jp.dranelio.jp_barcodereader.util.DateUtil;

public class QREditForBookMarkFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	protected ViewGroup rootView;
	protected ListView bookMarkList;
	protected ArrayList<BookMark> bookMarks;
	protected BookMarkAdapter bookMarkAdapter;
	ProgressBar progressBar;
	Handler handler3;

	// ブラウザのブックマークを読み込み、リスト用アダプタを生成する
	static void loadBookMarks(QREditForBookMarkFragment fragment) {
		// Only url, title and favicon are read below; the selection bookmark=1 keeps saved
		// bookmarks and leaves out plain history rows.
		String[] projection = {"bookmark", "created", "date", "favicon", "title", "url", "visits"};
		fragment.bookMarks = new ArrayList<BookMark>();
		try {
			Cursor cursor = fragment.getActivity().getContentResolver()
					.query(Browser.BOOKMARKS_URI, projection, "bookmark=1", null, null);
			int urlIndex = cursor.getColumnIndex("url");
			int titleIndex = cursor.getColumnIndex("title");
			int faviconIndex = cursor.getColumnIndex("favicon");
			if(cursor.moveToFirst()){
				do{
					BookMark bookmark = new BookMark();
					String url = cursor.getString(urlIndex);
					String title = cursor.getString(titleIndex);
					byte[] favicon = cursor.getBlob(faviconIndex);
					if(url != null && url.length() > 0){
						bookmark.url = url;
						// タイトルが無い場合はURLを表示する
						if(title != null && title.length() > 0){
							bookmark.caption = title;
						}else{
							bookmark.caption = url;
						}
						if(favicon != null && favicon.length > 0){
							bookmark.favicon = favicon;
						}
						fragment.bookMarks.add(bookmark);
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {}
		Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		fragment.bookMarkAdapter = new BookMarkAdapter(activity.getApplicationContext(), fragment.bookMarks);
		// Posting through handler3 hands the adapter update to the thread that created handler3 in
		// onCreateView.
		fragment.handler3.post(new BookMarkAdapterUpdateTask(fragment));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((BaseFragmentActivity)getActivity()).setHomeButtonEnabled(true);
		((BaseFragmentActivity)getActivity()).setBackButtonVisibility(View.GONE);
		((BaseFragmentActivity)getActivity()).setActionButtonVisibility(View.GONE);

		((BaseFragmentActivity)getActivity()).getActionButton().setOnClickListener(this);

		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_qr_edit_bookmark, container, false);

		bookMarkList = (ListView) rootView.findViewById(R.id.frag_qr_edit_bookmark_listview);
		bookMarkList.setOnItemClickListener(this);

		progressBar = (ProgressBar)rootView.findViewById(R.id.frag_loading_bar);
		// Created before the refresh task starts, so loadBookMarks has a handler to post to.
		handler3 = new Handler();

		ThreadPoolManager.getInstance().allocateChain(new BookMarkRefreshTask(this)).start();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((BaseFragmentActivity)getActivity()).getActionButton().setOnClickListener(null);
		((BaseFragmentActivity)getActivity()).setActionButtonVisibility(View.GONE);

		// bookMarks is still null if the view is destroyed before loading assigns it.
		if(bookMarks != null){
			for(BookMark b : bookMarks){
				b.recycle();
			}
		}

		MyApplication.releaseView(rootView);
	}

	@Override
	public void onResume() {
		super.onResume();

		((BaseFragmentActivity)getActivity()).setTitle(
								MyApplication.getResourceString(R.string.qr_bookmark_get_bookmark));
	}

	/**
	 * Registered on the action button, but every id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Adds a history entry of type 2 with the current ISO timestamp and saves the history,
	 * ignoring failures. The bundle sets only caption and freetext, so QRDisplayFragment takes its
	 * free-text branch and encodes the URL.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		BookMark bookmark = bookMarkAdapter.getItem(position);

		QRDisplayFragment nextFragment = new QRDisplayFragment();
		Bundle bundle = new Bundle();
		bundle.putString("caption", bookmark.caption);
		bundle.putString("freetext", bookmark.url);
		QRHistoryManager.getInstance().addData(
				new QRHistoryData(2,
				DateUtil.currentIsoTimestamp(), bookmark.caption, bookmark.url));
		try {
			QRHistoryManager.getInstance().save();
		} catch (Exception e1) {}
		showFragmentWithTag(nextFragment, "test", bundle);
	}
}
