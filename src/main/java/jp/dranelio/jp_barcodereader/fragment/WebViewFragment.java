/*
 * Shows web content in a stack of WebViewUI pages held by WebViewManager, where the last entry is
 * the visible top page. A back press walks the top page's history first and then pops pages, but
 * never the bottom one. Pause, resume and destroy are forwarded to every page. Activity results
 * with request code 15 become a pending WebCommandTask; all others go to the top page's camera
 * gallery. processing stays true from onOpenIconDetail until the next onResume.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectCameraGallery;
import jp.dranelio.jp_barcodereader.connect.ConnectConfig;
import jp.dranelio.jp_barcodereader.model.basic.CrashExceptionHandler;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.web.WebCommand;
import jp.dranelio.jp_barcodereader.web.WebViewUI;

/**
 * WebView表示用
 */
public class WebViewFragment extends ConnectFragmentV4 implements View.OnClickListener {

	/**
	 * Keeps pages in push order; each page's root view sits inside the web_view_container of the
	 * page below it.
	 */
	public class WebViewManager
	{
		private ArrayList<WebViewUI> views = new ArrayList<WebViewUI>();

		/**
		 * Tears one page down in order: reset the camera gallery, stop location updates, turn off
		 * zoom controls, then run a WebViewDestroyTask. The task either runs now or is posted to
		 * handler with zero delay, so it runs after the current call returns. Finally the root
		 * view is released.
		 */
		private void setupView(final WebViewUI ui, boolean immediately) {
			ui.getCameraGallery().reset();
            ui.getCommand().stopLocationUpdates();

			try {
				WebView wv = ui.getWebView();
                wv.getSettings().setBuiltInZoomControls(false);
				Runnable task = new WebViewDestroyTask(WebViewFragment.WebViewManager.this, wv);
				if(immediately) {
					task.run();
				} else {
					handler.postDelayed(task, 0);
				}
			} catch(Throwable thr) {
				thr.printStackTrace();
			}

			MyApplication.releaseView(ui.getRootView());
		}

		public final ArrayList<WebViewUI> getViews() {
			return views;
		}

		public final void addView(WebViewUI ui) {
			views.add(ui);
		}

		public final WebViewUI getTopView() {
			if(views.size() > 0) {
				return views.get(views.size() - 1);
			}
			return null;
		}

		public final void removeTopView() {
			DebugLog.logError("removeFrontView: " + views.size());

			// The bottom page is never removed; with one page or none, this does nothing.
			if(views.size() > 1) {
                final WebViewUI ui = getTopView();
                ui.clearContent();
                setupView(ui, false);
				// The top page's root is detached from the container of the page under it, and
				// only then dropped from the list.
				ViewGroup area = (ViewGroup)views.get(views.size() - 2).getRootView().findViewById(R.id.web_view_container);
				area.removeView(ui.getRootView());
				views.remove(views.size() - 1);
			}
		}

		public final void removeAllViews() {
			// Calls removeTopView once per page, so one page always remains afterwards.
			for(int i = views.size(); i > 0; i--) {
				removeTopView();
			}
		}

		public final void resumeAll() {
			WebCommand.resetClickTimes();
			// Only the top page resumes timers and becomes ad ready; ad holders and icon loaders
			// resume on every page.
			if(getTopView() != null) {
				getTopView().getWebView().resumeTimers();
				getTopView().setAdReady(true);
			}
			for(WebViewUI ui : views) {
				if(ui.getAdHolder() != null) {
					ui.getAdHolder().resume();
				}
				if(ui.getIconLoader() != null) {
				    ui.getIconLoader().resume();
                }
			}
		}

		public final void pauseAll() {
			if(getTopView() != null) {
				getTopView().setAdReady(false);
			}

			for(WebViewUI ui : views) {
				if(ui.getAdHolder() != null) {
					ui.getAdHolder().pause();
				}
                if(ui.getIconLoader() != null) {
                    ui.getIconLoader().pause();
                }
			}
		}

