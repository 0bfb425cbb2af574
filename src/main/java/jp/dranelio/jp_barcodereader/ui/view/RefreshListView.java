/*
 * Extends ListView with pull-to-refresh: a header inflated in init is added as the first row, and
 * its height follows half the finger's drag while the top item sits at the top. updateHeader
 * resizes the header and flips the arrow and status text when the drag crosses pullThreshold.
 * Releasing past the threshold sets refreshing, shows the progress bar, calls
 * OnRefreshListener.onRefresh and sends DISPLAY_PROGRESS to the handler; otherwise HIDE_HEADER is
 * sent. While refreshing is true, touch events are not passed on. Callers end a refresh with
 * finishRefresh.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.dranelio.jp_barcodereader.R;
import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * プルダウン・リフレッシュ機能付きListView。
 *
 */  
public class RefreshListView extends ListView {
    /**
     * リフレッシュ中の表示へ移行するためのメッセージ。
     */
    protected static final int DISPLAY_PROGRESS = 0;
    
    /**
     * ヘッダーをしまうためのメッセージ。
     */
    protected static final int HIDE_HEADER = 1;
    
    /**
     * 矢印イメージを表す。
     */
    protected ImageView arrowImage;
    
    /**
     * プログレスバー。
     */
    protected ProgressBar progressBar;
    
    /**
     * ステータス表示するためのテキスト。
     */
    protected TextView statusText;
    
    /**
     * ListViewのヘッダー部分を表す。
     */
    protected View headerView;
    
    /**
     * ヘッダーの子コンテナを表す。
     */
    protected View headerContainer;
    
    /**
     * ヘッダーの矢印がフリップ済みかどうかを表す。
     */
    protected boolean arrowFlipped;
    
    /**
     * dp単位のヘッダーの高さを表す。
     */
    protected int headerHeightDp = 62;
    
    /**
     * ピクセル単位のヘッダーの高さを表す。
     */
    protected int pullThreshold;
    
    /**
     * 矢印のフリップ時に使用するBitmap配列を表す。
     */
    protected Bitmap[] arrowBitmaps = new Bitmap[2];
    
    /**
     * 矢印のフリップアニメーションを表す。
     */
    protected Animation flipAnimation;
    
    /**
     * リフレッシュ中かどうかを示すフラグ。
     */
    protected boolean refreshing;
    
    /**
     * RefreshHandlerのインスタンスを表す。
     */
    final Handler handler = new RefreshHandler(this);
    
    /**
     * ユーザーが押下した時のタッチ座標値を保持する。
     */
    protected float downY;
    
    /**
     * ユーザーがプル中に触れていたときの最終の座標値を保持する。
     */
    protected float lastY;
    
    /**
     * このViewがウィンドウに接続されているかどうかを表す。
     */
    protected boolean attachedToWindow;
    
    /**
     * ウィンドウ接続時に実行する保留中の更新があるかどうかを表す。
     */
    protected boolean updatePending;
    
    /**
     * このイベントのリスナーを表す。
     */
    private OnRefreshListener refreshListener = null;

