/*
 * Base screen class that does fragment swaps, lifecycle flags, shared progress dialogs and the
 * connection hookup for the screens built on it. showFragment, showFragmentWithTag and
 * replaceFragment post their transactions to a Handler that exists only after onAttach. onResume
 * registers this fragment as the activity's internal fragment, runs any pendingRunnable once and
 * posts a stack task when DranelioStackFragment has more entries. onPause marks the fragment
 * paused, onStop asks the activity to disconnect, and onDestroyView rotates the static
 * fragment-class record.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.FragmentActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ConnectClientController;
import jp.dranelio.jp_barcodereader.connect.IConnectResponse;
import jp.dranelio.jp_barcodereader.connect.IConnectServerMessageResponse;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackFragment;
import jp.dranelio.jp_barcodereader.model.exception.TaskAbortException;
import jp.dranelio.jp_barcodereader.model.server.ServerInfo;
import jp.dranelio.jp_barcodereader.util.AppUtil;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DialogUtils;

public class BaseFragment extends GoogleAnalyticsFragment implements IConnectResponse, IConnectServerMessageResponse
{

	/**
	 * Set true in onDestroyView and back to false in onCreate and onResume.
	 */
	protected boolean isViewDestroyed;
	/**
	 * True from onPause until the next onResume; isRetryable and canShowDialog read it.
	 */
	protected boolean isPaused;
	/**
	 * Static, so the first onResume of any subclass clears it for the whole process.
	 */
	protected static boolean isFirstLaunch = true;
	/**
	 * Posted on the next onResume and then cleared, so it runs at most once per setPendingRunnable
	 * call.
	 */
	protected Runnable pendingRunnable;
	/**
	 * Time in epoch milliseconds until which canShowDialog refuses; 0 means no block, and
	 * onDestroyView resets it to 0.
	 */
	protected long blockUntil = 0;

	protected Handler handler;
	protected AlertDialog alertDialog;
	protected ProgressDialog progressDialog;
	/**
	 * Attached to the lazily created progress dialog in createProgressDialog, so cancelling that
	 * dialog goes through this listener.
	 */
	private DialogInterface.OnCancelListener cancelListener = new ConnectCancelListener( this );
	protected Runnable backgroundRunnable = new BaseFragmentCallbackRunner( this );
	/**
	 * Static and shared by all instances; onDestroyView stores the class whose view was most
	 * recently destroyed here, and moves the old value to previousFragmentClass.
	 */
	protected static Class<?> currentFragmentClass;
	protected static Class<?> previousFragmentClass;

	/**
	 * 
	 * @return 表示中のFragmentのクラス
	 */
	public static Class<?> getCurrentFragmentClass()
	{
		return currentFragmentClass;
	}

	public static void clearServerInfo()
	{
		ServerInfo.getInstanceNoWait().clear();
	}

	/**
	 * 
	 * @param activity
	 * @return デフォルトのスタイルの進捗ダイアログを取得する
	 */
	public final ProgressDialog createProgressDialog(Activity activity)
	{
		// The lock covers only the lazy creation, so concurrent callers get one shared dialog with
		// the cancel listener set once.
		synchronized( this )
		{
			if( progressDialog == null )
			{
				progressDialog = DialogUtils.createProgressDialog( activity, R.string.progress_please_wait );
				progressDialog.setOnCancelListener( cancelListener );
			}
		}
		// Clears any key listener an earlier caller set, so every caller gets the shared dialog
		// without one.
		progressDialog.setOnKeyListener( null );
		return progressDialog;
	}

	/**
	 * アクティリティーの結果を処理します。
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult( int requestCode, int resultCode, Intent data )
	{
	}

	/**
	 * メインコンテントを付け替えます。
	 * @param fragment
	 * @param extras
	 */
	public final void showFragment( Fragment fragment, Bundle extras )
	{
		// Posting defers the transaction to a later Handler turn; handler is null until onAttach,
		// so this needs an attached fragment.
		handler.post( new FragmentPushTestTask( this, fragment, extras ) );
	}

	/**
	 * Fragmentをtag付きで追加します。
	 * @param fragment 追加するFragment
	 * @param tag 追加されるFragmentのtag
	 */
	public final void showFragmentWithTag( Fragment fragment, String tag, Bundle extras )
	{
		handler.post( new FragmentPushTask( this, fragment, tag, extras ) );
	}

	/**
	 * resume時に実行するRunnableを保存します。
	 * @param runnable
	 */
	public final void setPendingRunnable( Runnable runnable )
	{
		pendingRunnable = runnable;
	}

	@Override
	public final void onError( Throwable connectException )
	{
		if( connectException != null )
		{
			DebugLog.printDebug( "[debug cacth] <connectException>: " + connectException );
		}
	}

	/**
	 * 
	 * @return ダイアログを表示可能な状態であればtrue、不可であればfalseを返します。 ブロック期間中及び、BG中に呼ばれた場合は表示はできません。
	 */
	public final boolean canShowDialog()
	{
		// Example: with blockUntil = now + 2000 this is false for two seconds and true after that;
		// with 0 it is always true.
		boolean bPastBlock = blockUntil == 0 || blockUntil <= System.currentTimeMillis();
		return bPastBlock && getActivity() != null && !isPaused;
	}

	/**
	 * 
	 * @return デフォルトのスタイルのダイアログを取得する
	 */
	public final ProgressDialog getProgressDialog()
	{
		// Returns the same instance as createProgressDialog, created on the first call.
		return createProgressDialog( getActivity() );
	}

	/**
	 * メインコンテントを付け替えます。
	 * @param fragment
	 * @param extras
	 */
	public final void replaceFragment( Fragment fragment, Bundle extras )
	{
		// Same deferred posting as showFragment, with a different task type.
		handler.post( new FragmentPushNoPopTask( this, fragment, extras ) );
	}

	/**
	 * UIスレッドで実行される
	 * 
	 * @param runnable
	 */
	public final void runOnUi( Runnable runnable )
	{
		// getActivity() is null once the fragment is detached, so this must be called while
		// attached.
		getActivity().runOnUiThread( runnable );
	}

	public final void runWithServerInfo( ServerInfo serverInfo )
	{
		// The cast needs a BaseFragmentActivity host; the activity is captured now, on the calling
		// thread, and handed to the UI task.
		final BaseFragmentActivity baseActivity = (BaseFragmentActivity)getActivity();
		runOnUi( new ServerDialogTask( this, serverInfo, baseActivity ) );
	}

	/**
	 * Viewが破棄されるとtrue
	 */
	public final boolean isViewDestroyed()
	{
		return isViewDestroyed;
	}

	@Override
	public final boolean isRetryable()
	{
		// Reports retryable exactly while the fragment is paused.
		return isPaused;
	}

	/**
	 * Backキーの処理
	 */
	public boolean isBackEnabled()
	{
		return false;
	}

	/**
	 * デバッグメニューを画面側で処理する場合はオーバーライドして true を返す
	 * @return true なら MainActivity はデバッグメニューを表示しない
	 */
	public boolean handleDebugMenu()
	{
		return false;
	}

	/**
	 * 子クラスで実装する
	 */
	public void onReady()
	{
	}

	@Override
	public final void onCleanup()
	{
	}

	@Override
	public void onResponse( ConnectClient client ) throws TaskAbortException
	{
	}

	@Override
	public void onComplete( ConnectClient client )
	{
		DebugLog.printDebug( "BaseFragment::onConnectDropped" );
	}

	@Override
	public void onResponseError( ConnectClient client, Throwable e )
	{
	}

	protected ProgressDialog barProgressDialog;

	/**
	 * 
	 * @return デフォルトのスタイルのバープログレスダイアログを取得する
	 */
	public final ProgressDialog getBarProgressDialog()
	{
		// Created once per fragment and reused; the lines below reset it on every call to
		// horizontal 0 of 100, with no key listener.
		if( barProgressDialog == null )
		{
			barProgressDialog = DialogUtils.createProgressDialog( getActivity(), R.string.progress_please_wait );
		}
		ProgressDialog pg = barProgressDialog;
		pg.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
		pg.setMax( 100 );
		pg.setProgress( 0 );
		pg.setIndeterminate( false );
		pg.setOnKeyListener( null );
		return pg;
	}

	/**
	 * 
	 * @return ハンドラーを取得する
	 */
	public final Handler getHandler()
	{
		return handler;
	}

	/**
	 * サーバーと通信するクライアントコントローラを取得する
	 * 
	 * @return
	 */
	public final ConnectClientController getConnectClientController()
	{
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		// Every fragment of the same host activity gets the activity's one controller, so
		// setResponse decides which fragment receives replies.
		return activity.getConnectController();
	}

	/**
	 * 上に重ねた画面（詳細など）が閉じた後も応答がこの画面に届くよう、共有のコントローラを付け直します。
	 */
	final void bindConnection()
	{
		// The responder is set before activate, so responses delivered after activation go to this
		// fragment.
		getConnectClientController().setResponse( this );
		getConnectClientController().activate();
	}

	/**
	 * onPauseで共有のコントローラを止める。置き換え時は新しいフラグメントのonResumeの後に呼ばれるので、表示中のフラグメントの時だけ止める
	 */
	protected final void deactivateConnectionIfShown()
	{
		// A replacing fragment's onResume has already registered itself, so the outgoing fragment
		// skips deactivating the controller the new one is using.
		if( ((BaseFragmentActivity)getActivity()).getInternalFragment() == this )
		{
			getConnectClientController().deactivate();
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// Created during attach on the main thread, so posted tasks run on the UI looper.
		handler = new Handler();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Logging failures are swallowed so they cannot stop fragment creation.
		try
		{
			AppUtil.addLog( getClass().getName(), getActivity().getFragmentManager() );
		}
		catch( Throwable e )
		{
		}

		try
		{
			// A host that is not a BaseFragmentActivity throws here, and the catch ignores it.
			BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)getActivity();

			baseFragmentActivity.restoreInternalFragment( this );
		}
		catch( Exception e )
		{
		}
		isViewDestroyed = false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		isViewDestroyed = true;
		// Shifts the current class into the previous slot before recording this class.
		previousFragmentClass = currentFragmentClass;
		currentFragmentClass = this.getClass();
		blockUntil = 0;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		isFirstLaunch = false;

		isPaused = false;

		BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)getActivity();
		// Makes this the fragment that deactivateConnectionIfShown compares against.
		baseFragmentActivity.setInternalFragment( this );
		if( pendingRunnable != null )
		{
			// Cleared right after posting so a later resume does not run it again.
			handler.post( pendingRunnable );
			pendingRunnable = null;
		}

		if( DranelioStackFragment.hasNext() )
		{
			FragmentActivity fragmentActivity = (FragmentActivity)getActivity();
			// The cast needs the host to be a FragmentActivity whenever the stack has entries.
			handler.post( new StackPostTask( this, fragmentActivity ) );
		}

		DebugLog.printDebug( "current=" + getClass().getSimpleName() );
		isViewDestroyed = false;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity)getActivity();
		// Runs on every stop, including when another screen covers this one.
		baseFragmentActivity.disconnectAndJoin();
	}

}
