/*
 * Board screen that loads a list of messages from the server and shows it in a pull-to-refresh
 * list, with a toolbar placed in the activity's shared stacker container. startLoading runs from
 * onResume, pull-to-refresh and the reload buttons: it hides the list, binds the shared connection
 * controller and posts a load task. The reply arrives in onBoardLoaded, which swaps in the new
 * messages and posts a list update with the row of the last opened message. Tapping a row turns
 * its data into an icon and opens a detail fragment; the menu action opens a report dialog whose
 * reply arrives in onBoardReported. onScroll measures scroll direction and speed to show or hide a
 * scroll-to-top button.
 */
package jp.dranelio.jp_barcodereader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import jp.dranelio.jp_barcodereader.MyApplication;
import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.activity.BaseFragmentActivity;
import jp.dranelio.jp_barcodereader.activity.HelpActivity;
import jp.dranelio.jp_barcodereader.connect.ConnectClient;
import jp.dranelio.jp_barcodereader.connect.ImageConnectCacheManagerV4;
import jp.dranelio.jp_barcodereader.dialogfragment.BoardMenuDialogFragment;
import jp.dranelio.jp_barcodereader.model.basic.ActivityInformation;
import jp.dranelio.jp_barcodereader.model.basic.DranelioStackIntent;
import jp.dranelio.jp_barcodereader.model.exception.DranelioParserException;
import jp.dranelio.jp_barcodereader.model.icon.BaseIconV4;
import jp.dranelio.jp_barcodereader.model.icon.Source;
import jp.dranelio.jp_barcodereader.model.json.BoardMessage;
import jp.dranelio.jp_barcodereader.model.json.response.BaseResponse;
import jp.dranelio.jp_barcodereader.model.json.response.BoardResponse;
import jp.dranelio.jp_barcodereader.parser.DranelioParser;
import jp.dranelio.jp_barcodereader.parser.ParseResult;
import jp.dranelio.jp_barcodereader.ui.adapter.BoardMessageAdapter;
import jp.dranelio.jp_barcodereader.ui.view.RefreshListView;
import jp.dranelio.jp_barcodereader.util.ActionUtil;
import jp.dranelio.jp_barcodereader.util.BarcodeIconUtils;
import jp.dranelio.jp_barcodereader.util.DebugLog;
import jp.dranelio.jp_barcodereader.util.DeviceInfoUtil;

public class BoardFragment extends ConnectFragmentV4 implements View.OnClickListener, AbsListView.OnScrollListener, BoardMessageAdapter.OnBoardMessageClickListener, RefreshListView.OnRefreshListener
{
	BoardMessageAdapter adapter;
	ImageView helpIcon;
	ImageView reloadIcon;
	ProgressBar toolbarProgress;
	Button reloadButton;
	ProgressBar progressBar;
	TextView statusText;
	private ViewGroup contentContainer;
	RefreshListView listView;
	private ViewGroup stackContainer;
	private ViewGroup rootView;
	private ViewGroup toolbarView;
	private ViewGroup noticeContainer;
	private ImageView scrollToTopButton;
	private TextView emptyText;
	ArrayList<BoardMessage> messages = new ArrayList<BoardMessage>();
	/**
	 * Collects each replaced message list on reload; its items are recycled only in onDestroyView.
	 */
	private ArrayList<BoardMessage> oldMessages = new ArrayList<BoardMessage>();
	private final int listLimit = 15;
	private final int threshold = 5;
	boolean isRefreshing;
	/**
	 * First visible row at the last speed sample in onScroll; updateScrollState also resets it
	 * after a reload.
	 */
	int lastPosition;
	/**
	 * Id of the last opened message, used by onBoardLoaded to pick which row to select after a
	 * reload.
	 */
	String selectedMessageId;
	/**
	 * Time in milliseconds of the last speed sample, paired with lastPosition.
	 */
	long lastScrollTime;
	double scrollSpeed;
	int pendingDisplayState;
	Runnable refreshTask = new ListScrollTask( this );
	/**
	 * Records which drawable the scroll button shows, so setImageResource is called only when the
	 * direction changes.
	 */
	int scrollIconState;
	/**
	 * Speed limit in rows per second above which onScroll shows the scroll-to-top button.
	 */
	final int fastScrollSpeed = 50;
	final int scrollUpState = 0;
	final int scrollDownState = 1;