    public RefreshListView(Context context) {
        super(context);
        // Every constructor runs init, so the header and its child views exist before any touch or
        // updateHeader call.
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void finishRefresh() {
        progressBar.setVisibility(View.GONE);
        // The progress bar is hidden at once. The rest of the reset is left to a RefreshDoneTask
        // posted on the handler, which queues it behind messages already waiting there.
        handler.post(new RefreshDoneTask(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Stays false while refreshing, so the whole gesture is swallowed and never reaches the
        // list during a refresh.
        boolean consumed = false;
        int action = event.getAction();
        if (!refreshing) {
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press drops any queued expand or hide message, so a pending step does not
                // compete with the new drag.
                handler.removeMessages(DISPLAY_PROGRESS);
                handler.removeMessages(HIDE_HEADER);
                // downY anchors the header height for the whole gesture, while lastY tracks the
                // direction from one move to the next.
                downY = event.getY();
                lastY = downY;
                break;
            // 指を離したときに、フラグがtrueならリフレッシュ表示に移行する。
            // そうでなければ引き出した部分をしまう。
            case MotionEvent.ACTION_UP:
                if (refreshing) {
                    handler.sendMessage(handler.obtainMessage(DISPLAY_PROGRESS,
                        (int) (event.getY() - downY) / 2, 0));
                } else if (arrowFlipped) {
                    refreshing = true;
                    flipAnimation.cancel();
                    arrowImage.setVisibility(View.GONE);
                    statusText.setText(R.string.refreshlist_refreshing);
                    progressBar.setVisibility(View.VISIBLE);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    // arg1 carries the header height at release, which is half the total drag; a
                    // 300 px drag gives 150.
                    handler.sendMessage(handler.obtainMessage(DISPLAY_PROGRESS,
                        (int) (event.getY() - downY) / 2, 0));
                } else if (getChildAt(0) != null) {
                    // The header is only tucked away when the first child sits flush with the top
                    // padding, meaning the list is scrolled fully up.
                    if (getChildAt(0).getTop() == getPaddingTop() + 0) {
                        // ListViewのなかへアニメーション収納
                        handler.sendMessage(handler.obtainMessage(HIDE_HEADER,
                            (int) (event.getY() - downY) / 2, 0));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // プルダウンの処理は、先頭の項目が表示されている場合のみ適用される。
                if (getFirstVisiblePosition() == 0) {
                    // YがlastYより大きい場合、ユーザーは下へプルしている。
                    float scrollDist = event.getY() - lastY;
                    // ヘッダーの高さは押下位置からの移動量の半分とする。
                    int scrollDistView = (int) (event.getY() - downY) / 2;
                    // Dragging above the press point is clamped to 0, so the header never gets a
                    // negative height.
                    if (scrollDistView < 0) {
                        scrollDistView = 0;
                    }
                    if (scrollDist > 0) { // ユーザーは下へプルしている
                        if (getChildAt(0) != null
                            && getChildAt(0).getTop() == getPaddingTop() + 0) {
                            updateHeader(scrollDistView);
                            // Turning the move into a cancel before it reaches ListView stops the
                            // list from scrolling or pressing an item while the header is pulled
                            // down.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else if (scrollDist < 0) { // ユーザーは上へ戻している
                        if (getChildAt(0) != null
                            && getChildAt(0).getTop() == getPaddingTop() + 0) {
                            updateHeader(scrollDistView);
                        }
                    }
                }
                // lastY is updated on every move, even when no pull applies, so the direction is
                // judged per event.
                lastY = event.getY();
                break;
            }
            try {
                consumed = super.dispatchTouchEvent(event);
            } catch (Exception e) {
            }
        }
        return consumed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // 保留中の更新があれば実行する。
        if (updatePending) {
            if (!attachedToWindow) {
                DebugLog.printDebug("遅延更新: ");
                updatePending = true;
            } else {
                updatePending = false;
                // A pending update is carried out by clearing the flag and posting a
                // SimulatedTouchTask on the handler.
                handler.post(new SimulatedTouchTask(this));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    /**
     * Sets the header row height to scrollDist px and pulls its container up by pullThreshold
     * minus scrollDist, so the content slides in from above. With threshold 124 and scrollDist 60,
     * the top margin is -64. A value of 0 or 1 hides the container.
     */
    void updateHeader(int scrollDist) {
        if (scrollDist <= 1) {
            headerContainer.setVisibility(View.GONE);
        } else {
            headerContainer.setVisibility(View.VISIBLE);
        }
        AbsListView.LayoutParams lp1 = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Builds new params when the header has none yet.
        if (lp1 == null) {
            lp1 = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        }
        lp1.height = scrollDist;
        headerView.setLayoutParams(lp1);
        android.view.ViewGroup.MarginLayoutParams lp2 =
            (android.view.ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        if (lp2 == null) {
            lp2 = new android.view.ViewGroup.MarginLayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        }
        lp2.topMargin = -pullThreshold + scrollDist;
        headerContainer.setLayoutParams(lp2);
        // The arrow flips once per crossing: above the threshold it shows the release prompt, and
        // back below it shows the pull prompt. A value exactly equal to the threshold changes
        // nothing. arrowFlipped keeps the animation from restarting on every move.
        if (scrollDist > pullThreshold && !arrowFlipped) {
            arrowImage.startAnimation(flipAnimation);
            statusText.setText(R.string.refreshlist_release_refresh);
            arrowFlipped = true;
            rotateArrow();
        } else if (scrollDist < pullThreshold && arrowFlipped) {
            arrowImage.startAnimation(flipAnimation);
            statusText.setText(R.string.refreshlist_pull_refresh);
            arrowFlipped = false;
            rotateArrow();
        }
    }

    private void init(Context context) {
        // One animation is loaded here and reused for both flip directions.
        flipAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pull_flip);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // density converts dp to px without the user's font scale. Example:
        // 62 × 2.0 = 124 px. It must be set before updateHeader(0) runs.
        pullThreshold = (int) (headerHeightDp * getContext()
            .getResources().getDisplayMetrics().density);
        headerView = inflater.inflate(R.layout.refresh_header, null);
        headerContainer = headerView.findViewById(R.id.refresh_header_container);
        arrowImage = (ImageView) headerView.findViewById(R.id.refresh_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.refresh_header_progress);
        progressBar.setVisibility(View.GONE);
        statusText = (TextView) headerView.findViewById(R.id.refresh_status);
        // The header is added before updateHeader(0), so it starts at height 0 with its container
        // hidden.
        addHeaderView(headerView);
        updateHeader(0);
    }

    /**
     * Draws the arrow's current drawable rotated 180° into a bitmap and caches it in slot 1 when
     * flipped, slot 0 when not. Later flips reuse the cached bitmap. Each bitmap is rendered from
     * whatever the ImageView shows at that moment, so slot 0 is made by turning the already
     * flipped image back.
     */
    private void rotateArrow() {
        Drawable d = arrowImage.getDrawable();
        if (arrowBitmaps[arrowFlipped ? 1 : 0] == null) {
            // createBitmap needs the drawable to report a non-zero intrinsic width and height.
            Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            c.save();
            c.rotate(180.0f, c.getWidth() / 2.0f, c.getHeight() / 2.0f);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(c);
            c.restore();
            arrowBitmaps[arrowFlipped ? 1 : 0] = bm;
        }
        arrowImage.setImageBitmap(arrowBitmaps[arrowFlipped ? 1 : 0]);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
