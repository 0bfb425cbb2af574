package jp.dranelio.jp_barcodereader.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/**
 * ImageView that fits a bitmap to the view and supports one-finger drag, two-finger pinch zoom and
 * a double-tap reset. On finger up, an AnimateScrollTask thread snaps the image back. Touches are
 * ignored while that thread is running.
 */
public class ScalingView extends ImageView implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {
	// タッチ時の状態を保持用の定数
    /** 何もしていない状態. */
	private static final int NONE = 0;
    /** ドラッグ状態. */
	private static final int DRAG = 1;
    /** ズーム状態. */
	private static final int ZOOM = 2;
	/** スクロールアニメの減速開始距離. */
	static int EDGE_SNAP_DISTANCE = 70;
	/** アニメーションのタイムアウト(ミリ秒) */
	static int ANIM_TIMEOUT_MS = 100 * 10;
	/** アニメーション用スレッドインスタンス. */
	Thread animThread;
	/** アニメーション用ハンドラ. */
	Handler handler;
	/** アニメーション用Y軸移動量. */
	float deltaY;
	/** アニメーション用X軸移動量. */
	float deltaX;
	/** ビットマップ幅. */
	public int imageWidth;
	/** ビットマップ高さ. */
	public int imageHeight;
	/** viewの幅. */
	public int viewWidth;
	/** viewの高さ. */
	public int viewHeight;

	// ズーム時のしきい値.
	private float pinchThreshold;
	// 一つ前の座標.
	private PointF lastTouchPoint;
	// タッチ開始時の2点の距離.
	private float startSpacing;
	// 2点の中心点.
	private PointF pinchCenter;

	/**
	 * Previous pinch ratio (current spacing / startSpacing), not a pixel distance. 0 means the
	 * first move of a pinch, so that step uses a scale of 1.
	 */
	private float lastSpacing;
	/**
	 * Pinch zoom relative to the fitted size. fitToView resets it to 1, and pinching keeps it
	 * strictly between 1 and 10.
	 */
	private float currentScale;
	private Matrix savedMatrix;
	private float[] scaleFactors;
	/**
	 * Shared with AnimateScrollTask, which reads and writes it from its own thread.
	 */
	float[] matrixValues;
	int orientation;

	private float lastTransX;
	private float lastTransY;
	// Switches mode, none/drag/zoom.
	private int touchMode;

	// Offset of the image fitted in the view.
	private int fitOffsetX;
	private int fitOffsetY;
	
	// Ratio by which the image fits in the viewing area.
	float fitScale;

    /** タッチに反応するビュー. */
	private ImageView touchedView;
    /** 表示用マトリックス. */
	Matrix imageMatrix;
	// Matrix values kept while zooming.
	private float[] tempMatrixValues;
	// Image edge coordinates.
	float imageLeft;
	float imageTop;
	float imageRight;
	float imageBottom;

	private GestureDetector gestureDetector;

	/**
	 * Sizes start at 0. setBitmap and setViewSize must run before the first layout, because
	 * fitToView divides by the image size.
	 */
	public ScalingView(final Context context) {
		super(context);

		this.imageWidth = 0;
		this.imageHeight = 0;
		this.viewWidth = 0;
		this.viewHeight = 0;

		this.touchMode = NONE;
		this.pinchThreshold = 10.0F;
		this.lastTouchPoint = new PointF();

		this.startSpacing = 0.0F;
		this.pinchCenter = new PointF();

		this.currentScale = 1.0F;

		this.savedMatrix = new Matrix();
		this.scaleFactors = new float[2];
		this.matrixValues = new float[9];

		this.handler = new Handler();

		this.tempMatrixValues = new float[9];
		this.gestureDetector = new GestureDetector(context, this);
		this.imageMatrix = new Matrix();

		// Without MATRIX, setImageMatrix has no visible effect.
		ScaleType type = ScaleType.MATRIX;
		setScaleType(type);
	}

	/**
	 * Two-point touch interval.
	 */
	private static float spacing(MotionEvent event) {
		// Returns 0 when the event has only one pointer (getX(1) throws). 0 is below
		// pinchThreshold, so no zoom starts. Example: offsets 3 and 4 give 5.
		float value = 0.0F;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			value = FloatMath.sqrt(x * x + y * y);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Convert image to fit the view.
	 */
	private void fitToView() {
		// Resets zoom and pan, then scales the image to fit the view and centres it. Example: a
		// 540x480 image in a 1080x1920 view gives fw 2 and fh 4. The smaller factor, 2, is used,
		// giving 1080x960 at offset (0, 480).
		if (this.imageMatrix != null) {
			this.imageMatrix.setScale(1.0F, 1.0F);
		}
		if (this.savedMatrix != null) {
			this.savedMatrix.setScale(1.0F, 1.0F);
		}
		this.startSpacing = 0.0F;
		this.currentScale = 1.0F;
		float[] tempMatrixValues = this.matrixValues;
		Configuration config = getResources().getConfiguration();
		this.orientation = config.orientation;
		
		// Makes viewWidth the longer side in landscape and the shorter side in portrait, in case
		// the size was set before a rotation.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (this.viewWidth < this.viewHeight) {
				int loopTemp = this.viewWidth;
				this.viewWidth = this.viewHeight;
				this.viewHeight = loopTemp;
			}
		} else {
			if (this.viewHeight < this.viewWidth) {
				int loopTemp = this.viewHeight;
				this.viewHeight = this.viewWidth;
				this.viewWidth = loopTemp;
			}
		}