	private static void recycleMessages( ArrayList<BoardMessage> seriesMessages )
	{
		// A null list is ignored; each item's recycle failure is printed and skipped, so the
		// remaining items are still recycled before the list is cleared.
		if( seriesMessages != null )
		{
			for( int i = 0; i < seriesMessages.size(); i++ )
			{
				try
				{
					seriesMessages.get( i ).recycle();
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			seriesMessages.clear();
		}
	}

	private void startLoading()
	{
		try
		{
			// Icons and row clicks stay disabled until loading finishes; resetRefreshState and
			// onResponseError turn them back on.
			reloadIcon.setEnabled( false );
			helpIcon.setEnabled( false );
			adapter.setClickDisabled( true );
			listView.setVisibility( View.GONE );
			reloadButton.setVisibility( View.GONE );
			progressBar.setVisibility( View.VISIBLE );
			statusText.setVisibility( View.VISIBLE );
			// Cancels outstanding image requests before the list is reloaded.
			ImageConnectCacheManagerV4.getInstance().cancelOutsideRequests();
			// Rebinds the shared controller so the reply reaches this fragment even after an
			// overlying screen took it.
			bindConnection();
			handler.post( new BoardLoadTask( this ) );
		}
		catch( Exception e )
		{
			// Any exception, such as null views before onCreateView, ends the call with no load
			// started.
			return;
		}
	}

	public BoardFragment()
	{
	}

	/**
	 * リフレッシュ状態を解除します。
	 */
	final void resetRefreshState()
	{

		// Undoes the state that the scroll-to-top click set in onClick: refresh flag, hidden
		// images and disabled icons.
		isRefreshing = false;
		adapter.setImagesHidden( false );
		scrollToTopButton.setVisibility( View.INVISIBLE );
		reloadIcon.setEnabled( true );
		helpIcon.setEnabled( true );
		listView.setEnabled( true );
	}

	/**
	 * 一覧を読み直した後、スクロール判定の基準を現在の表示位置に合わせ、トップボタンを隠します。
	 */
	static void updateScrollState( BoardFragment fragment )
	{
		// 読み直し前の位置から速度や方向を計算しないよう、基準を今の先頭行に置き直す
		fragment.firstVisibleItem = fragment.listView.getFirstVisiblePosition();
		// Speed is measured from now, so the first scroll after a reload is not timed against a
		// stale sample.
		fragment.lastPosition = fragment.firstVisibleItem;
		fragment.lastScrollTime = System.currentTimeMillis();
		fragment.scrollingUp = false;
		// Matches scrollingUp = false by showing the down-arrow drawable, and skips the call when
		// that drawable is already set.
		if( fragment.scrollIconState != fragment.scrollDownState )
		{
			fragment.scrollToTopButton.setImageResource( R.drawable.board_top_button_down );
			fragment.scrollIconState = fragment.scrollDownState;
		}
		fragment.scrollToTopButton.setVisibility( View.INVISIBLE );
	}

	@Override
	public final void onResponseError( ConnectClient client, Throwable e )
	{
		super.onResponseError( client, e );
		// A null adapter means onDestroyView has run, so nothing view-related is touched.
		if( adapter != null )
		{
			adapter.setClickDisabled( false );
			if( e != null )
			{
				// The check is posted only for real errors; a null error only re-enables clicks.
				handler.post( new BoardConnectedCheckedTask( this, client ) );
			}
		}
	}

	@Override
	public final void onOpenClick( BoardMessage message )
	{
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		/**
		 * 開いている途中のダブルタップへの対応
		 */
		if( activity == null || activity.isRetryable() )
		{
			return;
		}

		try
		{
			// Remembered so the next reload in onResume selects this row again.
			selectedMessageId = message.messageId;
			// Converts the message's data string to bytes with the platform default charset and
			// parses them as barcode content.
			ParseResult dest = DranelioParser.parseBarcode( message.data.getBytes() );
			// This adjustment happens before buildIcon, so the icon is built from the changed
			// result.
			if( message.type.equals( "JAN" ) )
			{
				dest.setSymbolType( 4 );
			}

			BaseIconV4 icon = BarcodeIconUtils.buildIcon( dest );
			icon.setTitle( message.title );
			icon.setOpTime( message.time );
			icon.setOnceImageURL( message.iconURL );
			// A fresh random UUID, so opening the same message twice yields two icons with
			// different ids.
			icon.setUUID( UUID.randomUUID().toString() );
			icon.registDetailTime( icon.getOpTime() );

			if( message.type.equals( "URL" ) )
			{
				icon.setImageType( 4 );
			}
			else
			{
				dest.setSymbolType( 4 );
				icon.setImageType( 7 );
			}

			icon.setSource( new Source( message.type, message.data ) );
			Bundle extras = new Bundle();
			extras.putSerializable( "icon", icon );
			extras.putString( "prev", "Board" );
			IconDetailNewDecodeResultFragment fragment = new IconDetailNewDecodeResultFragment();
			fragment.setArguments( extras );
			
			// Posted through the handler like the other fragment swaps; a parser failure below
			// only prints, and nothing opens.
			showFragmentWithTag( fragment , "test", extras );

		}
		catch( DranelioParserException e )
		{
			e.printStackTrace();
		}

	}

	@Override
	public final void onDetailClick( BoardMessage message )
	{
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		if( activity == null )
		{
			return;
		}
		if( activity.isRetryable() )
		{
			return;
		}
		final BoardMenuDialogFragment newFragment = new BoardMenuDialogFragment();
		final Bundle args = new Bundle();
		args.putSerializable( "boardmsg", message );
		newFragment.setArguments( args );
		newFragment.setReportListener( new BoardReportListener( this ) );
		// The report listener is passed to the dialog; the server's reply later arrives in
		// onBoardReported.
		newFragment.show( activity.getFragmentManager(), null );

	}

	@Override
	public final void onComplete( ConnectClient client )
	{
		super.onComplete( client );
		if( adapter != null )
		{
			// Posted only while the view exists; onDestroyView sets adapter to null.
			handler.post( new BoardConnectedTask( this, client ) );
		}
	}

	@Override
	public final void onBoardLoaded( ConnectClient client )
	{
		try
		{
			final BoardResponse response = client.parseJson( BoardResponse.class );
			// Keeps the previous items alive for recycling later, because only the field is
			// reassigned and the old list is not cleared.
			oldMessages.addAll( messages );
			messages = response.messages;
			DebugLog.printDebug( client.getResponseText() );
			int selectedPostion = 0;
			client.getResponseText();
			if( selectedMessageId != null && selectedMessageId.length() > 0 )
			{
				// Picks the first row whose id matches. Example: selectedMessageId "b" with ids a,
				// b, c gives row 1; no match or no id leaves row 0.
				for( int i = 0; i < messages.size(); i++ )
				{
					if( selectedMessageId.equals( messages.get( i ).messageId ) )
					{
						selectedPostion = i;
						break;
					}
				}
			}
			handler.post( new BoardListUpdateTask( this, selectedPostion ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// On a parse failure the field keeps the previous messages, and the list is still
			// refreshed, at row 0.
			handler.post( new BoardListUpdateTask( this, 0 ) );
		}
	}

	@Override
	public final void onBoardReported( ConnectClient client )
	{
		super.onBoardReported( client );
		final BaseResponse response = client.parseJson( BaseResponse.class );
		String message;
		// Only a result of exactly "OK" counts as sent; any other value shows the invalid-response
		// message.
		if( response.result.equals( "OK" ) )
		{
			message = MyApplication.getResourceString( R.string.board_detail_report_sent );
		}
		else
		{
			message = MyApplication.getResourceString( R.string.board_errror_invalid_response );
		}
		final String notifyMessage = message;
		final Activity activity = getActivity();
		// The activity is captured now and the toast is posted to the handler, so the message is
		// shown by a later handler turn rather than inside this callback.
		handler.post( new ToastMessageTask( this, activity, notifyMessage ) );
	}

	@Override
	public final void onRefresh()
	{
		startLoading();
	}

	@Override
	public void onClick( View view )
	{
		switch( view.getId() )
		{
			// The start button and the toolbar reload icon both trigger the same full reload.
			case R.id.board_start_button:
			case R.id.board_reload:
				startLoading();
				break;
			case R.id.board_scroll_to_top_button:
				// isRefreshing blocks repeated taps until resetRefreshState clears it; onScroll
				// also ignores scrolling while it is set.
				if( !isRefreshing )
				{
					isRefreshing = true;
					adapter.setImagesHidden( true );
					reloadIcon.setEnabled( false );
					helpIcon.setEnabled( false );
					// Delayed by 5 ms, after images were hidden and the icons disabled above.
					handler.postDelayed( new BoardRefreshTask( this ), 5 );
				}
				break;
			case R.id.help:
				final DranelioStackIntent intent = DranelioStackIntent.createIntent( getActivity() );
				// Opens the help screen through the stack intent, flagged so it knows it was
				// opened from the board.
				intent.setCallActivity( new ActivityInformation( (Class<?>)HelpActivity.class ) );
				intent.putExtra( "boardHelp", true );
				intent.startActivity();
				break;
		}
	}

	/**
	 * True when the first visible row index went up since the previous onScroll.
	 */
	boolean scrollingUp;
	int firstVisibleItem = 0;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		boolean isFromAR = false;
		final Bundle args = getArguments();
		if( args != null )
		{
			// A "back" argument enables the home button; without it the home button is disabled.
			isFromAR = args.getBoolean( "back" );
			if( savedInstanceState == null )
			{
				// 再描画時にはIntentが保持する情報を更新しないようにする
				if( selectedMessageId == null || selectedMessageId.length() == 0 )
				{
					selectedMessageId = args.getString( "messageId" );
				}
			}
		}
		final BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		if( isFromAR )
		{
			activity.setHomeButtonEnabled( true );
		}
		else
		{
			activity.setHomeButtonEnabled( false );
		}
		activity.setBackButtonVisibility( View.GONE );
		activity.setActionButtonVisibility( View.GONE );
		activity.getBackButton().setOnClickListener( this );

		// オリジナルビューをstackContainerに取得
		stackContainer = (ViewGroup)activity.getContentLayout().findViewById( R.id.stacker_container );

		// ツールバーをstackContainerにつける
		toolbarView = (ViewGroup)inflater.inflate( R.layout.fragment_board_base, null );
		toolbarProgress = (ProgressBar)toolbarView.findViewById( R.id.board_progress );
		reloadIcon = (ImageView)toolbarView.findViewById( R.id.board_reload );
		reloadIcon.setOnClickListener( this );
		helpIcon = (ImageView)toolbarView.findViewById( R.id.help );
		helpIcon.setOnClickListener( this );
		// The toolbar goes into the activity's container rather than this fragment's root, so
		// onDestroyView has to remove it.
		stackContainer.addView( toolbarView );

		// リスト本体を生成する
		rootView = (ViewGroup)inflater.inflate( R.layout.fragment_board_content, container, false );
		scrollToTopButton = (ImageView)rootView.findViewById( R.id.board_scroll_to_top_button );
		scrollToTopButton.setOnClickListener( this );
		if( DeviceInfoUtil.getSdkVersion() < 16 )
		{
			// Before API 16 the int overload uses a 0 to 255 range; 204 / 255 = 0.8, the same
			// opacity as the float branch.
			scrollToTopButton.setAlpha( 204 );
		}
		else
		{
			// API 16以降はfloat版のsetAlphaを使う
			scrollToTopButton.setAlpha( 0.8f );
		}

		noticeContainer = (ViewGroup)rootView.findViewById( R.id.board_notice_container );
		contentContainer = (ViewGroup)rootView.findViewById( R.id.board_content_container );
		progressBar = (ProgressBar)rootView.findViewById( R.id.board_progress_bar );
		statusText = (TextView)rootView.findViewById( R.id.board_status );
		reloadButton = (Button)rootView.findViewById( R.id.board_start_button );
		reloadButton.setOnClickListener( this );
		listView = (RefreshListView)rootView.findViewById( R.id.board_list );
		listView.setOnRefreshListener( this );
		listView.setDivider( null );
		listView.setOnTouchListener( new BoardTouchListener( this ) );
		emptyText = (TextView)rootView.findViewById( R.id.board_emptyText );

		// The responder is set before any load starts, so replies come here.
		getConnectClientController().setResponse( this );
		// The adapter is given the current messages list object; onBoardLoaded later assigns a new
		// list to the field.
		adapter = new BoardMessageAdapter( getActivity(), messages, listView );
		adapter.setClickListener( this );
		listView.setAdapter( adapter );
		listView.setOnScrollListener( this );
		reloadIcon.setEnabled( false );
		helpIcon.setEnabled( false );
		// The screen starts with icons and row clicks disabled until a load completes or fails.
		adapter.setClickDisabled( true );
		// Replaces the handler created in onAttach; tasks posted from now on go to this one.
		handler = new Handler();
		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Setting adapter to null is what makes onResponseError and onComplete skip their view
		// work after the view is gone.
		adapter.release();
		adapter.clear();
		adapter = null;
		recycleMessages( messages );
		recycleMessages( oldMessages );

		if( stackContainer != null )
		{
			// Removes the toolbar that onCreateView added to the activity's shared container.
			stackContainer.removeView( toolbarView );
		}

		MyApplication.releaseView( rootView );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears any scroll-to-top refresh state before the controller is possibly stopped.
		resetRefreshState();
		deactivateConnectionIfShown();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The controller is reactivated here, and startLoading below rebinds it to this fragment.
		getConnectClientController().activate();
		final BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		activity.setTitle( MyApplication.getResourceString( R.string.title_board ) );
		if( !ActionUtil.isJapaneseLocale() )
		{
			emptyText.setText( R.string.board_no_data_overseas );
		}
		// Both toolbar icons are hidden on every resume, even though loading re-enables them.
		reloadIcon.setVisibility( View.GONE );
		helpIcon.setVisibility( View.GONE );
		contentContainer.setVisibility( View.VISIBLE );
		noticeContainer.setVisibility( View.GONE );
		// 表示のたびに読み直す（selectedMessageId の行を選び直す）
		startLoading();
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
	{
		if( isRefreshing )
		{
			/* リフレッシュ時は表示を現状のまま固定する */
			return;
		}

		// 画面をスクロール中に、行の先頭位置が変わったら
		if( firstVisibleItem != this.firstVisibleItem )
		{
			// スクロールの方向を判定
			if( firstVisibleItem > this.firstVisibleItem )
			{
				scrollingUp = true;
			}
			else
			{
				scrollingUp = false;
			}
			this.firstVisibleItem = firstVisibleItem;
		}

		// 先頭位置が前回から変わっていればスクロール速度を計算
		if( lastPosition != firstVisibleItem )
		{
			// Speed is sampled only when the first visible row changes, not on every onScroll
			// call.
			final long now = System.currentTimeMillis();
			final int time = 1000;
			// Counts one row change per elapsed interval, as rows per second. Example: 10 ms gives
			// 100, which shows the button; 500 ms gives 2, which hides it. Zero ms gives Infinity
			// with no exception.
			scrollSpeed = 1 / (double)(now - lastScrollTime) * time;
			lastPosition = firstVisibleItem;
			lastScrollTime = now;
			// スクロール方向に応じてボタン画像を切り替える
			if( !scrollingUp )
			{
				if( scrollIconState != scrollDownState )
				{
					scrollToTopButton.setImageResource( R.drawable.board_top_button_down );
					scrollIconState = scrollDownState;
				}
			}
			else
			{
				if( scrollIconState != scrollUpState )
				{
					scrollToTopButton.setImageResource( R.drawable.board_top_button );
					scrollIconState = scrollUpState;
				}
			}
			// スクロールスピードが一定以上ならトップボタンを表示
			if( scrollSpeed > fastScrollSpeed )
			{
				if( scrollToTopButton.getVisibility() != View.VISIBLE )
				{
					scrollToTopButton.setVisibility( View.VISIBLE );
				}
			}
			else if( scrollSpeed < 3 )
			{
				if( scrollToTopButton.getVisibility() == View.VISIBLE )
				{
					scrollToTopButton.setVisibility( View.INVISIBLE );
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		switch( scrollState )
		{
			// When scrolling stops, the button is hidden and the list re-enabled, except during a
			// scroll-to-top refresh.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if( !isRefreshing )
				{
					scrollToTopButton.setVisibility( View.INVISIBLE );
					listView.setEnabled( true );
				}
				break;
		}
	}

}
