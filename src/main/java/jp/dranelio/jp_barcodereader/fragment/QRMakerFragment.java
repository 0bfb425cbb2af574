/*
 * Drives the QR maker menu screen: clicks open editor fragments, the contacts picker or a web
 * view, and each one is logged and tracked. A picked contact arrives in onActivityResult and is
 * kept in ActivityResultHolder. The next onResume acts on it by opening the contacts editor. An ad
 * component built in onCreateView sits at the bottom of the layout and follows the fragment's
 * pause, resume and destroy calls.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.MainActivity;
import jp.dranelio.jp_barcodereader.connect.WebUIConnector;
import jp.dranelio.jp_barcodereader.model.log.LogManager;
import jp.dranelio.jp_barcodereader.ui.UIViewGenerator;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.a.AdComponent;
import jp.dranelio.jp_barcodereader.a.AdManager;

/**
 * QRメーカー画面
 */
public class QRMakerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds an activity result until onResume, since onActivityResult only records it.
     */
    static final class ActivityResultHolder
    {
        int requestCode;
        int resultCode;
        Intent data;

        public ActivityResultHolder(int req, int res, Intent it)
        {
            requestCode = req;
            resultCode = res;
            data = it;
        }
    }

    private AdComponent scanner;
    private ActivityResultHolder activityResult;
    private ViewGroup rootView;
    private MainActivity mainActivity;

    public QRMakerFragment()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces any earlier unhandled result, so onResume sees only the latest one.
        activityResult = new ActivityResultHolder(requestCode, resultCode, data);
        DebugLog.printDebug("MemorFragment::onActivityResult");
    }

    @Override
    public void onClick(View view) {
        // Returns early without logging, tracking or updating blockUntil when canShowDialog
        // refuses.
        if(!canShowDialog()) {
            return;
        }
        switch(view.getId()) {
            case R.id.btn_qr_maker_textsend:
                LogManager.getInstance().addLogByViewCounts("QR_Text", "");
                showFragmentWithTag(new QREditForFreeTextFragment(), "test", null);
                break;
            case R.id.btn_qr_maker_bookmark:
                LogManager.getInstance().addLogByViewCounts("QR_BookMark", "");
                showFragmentWithTag(new QREditForBookMarkFragment(), "test", null);
                break;
            case R.id.btn_qr_maker_tel:
                LogManager.getInstance().addLogByViewCounts("QR_Tel", "");
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // onResume matches request code 2 to open the contacts editor with the picked
                    // URI.
                    startActivityForResult(intent, 2);
                } catch(Exception e) {
                    // Any exception from starting the picker, such as no app handling ACTION_PICK,
                    // shows no_contacts instead.
                    Toast.makeText(getActivity(), R.string.no_contacts, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_qr_maker_history:
                LogManager.getInstance().addLogByViewCounts("QR_History", "");
                showFragmentWithTag(new QRHistoryFragment(), "test", null);
                break;
            case R.id.btn_qr_maker_myprofile:
            case R.id.setting_menu_unsorted_browser_id: // the profile row shares the More menu's id
                LogManager.getInstance().addLogByViewCounts("QR_MyProfile", "");
                WebViewFragment fragment = new WebViewFragment();

                Bundle bundle = new Bundle();
                // The request's URL and POST body go into the bundle as "url" and "post", together
                // with "nav" set to false and "fromTab" set to true.
                WebUIConnector.WebUIRequest request = WebUIConnector.createAccountQRRequest();
                bundle.putString("url", request.url);
                bundle.putBoolean("nav", false);
                bundle.putBoolean("fromTab", true);
                bundle.putString("post", request.post);

                showFragmentWithTag(fragment, "test", bundle);
                break;
            case R.id.btn_qr_maker_create: {
                WebViewFragment webViewFragment = new WebViewFragment();
                // The arguments come from MainActivity.buildIconCreateArguments rather than from a
                // local bundle.
                showFragmentWithTag(webViewFragment, "test", MainActivity.buildIconCreateArguments());
                LogManager.getInstance().addLogByViewCounts("Create", "");
                break;
            }
            default:
                break;
        }

        // Runs for every click that passes canShowDialog, including ids that have no case above.
        MyApplication.getInstance().trackMenuClick(view.getId(), getClass());

        // Sets blockUntil 300 ms ahead; for example, a click at t=1000 ms gives 1300 ms.
        this.blockUntil = System.currentTimeMillis() + 300;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means this screen requires MainActivity as its host.
        mainActivity = (MainActivity) getActivity();

        ((BaseFragmentActivity)getActivity()).setBackButtonVisibility(View.GONE);
        ((BaseFragmentActivity)getActivity()).setActionButtonVisibility(View.GONE);
        ((BaseFragmentActivity)getActivity()).setHomeButtonEnabled(false);

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_qr_maker, container, false);

        ViewGroup main = (ViewGroup)rootView.findViewById(R.id.qr_maker_main_area);
        UIViewGenerator.bindQRMakerMenu(this, main);

        Bundle bundle = getArguments();
        // Only a "prev" argument of true re-enables the home button after it was disabled above.
        if(bundle != null && bundle.getBoolean("prev", false) == true) {
            mainActivity.setHomeButtonEnabled(true);
        }

        DebugLog.printDebug("MemorFragment::onCreateView");
        ((BaseFragmentActivity)getActivity()).setMainFragment(this);

        LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.qr_maker_parent);
        // The wrapper aligns the ad view to the bottom centre and fills the parent's width and
        // height.
        LinearLayout al = new LinearLayout(getActivity().getApplicationContext());
        al.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        scanner = AdManager.createProvider().createAd(getActivity());
        al.addView(scanner.getView());
        layout.addView(al, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Loading starts only after the ad view has been added to the layout.
        scanner.load();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(scanner != null) {
            scanner.destroy();
            // Nulled so that later onPause and onResume calls skip it.
            scanner = null;
        }

        MyApplication.releaseView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(scanner != null) {
            scanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.printDebug("MemorFragment::onResume");

        ((BaseFragmentActivity)getActivity()).setTitle(MyApplication.getResourceString(R.string.title_qr_maker));

        // A result that is not RESULT_OK is never acted on.
        if(activityResult != null && activityResult.resultCode == Activity.RESULT_OK) {
            switch(activityResult.requestCode) {
                case 2:
                    //連絡先から選択
                    Bundle bundle = new Bundle();
                    // The picked contact's URI is passed to QREditForContactsFragment under
                    // "contactsDataUri".
                    bundle.putParcelable("contactsDataUri", activityResult.data.getData());
                    showFragmentWithTag(new QREditForContactsFragment(), "test", bundle);
                    // Cleared after use so the same contact is not opened again on the next
                    // resume.
                    activityResult = null;
                    break;
                default:
                    break;
            }
        }

        if(scanner != null) {
            scanner.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // rootView is assigned in onCreateView, which runs before onStart.
        rootView.invalidate();
    }

}
