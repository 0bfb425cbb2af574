/*
 * Lists scan history from HistoryManager and lets the user open or delete entries. onCreateView
 * builds a ListView with a HistoryAdapter over the displayed history, wires the action button as
 * an edit/done toggle, registers for connection responses and adds an ad banner. On resume it
 * restores the scroll position and, when history is non-empty, posts a refresh task after two
 * seconds. onRefresh asks the server for titles of http entries at most once a minute, and
 * onUrlInfoReceived writes them back to the icons. The isDestroyed flag, guarded by the fragment's
 * own lock, makes late responses return early after teardown.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.a.AdManager;
import jp.dranelio.jp_barcodereader.model.history.HistoryManager;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.json.URLInfo;
import jp.dranelio.jp_barcodereader.model.json.response.CommonResponse;
import jp.dranelio.jp_barcodereader.model.json.response.URLInfoResponse;
import jp.dranelio.jp_barcodereader.model.json.response.UpgradeResponse;
import jp.dranelio.jp_barcodereader.model.user.User;
import jp.dranelio.jp_barcodereader.ui.adapter.HistoryAdapter;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

public class HistoryFragment extends ConnectFragmentV4 implements View.OnClickListener, AdapterView.OnItemClickListener, HistoryAdapter.HistoryClickEvent, HistoryAdapter.HistoryDeleteEvent {

    protected ViewGroup rootView;
    protected LinearLayout contentLayout;
    protected LinearLayout listContainer;
    protected ListView listView;
    HistoryAdapter adapter;
    /**
     * Toggled by the action button and pushed to the adapter through setDeleteMode.
     */
    boolean isDeleteMode;
    /**
     * Scroll position saved when an icon is opened and restored in onResume; reloadHistory resets
     * both values to the top.
     */
    private int savedFirstPosition;
    /**
     * Pixel offset of the first visible row's top edge, which is negative when that row is partly
     * scrolled off.
     */
    private int savedTopOffset;
    private AdComponent mAdBanner;
    /**
     * The list handed to the adapter in onCreateView; it is non-null from then on, because an
     * empty list replaces a null result.
     */
    ArrayList<BaseIconV4> historyIcons;
    boolean hasPendingUpdate;
    /**
     * Written under synchronized(this) in onCreateView and onDestroyView, and read under the same
     * lock in onUrlInfoReceived.
     */
    private boolean isDestroyed;
    /**
     * Posted from onResume and removed in onDestroyView.
     */
    Runnable refreshRunnable = new ReloadHistoryTask(this);

    // 削除モードを解除する
    static void clearDeleteMode(HistoryFragment fragment) {
        // Only clears the flag; the adapter and the button text are left unchanged here.
        fragment.isDeleteMode = false;
    }

    /**
     * Rebuilds the adapter contents from HistoryManager and resets the saved position, so the next
     * onResume scrolls to the top.
     */
    final void reloadHistory() {

        savedFirstPosition = 0;
        savedTopOffset = 0;

        adapter.clear();
        ArrayList<BaseIconV4> history = HistoryManager.getInstance().getDispHistory();
        // A null or empty history leaves the adapter empty.
        if (null != history && history.size() > 0) adapter.addAll(history);
        adapter.notifyDataSetChanged();
    }

    final void updateSubmitButton() {
        // This only ever disables the button: with no history it loses its listener and turns
        // gray, and a non-empty list leaves it as is. The check reads historyIcons from
        // onCreateView, not the list reloadHistory fetches.
        if (historyIcons == null || historyIcons.size() == 0) {
            ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(null);
            ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.GRAY);
        }
    }

    @Override
    public final void onComplete(final ConnectClient client) {
        super.onComplete(client);
    }

    @Override
    public final void onIconClick(final BaseIconV4 item) {

        Bundle bundle = new Bundle();
        Fragment fragment;

        // Icons with an dranelio id open the server detail page in a WebView. Others open the local
        // decode result, tagged From_History for screen tracking.
        if (item.hasDranelioId()) {
            fragment = new WebViewFragment();

            // The request carries "History" as its source; its url and post body reach the WebView
            // fragment through the bundle.
            WebUIConnector.WebUIRequest webUIRequest = WebUIConnector.createIconDetailRequestWithFrom(item.getDranelioId(), "History", null);

            bundle.putString("url", webUIRequest.url);
            bundle.putBoolean("nav", false);
            bundle.putBoolean("fromTab", true);
            bundle.putString("post", webUIRequest.post);
        } else {
            fragment = new IconDetailNewDecodeResultFragment();
            bundle.putSerializable("icon", item);
            bundle.putString("prev", "History");

            // From_*の値をArgumentsに設定する
            bundle.putString("_intent_labbel_from", "From_History");

            fragment.setArguments(bundle);
        }

        // Saved before navigating away so onResume can reopen the list at the same row and offset.
        // For example, row 3 scrolled up 20 pixels stores 3 and -20.
        savedFirstPosition = listView.getFirstVisiblePosition();
        savedTopOffset = listView.getChildAt(0).getTop();

        BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        activity.openFragment(fragment, "test", true, bundle);

    }

    @Override
    public final void onItemDelete(final BaseIconV4 item) {

        // A non-cancelable progress dialog covers the list. DeleteHistoryTask receives the dialog
        // along with the item and runs 200 ms later on the handler.
        final ProgressDialog progress = DialogUtils.createProgressDialog(getActivity(), R.string.deleting);
        progress.setCancelable(false);
        progress.show();

        handler.postDelayed(new DeleteHistoryTask(this, item, progress), 200);
    }

    @Override
    public final void onUpgraded(final ConnectClient client) {
        super.onUpgraded(client);
        // 会員登録完了
        final UpgradeResponse response = client.parseJson(UpgradeResponse.class);

        handler.post(new HistoryLoadTask(HistoryFragment.this, response));

    }

    @Override
    public final void onUrlInfoReceived(final ConnectClient client) {
        final URLInfoResponse response = (URLInfoResponse) client.parseJson(URLInfoResponse.class);

        // This lock is shared with onCreateView and onDestroyView, so the isDestroyed check and
        // the icon updates cannot interleave with teardown.
        synchronized (this) {
            if (isDestroyed) {
                try {
                    // With the view gone, the stored update time is reset to 0, so the next
                    // onRefresh passes its one-minute check at once and requests again.
                    User.getInstance().setUpdateTime(0);
                    User.getInstance().saveUpdateTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

            // The request payload, read as the URLInfo list that each response entry is matched
            // against by reqId.
            @SuppressWarnings("unchecked")
            final ArrayList<URLInfo> urlInfo = (ArrayList<URLInfo>) client.getParam().payload;

            // レスポンスをログ出力
            DebugLog.printDebug(client.getResponseText());

            // For each response entry, this finds the request with the same reqId and copies the
            // returned title and icon URL onto that request's parent icon.
            for (final CommonResponse r : response.urls) {

                final String reqId = r.reqId;

                // 更新対象のテーブルを検索し、更新を行う
                URLInfo info = null;
                for (final URLInfo i : urlInfo) {
                    if (i.reqId.equals(reqId)) {
                        info = i;
                        break;
                    }
                }

                // ここで更新
                info.parent.setTitle(r.title);
                info.parent.setIconURL(r.iconURL);

            }

            // Persists the changed icons, then posts the list notification to the handler.
            HistoryManager.getInstance().update();
            // 通知
            handler.post(new NotifyHistoryChangedTask(this));

        }
    }

    public final void onRefresh() {
        // Throttle: this runs only when more than 60000 ms have passed since the stored update
        // time. For example, a stored time of 1,000,000 allows a request only once the clock
        // passes 1,060,000.
        final long diff = User.getInstance().getUpdateTime() + 60000; // 1minute
        if (diff < System.currentTimeMillis()) {

            final ArrayList<URLInfo> requests = new ArrayList<URLInfo>();
            // Collects icons that still need a title and whose raw source starts with "http",
            // which also matches https.
            for (BaseIconV4 icon : historyIcons) {
                if (icon.needTitleRequest()) {
                    final String source = icon.getSource().rawData;
                    if (source.startsWith("http")) {
                        requests.add(new URLInfo(icon, source));
                    }
                }
            }

            // With nothing to request, this returns before touching the stored time, so the next
            // call checks again.
            if (requests.size() == 0) {
                return;
            }

            try {
                // The time is stamped before the request is sent, so the one-minute window starts
                // whatever the request's outcome; a save failure is only printed.
                User.getInstance().setUpdateTime(System.currentTimeMillis());
                User.getInstance().saveUpdateTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The connection is bound before the URL info request is issued.
            bindConnection();
            requestUrlInfo(requests);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.action_button1:
            try {
                // Leaving delete mode restores the edit label and may disable the button when
                // there is no history; entering it shows the done label. Either way the adapter
                // gets the new mode and the list is rebuilt.
                if (isDeleteMode) {
                    isDeleteMode = false;
                    ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.deleting_edit);
                    updateSubmitButton();
                } else {
                    isDeleteMode = true;
                    ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.deleting_done);
                }

                adapter.setDeleteMode(isDeleteMode);
                reloadHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Bundle bundle = getArguments();

        DebugLog.printDebug("HistoryFragment::onCreateView()");

        boolean isBackFragment = false;
        if (bundle != null) {
            ((BaseFragmentActivity) getActivity()).setActive(bundle.getBoolean("topAreaGone"));
            isBackFragment = bundle.getBoolean("back");
        }

        if (isBackFragment) ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(true);
        else ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(false);
        ((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);
        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(this);
        ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.deleting_edit);
        ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.BLACK);

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_history, container, false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.history_main);

        // TabAreaの表示非表示設定
        if (((BaseFragmentActivity) getActivity()).isActive()) {
            LinearLayout tabArea = (LinearLayout) rootView.findViewById(R.id.tab_area);
            tabArea.setVisibility(View.GONE);
        }

        listContainer = (LinearLayout) rootView.findViewById(R.id.barcode_history_container);
        listContainer.setTag("contentsLayout");

        // The ListView is created in code with the application context and added so that it fills
        // its container.
        listView = new ListView(getActivity().getApplicationContext());
        listView.setTag("listView");
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(Color.rgb(233, 233, 233)));
        // The divider is 1 scaled pixel and the padding 5; for example, scaledDensity 2.0 gives a
        // 2-pixel divider and 10-pixel padding.
        listView.setDividerHeight((int) (1 * MyApplication.getInstance().getDisplayInfo().scaledDensity));
        listContainer.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int listPadding = (int) (5 * MyApplication.getInstance().getDisplayInfo().scaledDensity);
        listView.setPadding(listPadding, listPadding, listPadding, listPadding);

        listView.setOnItemClickListener(this);

        historyIcons = HistoryManager.getInstance().getDispHistory();

        // With no history an empty list is used instead, so historyIcons is non-null for
        // onResume's size check, and the action button is disabled.
        if (historyIcons != null && historyIcons.size() > 0) {
            adapter = new HistoryAdapter(getActivity().getApplicationContext(), historyIcons, listView);
        } else {
            historyIcons = new ArrayList<BaseIconV4>();
            adapter = new HistoryAdapter(getActivity().getApplicationContext(), historyIcons, listView);
            updateSubmitButton();
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
            adapter.setClickEvent(this);
            adapter.setDeleteEvent(this);
            adapter.addClickEvent(this);
        }

        synchronized (this) {
            // Cleared under the lock shared with onUrlInfoReceived, so responses are handled again
            // once the view exists.
            isDestroyed = false;
        }

        // 通信状態を監視する
        getConnectClientController().setResponse(this);

        // 広告バナー追加
        final LinearLayout bannerContainer = (LinearLayout) rootView.findViewById(R.id.adRoot);

        LinearLayout adContainer = new LinearLayout(getActivity().getApplicationContext());
        adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The banner's view is wrapped in a bottom-centered container that fills the ad root, and
        // then loading starts.
        mAdBanner = AdManager.createProvider().createAd(getActivity());

        Object object = mAdBanner.getView();
        adContainer.addView((View) object);
        bannerContainer.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAdBanner.load();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        synchronized (this) {
            // Set under the lock together with removing the refresh task, so a response arriving
            // afterwards returns early instead of updating icons.
            isDestroyed = true;
            handler.removeCallbacks(refreshRunnable);
        }

        if (mAdBanner != null) {
            mAdBanner.destroy();
            mAdBanner = null;
        }

        MyApplication.releaseView(rootView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // The connection is deactivated here and activated again in onResume; the banner follows
        // the same pause/resume pairing.
        deactivateConnectionIfShown();

        if (mAdBanner != null) {
            mAdBanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.title_tab_history));

        getConnectClientController().activate();

        if (adapter != null) {
            // Restores the position saved in onIconClick, or the top after reloadHistory.
            listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }

        if (historyIcons.size() > 0) {
            // The refresh task is delayed 2000 ms and posted only when history exists;
            // onDestroyView removes it if it is still pending.
            handler.postDelayed(refreshRunnable, 2000);
        }

        if (mAdBanner != null) {
            mAdBanner.resume();
        }
    }
}