		double fw = 0;
		double fh = 0;

		float scaledWidth = 0;
		float scaledHeight = 0;

		// The matrix was just reset to scale 1, so viewScaledX/Y are 1 here.
		this.imageMatrix.getValues(tempMatrixValues);

		float viewScaledX = tempMatrixValues[Matrix.MSCALE_X];
		float viewScaledY = tempMatrixValues[Matrix.MSCALE_Y];

		fw = this.viewWidth / (this.imageWidth * viewScaledX);
		fh = this.viewHeight / (this.imageHeight * viewScaledY);

		this.scaleFactors[0] = (float) fw;
		this.scaleFactors[1] = (float) fh;
		// The smaller factor keeps the whole image inside the view on both axes.
		if (this.scaleFactors[0] > this.scaleFactors[1]) {
			this.imageMatrix.postScale(scaleFactors[1],
					scaleFactors[1]);
			this.fitScale = this.scaleFactors[1];
			scaledWidth = (int) (this.viewWidth
					- this.imageWidth * scaleFactors[1]);
			scaledHeight = (int) (this.viewHeight
					- this.imageHeight * scaleFactors[1]);
			fitOffsetX = (int) (scaledWidth / 2);
			fitOffsetY = (int) (scaledHeight / 2);
		} else {
			this.imageMatrix.postScale(scaleFactors[0],
					scaleFactors[0]);
			this.fitScale = this.scaleFactors[0];
			scaledWidth = (int) (this.viewWidth
					- this.imageWidth * scaleFactors[0]);
			scaledHeight = (int) (this.viewHeight
					- this.imageHeight * scaleFactors[0]);
			fitOffsetX = (int) (scaledWidth / 2);
			fitOffsetY = (int) (scaledHeight / 2);
		}
		this.imageMatrix.getValues(tempMatrixValues);
		setImageMatrix(this.imageMatrix);
		this.imageMatrix.getValues(this.matrixValues);
		// The centring translation is written after the scale so that postScale does not move it.
		this.matrixValues[Matrix.MTRANS_X] = fitOffsetX;
		this.matrixValues[Matrix.MTRANS_Y] = fitOffsetY;
		this.imageMatrix.setValues(this.matrixValues);
		setImageMatrix(this.imageMatrix);
		// The touch listener is registered here, so touches do nothing before the first fit.
		setFocusableInTouchMode(true);
		setOnTouchListener(this);
	}

	/**
	 * True when one vertical edge is inside the view and the other overhangs it (or both edges
	 * touch exactly). False when the image covers the view vertically or sits wholly within it.
	 */
	boolean isBeyondVerticalEdge(float ytop, float ybottom) {
		return ((0 <= ytop && this.viewHeight <= ybottom) || (ytop <= 0 && ybottom <= this.viewHeight));
	}

	final boolean isBeyondHorizontalEdge(float xleft, float xRight) {
		return ((0 <= xleft && this.viewWidth <= xRight) || (xleft <= 0 && xRight <= this.viewWidth));
	}

	public final Bitmap setBitmap(Bitmap currentBitmap) {
		// null clears the image but keeps the previous imageWidth/imageHeight.
		if (currentBitmap == null) {
			try {
				setImageBitmap(null);
			} catch (Exception e) {
				DebugLog.logError(e.toString());
			}
			currentBitmap = null;
		} else {
			this.imageWidth = currentBitmap.getWidth();
			this.imageHeight = currentBitmap.getHeight();
			setImageBitmap(currentBitmap);
		}

		return currentBitmap;
	}

	/**
	 * Initialize view width and height.
	 */
	public final void setViewSize(int width, int height) {
		// fitToView may swap these to match the orientation.
		this.viewWidth = width;
		this.viewHeight = height;
	}

	/**
	 * Fired when a double tap occurs.
	 * 
	 * @param e
	 *            The MotionEvent.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	/**
	 * Fired when an event occurs belonging to a double tap gesture. This occurs
	 * when the up or down event of the second tap of a double tap event takes
	 * place. Resets the image to fit the view.
	 * 
	 * @param e
	 *            The MotionEvent.
	 */
	@Override
	public boolean onDoubleTapEvent(final MotionEvent e) {
		// Every double tap discards zoom and pan. It returns false, so the switch in onTouch still
		// sees the event.
		fitToView();
		return false;
	}

	/**
	 * Fired when a down event occurs.
	 * 
	 * @param e
	 *            The MotionEvent.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	/**
	 * Fired upon a fling.
	 * 
	 * @param e1 MotionEvent
	 * @param e2 MotionEvent
	 * @param velocityX float
	 * @param velocityY float
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onFling(final MotionEvent e1,
	                       final MotionEvent e2,
	                       final float velocityX,
	                       final float velocityY) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			                int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		DebugLog.printDebug("onLayout()  left=" + left + "  top=" + top
				+ "  right=" + right + "  bottom=" + bottom);

		// Every layout pass refits, which discards the current zoom and pan.
		fitToView();
	}

	/**
	 * Fired upon a long press.
	 * 
	 * @param event
	 *            The MotionEvent.
	 */
	@Override
	public void onLongPress(final MotionEvent event) {
		;
	}

	/**
	 * Fired upon a scroll.
	 * 
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onScroll(final MotionEvent event,
                            final MotionEvent event2,
                            final float distanceX,
                            final float distanceY) {
		return false;
	}

	/**
	 * The user has performed a down MotionEvent and not performed a move or up
	 * yet. This event is meant to provide visual feedback to the user to let
	 * them know that their action is recognized. i.e. highlight an element.
	 * 
	 * @param event
	 *            The MotionEvent.
	 */
	@Override
	public void onShowPress(final MotionEvent event) {
		;
	}

	/**
	 * A confirmed single-tap event has occurred. Only called when the detector
	 * has determined that the first tap stands alone, and is not part of a
	 * double tap.
	 * 
	 * @param event
	 *            The MotionEvent.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onSingleTapConfirmed(final MotionEvent event) {
		return false;
	}

	/**
	 * Notified when a tap occurs with the up MotionEvent that triggered it.
	 * 
	 * @param event
	 *            The MotionEvent.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onSingleTapUp(final MotionEvent event) {
		return false;
	}

	/**
	 * Called when a touch event is dispatched to a view.
	 * 
	 * @param v
	 *            - Pressed view
	 * @param event
	 *            - event to check
	 * @return true if the listener has consumed the event, false otherwise
	 */
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		float deltaY = 0;
		// While the snap-back thread is running, touches go unhandled.
		if (this.animThread != null) {
			return false;
		}
		ImageView view = (ImageView) v;
		this.touchedView = view;
		boolean returnValue = false;
		this.imageMatrix.getValues(this.matrixValues);
		this.imageTop = this.matrixValues[Matrix.MTRANS_Y];
		this.imageLeft = this.matrixValues[Matrix.MTRANS_X];
		this.imageRight = this.imageLeft
				+ this.imageWidth * this.matrixValues[Matrix.MSCALE_X];
		this.imageBottom = this.imageTop
				+ this.imageHeight * this.matrixValues[Matrix.MSCALE_Y];

		if (this.gestureDetector == null) {
			return false;
		} else {
			returnValue = this.gestureDetector.onTouchEvent(event);
		}
		if (returnValue) {
			setImageMatrix(this.imageMatrix);
			this.imageMatrix.getValues(this.matrixValues);

			// 縮小されすぎていれば表示位置を初期位置に戻す.
			if (this.matrixValues[Matrix.MSCALE_X] <= this.fitScale) {
				// At or below fit scale, the image is put back at the centred offset.
				this.matrixValues[Matrix.MTRANS_X] = this.fitOffsetX;
				this.matrixValues[Matrix.MTRANS_Y] = this.fitOffsetY;
				this.imageMatrix.setValues(this.matrixValues);
			}
			this.touchedView.setImageMatrix(this.imageMatrix);
			return true;
		} else {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				try {
					this.savedMatrix.set(this.imageMatrix);
					// Dragging starts with the first finger. A second finger switches to ZOOM only
					// if the fingers are more than pinchThreshold apart.
					this.lastTouchPoint.set(event.getX(), event.getY());
					this.touchMode = DRAG;
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return true;

			case MotionEvent.ACTION_POINTER_DOWN:
				// ２点タッチ
				this.lastSpacing = 0.0f;
				this.startSpacing = spacing(event);
				if (this.startSpacing > this.pinchThreshold) {
					this.savedMatrix.set(this.imageMatrix);
					try {
						this.pinchCenter.set((event.getX(0) + event.getX(1)) / 2,
								(event.getY(0) + event.getY(1)) / 2);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					this.touchMode = ZOOM;
					this.imageMatrix.getValues(this.tempMatrixValues);
					this.lastTransX = this.tempMatrixValues[Matrix.MTRANS_X];
					this.lastTransY = this.tempMatrixValues[Matrix.MTRANS_Y];
				}
				return true;

			case MotionEvent.ACTION_MOVE:
				if (this.touchMode == DRAG) {
					float[] f = this.matrixValues;

					deltaX = event.getX() - this.lastTouchPoint.x;
					deltaY = event.getY() - this.lastTouchPoint.y;
					this.lastTouchPoint.x = event.getX();
					this.lastTouchPoint.y = event.getY();
					this.imageMatrix.getValues(f);

					this.deltaX = deltaX;
					this.deltaY = deltaY;

					// 画像の端が画面幅の1/3より内側に入る場合は移動しない.
					boolean threshold_down = false;
					// Uses the image edges from before this move. Example: in a 900-wide view, the
					// drag is refused once the left edge is past 300 or the right edge is short of
					// 600. Both axes are blocked.
					int third_down = this.viewWidth / 3;
					int thirdup = this.viewWidth - third_down;
					if (third_down < this.imageLeft) {
						threshold_down = true;
					} else if (this.imageRight < thirdup) {
					    threshold_down = true;
					}
					if (!threshold_down) {
					    this.imageMatrix.postTranslate(deltaX, deltaY);
					} else {
					    return false;
					}
				}
				// Only ZOOM continues to the pinch code.
				if (this.touchMode == DRAG || this.touchMode == NONE) {
					break;
				}
				float[] flarray = this.matrixValues;
				float curSpacing = spacing(event);
				// Example: startSpacing 200, previous spacing 300 (ratio 1.5), now 330 (ratio
				// 1.65). The step is 1.65/1.5 = 1.1.
				float newScale = curSpacing / this.startSpacing;
				float scale = 1;
				if (this.lastSpacing != 0.0F) {
					scale = newScale / this.lastSpacing;
				}
				this.lastSpacing = newScale;
				float nextScale = this.currentScale * scale;
				// An out-of-range step is dropped, but lastSpacing has already been updated, so
				// the next step is measured from the dropped one.
				if (!(1 < nextScale && nextScale < 10)) {
					break;
				}
				this.currentScale = nextScale;
				this.imageMatrix.postScale(scale, scale,
						this.pinchCenter.x, this.pinchCenter.y);
				setImageMatrix(this.imageMatrix);
				this.imageMatrix.getValues(flarray);
				float curTop = flarray[Matrix.MTRANS_Y];
				float curLeft = flarray[Matrix.MTRANS_X];
				float curRight = curLeft + this.imageWidth
						* flarray[Matrix.MSCALE_X];
				float curBottom = curTop + this.imageHeight
						* flarray[Matrix.MSCALE_Y];

				float transX = 0;
				float transY = 0;
				int scaleValueX = (int) (this.imageWidth * flarray[Matrix.MSCALE_X]);
				int scaleValueY = (int) (this.imageHeight * flarray[Matrix.MSCALE_Y]);
				// After scaling, translate so that an image wider than the view leaves no gap at
				// either side, and a narrower one stays inside.
				if (scaleValueX >= this.viewWidth) {
					transX = curLeft > 0 ? -curLeft : 0;
					transX = this.viewWidth > curRight ? (this.viewWidth - curRight)
							: transX;
				} else {
					transX = 0 > curLeft ? -curLeft : 0;
					transX = curRight > this.viewWidth ? (this.viewWidth - curRight)
							: transX;
				}

				// When both vertical edges need a correction, the bottom one wins.
				if (scaleValueY >= this.viewHeight) {
					transY = curTop > 0 ? -curTop : 0;
					if (this.viewHeight > curBottom) {
						transY = this.viewHeight - curBottom;
					}
				} else {
					transY = 0 > curTop ? -curTop : 0;
					transY = curBottom > this.viewHeight ? (this.viewHeight - curBottom)
							: transY;
				}
				this.imageMatrix.postTranslate(transX, transY);
				this.imageMatrix.getValues(this.tempMatrixValues);
				this.lastTransX = this.tempMatrixValues[Matrix.MTRANS_X];
				this.lastTransY = this.tempMatrixValues[Matrix.MTRANS_Y];
				break;
			case MotionEvent.ACTION_UP:
				// The snap-back thread clears animThread itself when it ends.
				if (this.animThread == null) {
					this.animThread = new Thread(new AnimateScrollTask(this));
					this.animThread.start();
				}
				return false;
			case MotionEvent.ACTION_POINTER_UP:
				// The remaining finger is ignored until the next ACTION_DOWN.
				this.touchMode = NONE;
				this.lastSpacing = 0.0f;
				this.startSpacing = 0.0f;
				return false;
			default:
				break;
			}
			setImageMatrix(this.imageMatrix);
			return true;
		}
	}
}
