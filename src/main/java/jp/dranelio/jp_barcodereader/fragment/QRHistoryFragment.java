/*
 * Lists saved QR history entries and lets the user reopen one as a QR code or, in delete mode,
 * remove entries. The adapter is filled with a copy of QRHistoryManager's list, and refreshList
 * copies it again after changes. The shared action button toggles delete mode between its edit and
 * done labels. Deletions are reported through a QRHistoryDeleteListener built with this fragment,
 * and the history is saved on every pause.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryData;
import jp.dranelio.jp_barcodereader.model.qr.QRHistoryManager;
import jp.dranelio.jp_barcodereader.ui.adapter.QRHistoryDataAdapter;

public class QRHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ViewGroup contentView;
    private ListView historyList;
    private QRHistoryDataAdapter historyAdapter;
    /**
     * True while the list is in delete mode; item taps are ignored while it is set, and
     * onHistoryEmpty clears it.
     */
    boolean deleteMode;
    /**
     * Created with the fragment and attached to the adapter in onCreateView.
     */
    private QRHistoryDataAdapter.QRHistoryDataListener dataListener = new QRHistoryDeleteListener(this);

    /**
     * Empties the adapter and refills it from a fresh copy of the manager's list, so the adapter
     * holds its own list, then scrolls back to the top.
     */
    final void refreshList() {
        historyAdapter.clear();
        ArrayList<QRHistoryData> datas = new ArrayList<QRHistoryData>(QRHistoryManager.getInstance().getHitoryDatas());
        for (int i = 0; i < datas.size(); i++) {
            historyAdapter.add(datas.get(i));
        }
        historyAdapter.notifyDataSetChanged();
        historyList.setSelection(0);
    }

    /**
     * When the history is null or empty, detaches the action button and greys it out so delete
     * mode cannot be entered; within this fragment only onCreateView attaches the listener again.
     */
    final void updateEmptyState() {
        if (QRHistoryManager.getInstance().getHitoryDatas() == null || QRHistoryManager.getInstance().getHitoryDatas().size() == 0) {
            ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(null);
            ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.GRAY);

        }
    }

    /**
     * 履歴が空になったら削除モードを解除する。ボタンの表示は呼び出し側で戻す
     */
    final void onHistoryEmpty() {
        deleteMode = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.action_button1: {

                // Leaving delete mode restores the edit label and disables the button if the
                // history was emptied in the meantime; entering it shows the done label.
                if (deleteMode) {
                    deleteMode = false;
                    ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.edit);
                    updateEmptyState();
                } else {
                    deleteMode = true;
                    ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.done);
                }
                // The adapter switches its rows to the new mode and the list is reloaded from the
                // manager.
                historyAdapter.setEditMode(deleteMode);
                refreshList();
                break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseFragmentActivity) getActivity()).setHomeButtonEnabled(true);
        ((BaseFragmentActivity) getActivity()).setBackButtonVisibility(View.GONE);

        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(this);

        // 「編集」
        ((BaseFragmentActivity) getActivity()).getActionButton().setText(R.string.edit);
        ((BaseFragmentActivity) getActivity()).getActionButton().setTextColor(Color.BLACK);

        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_qr_history, container, false);
        historyList = (ListView) contentView.findViewById(R.id.listView2);

        // 履歴データ一覧を取得
        historyAdapter = new QRHistoryDataAdapter(getActivity().getApplicationContext(), new ArrayList<QRHistoryData>(QRHistoryManager.getInstance().getHitoryDatas()));
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);

        historyAdapter.setListener(dataListener);

        // An empty history disables the button that was set up just above.
        updateEmptyState();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((BaseFragmentActivity) getActivity()).getActionButton().setOnClickListener(null);

        ((BaseFragmentActivity) getActivity()).setActionButtonVisibility(View.GONE);

        MyApplication.releaseView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps are ignored in delete mode.
        if (!deleteMode) {
            // QR表示画面へ
            QRHistoryData data = historyAdapter.getItem(position);
            FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
            Fragment fragment = new QRDisplayFragment();
            Bundle args = new Bundle();
            // Type 1 restores vCard data and type 4 passes the raw data as "locoboDranelioId". Types
            // 0, 2 and 3 pass it as "freetext". Any other type passes no arguments.
            switch (data.getType()) {
                case 0:
                    args.putString("caption", data.getCaption());
                    args.putString("freetext", data.getRawData());
                    break;
                case 1:
                    args.putString("caption", data.getCaption());
                    args.putSerializable("vCardData", data.getVCardData());
                    break;
                case 2:
                    args.putString("caption", data.getCaption());
                    args.putString("freetext", data.getRawData());
                    break;
                case 3:
                    args.putString("caption", data.getCaption());
                    args.putString("freetext", data.getRawData());
                    break;
                case 4:
                    args.putString("caption", data.getCaption());
                    args.putString("locoboDranelioId", data.getRawData());
                    break;
            }

            fragment.setArguments(args);

            // Replaces this fragment in the container and adds the step to the back stack, so
            // going back returns to the history list.
            transaction.replace(R.id.fragment_container, fragment, "test");
            transaction.addToBackStack(null);

            // Commit the transaction
            transaction.commit();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The history is saved each time the fragment pauses; failures are ignored.
        try {
            QRHistoryManager.getInstance().save();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseFragmentActivity) getActivity()).setTitle(MyApplication.getResourceString(R.string.qr_history_title));
    }
}