		public final void destroyAll() {
			for(WebViewUI ui : views) {
				// The ad holder is destroyed and the listener holder cleared only for pages that
				// have an ad holder.
				if(ui.getAdHolder() != null) {
					ui.getAdHolder().destroy();
					ui.setListenerHolder(null);
				}

				ui.cancelPendingCallback();

				// Uses deferred teardown, unlike destroyAllImmediately, which runs each destroy
				// task at once and leaves ad holders alone.
				setupView(ui, false);
			}
			views.clear();
		}

		public final void destroyAllImmediately() {
			for(WebViewUI ui : views) {
				ui.cancelPendingCallback();
				setupView(ui, true);
			}

			views.clear();
		}
	}

	/**
	 * True from onDestroyView until the next onCreateView.
	 */
	private boolean destroyed;
	/** アイコン詳細を開いてから画面に戻るまでtrue */
	private boolean processing;
	/**
	 * Created in onCreateView. onPause, onResume and onDestroyView use it without a null check, so
	 * they rely on the view having been created.
	 */
	WebViewManager webViewManager;
	private Runnable destroyCallback;

    public ConnectCameraGallery.EventListener eventListener;

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.printDebug("WebVuewFragment::onActivityResultImpl");
		onActivityResult(requestCode, resultCode, data);
	}

	public final void setEventListener(ConnectCameraGallery.EventListener listener) {
		this.eventListener = listener;
	}

	public final void setDestroyCallback(Runnable run) {
		destroyCallback = run;
	}

	public WebViewFragment()
	{
	}

	/**
	 * Only returns the page manager.
	 */
	public final WebViewManager onRefresh()
	{
		return webViewManager;
	}

    /**
     * Only clears the top page's ignore-click state; nothing is reloaded here.
     */
    public final void reloadCurrentView() {
        WebViewUI ui = webViewManager.getTopView();
        if(ui != null) {
            ui.clearIgnoreClick();
        }
    }

    /**
     * Returns the top page's ad-ready flag, or false when there are no pages.
     */
    public final boolean isCurrentViewBusy() {
        WebViewUI ui = webViewManager.getTopView();
        return (ui != null) ? ui.isAdReady() : false;
    }

	/**
	 * アイコン詳細を開いている途中ならtrue（dranelio:// リンクを重ねて開かない）
	 */
	public final boolean isProcessing() {
		return processing;
	}

	/**
	 * アイコン詳細を開く。画面に戻る（onResume）まで isProcessing() がtrueになる。
	 */
	public final void onOpenIconDetail() {
		processing = true;
	}

	/**
	 * Returns true when a back step happened: either a history step in the top page, or removal of
	 * the top page when more than one exists. Otherwise it returns false, including when an
	 * exception is thrown.
	 */
	public final boolean handleBackPress() {
		boolean handled = false;

		if(webViewManager != null && webViewManager.getViews().size() != 0) {
            final WebViewUI ui = webViewManager.getTopView();
			try {
				if(ui != null && ui.getWebView().canGoBack()) {
					// A visible retry view is marked for reload before the content is cleared and
					// the history moves back.
					if(ui.isRetryVisible()) {
						ui.setReloadPending();
					}
                    ui.clearContent();
					ui.getWebView().goBack();
					handled = true;
				} else {
					if(webViewManager.getViews().size() > 1) {
						webViewManager.removeTopView();
						handled = true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return handled;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.printDebug("WebVuewFragment::onActivityResult");
		// Request code 15 carries a string array under "array" and a callback name under
		// "callback"; the command is kept pending rather than run at once.
		if(requestCode == 15) {
			if(resultCode == Activity.RESULT_OK) {
                try {
                    final String[] sendData = data.getStringArrayExtra("array");
                    final String callback = data.getStringExtra("callback");

                    if(sendData != null) {
                        setPendingRunnable(new WebCommandTask(this, sendData, callback));
                    }
                } catch(Exception e) {
                    // With null data, reading the extras throws, and the report records that case
                    // separately.
                    if(data == null) {
                        CrashExceptionHandler.manualException("WebView::REQUEST_DATA_WEB_INPUT data is null." + e.toString());
                    } else {
                        CrashExceptionHandler.manualException("WebView::REQUEST_DATA_WEB_INPUT is failed." + e.toString());
                    }
                }
			}
		}  else
		{
			// Every other request code is passed to the top page's camera gallery, if a page
			// exists.
			if(webViewManager.getTopView() != null) {
				try {
					webViewManager.getTopView().getCameraGallery().onActivityResult(requestCode, resultCode, data);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.backButton:
				if(webViewManager.getTopView() != null) {
					webViewManager.getTopView().getWebView().goBack();
				}
				break;
			case R.id.forwardButton:
				if(webViewManager.getTopView() != null) {
					webViewManager.getTopView().getWebView().goForward();
				}
				break;
			case R.id.reloadButton:
				if(webViewManager.getTopView() != null) {
					// The reload button acts as stop while an update is pending, and as reload
					// otherwise.
					if(webViewManager.getTopView().isPendingUpdate()) {
						webViewManager.getTopView().getWebView().stopLoading();
					} else {
						webViewManager.getTopView().getWebView().reload();
					}
				}
				break;
			default:
				break;
		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.printDebug("WebView::onCreateView");

		destroyed = false;

		Bundle bundle = getArguments();
		if(bundle != null) {
			// The title area is shown only when "titleBar" is true; missing arguments hide it.
			if(bundle.getBoolean("titleBar", false) == true) {
				((BaseFragmentActivity)getActivity()).setContentVisibility(View.VISIBLE);
			} else {
				((BaseFragmentActivity)getActivity()).setContentVisibility(View.GONE);
			}
		} else {
			((BaseFragmentActivity)getActivity()).setContentVisibility(View.GONE);
		}

		// A fresh manager with one root page is made on every view creation.
		webViewManager = new WebViewManager();

		WebViewUI ui = new WebViewUI();
		ui.initView((FragmentActivity)getActivity(), WebViewFragment.this, savedInstanceState, getArguments(), container);
		webViewManager.addView(ui);

		// Routes connect-client responses to this fragment.
		getConnectClientController().setResponse(WebViewFragment.this);

		return ui.getRootView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		destroyed = true;

		DebugLog.printDebug("WebView::onDestroyView");

		// Pages are torn down with deferred destroy tasks, so each WebViewDestroyTask runs after
		// this method returns.
		webViewManager.destroyAll();

		DebugLog.logError("WebView::onDestroy " + webViewManager.getViews().size());
		
		// The destroy callback runs at most once; any exception from it is ignored, and it is
		// cleared either way.
		if(destroyCallback != null) {
			try {
				destroyCallback.run();
			}catch(Exception e) {
			}
			destroyCallback = null;
		}

		((BaseFragmentActivity)getActivity()).setContentVisibility(View.VISIBLE);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		webViewManager.pauseAll();
		deactivateConnectionIfShown();

		DebugLog.logError("WebView::onPause " + webViewManager.getViews().size());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning to this screen ends the state set by onOpenIconDetail.
		processing = false;
		webViewManager.resumeAll();
		// Pairs with deactivateConnectionIfShown in onPause.
		getConnectClientController().activate();

		DebugLog.printDebug("WebView::onResume");
		DebugLog.logError("WebView::onResume " + webViewManager.getViews().size());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		DebugLog.printDebug("WebView::onSaveInstanceState");

        // All three values share one try, so a failure, such as there being no top page, skips the
        // remaining keys.
        try {
            outState.putSerializable("ccc", webViewManager.getTopView().getCameraGallery());
            outState.putString("lastUrl", webViewManager.getTopView().getLastUrl());
            outState.putByteArray("lastPost", webViewManager.getTopView().getLastPost());
        } catch(Exception e) {
        }
	}

    @Override
    public void onStart() {
        super.onStart();

	    if(webViewManager != null) {
            //アイコン帳の場合、Show処理のみ行う
            try {
                // With no top page, the exception is ignored and no event is tracked.
                if (ConnectConfig.isIconSheetUrl(webViewManager.getTopView().getUrl())) {
                    MyApplication.getInstance().trackEvent("アイコン帳", "Tab", "Show");
                }
            } catch(Exception e) {
                // ignore
            }
	    }
    }

	public final boolean isDestroyed() {
		return destroyed;
	}
}
