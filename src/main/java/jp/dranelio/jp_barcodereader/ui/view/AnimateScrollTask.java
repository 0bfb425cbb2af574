/*
 * Runs on a background thread that ScalingView starts on ACTION_UP, and slides a dragged or zoomed
 * image back into place after the finger lifts. It reads the ScalingView's shared imageMatrix and
 * edge fields and picks a target translation for each axis. The target is centred by default, or
 * the nearer view edge when the scaled image is at least as large as the view on that axis. It
 * then steps toward the target every 10 ms, with a speed that decays over time and slows near the
 * target. Each step is posted to the view's handler as a MatrixUpdateTask, and the final snapped
 * position as a MatrixRefreshTask.
 */
package jp.dranelio.jp_barcodereader.ui.view;

import android.content.res.Configuration;
import android.graphics.Matrix;

import jp.dranelio.jp_barcodereader.util.DebugLog;

/** スクロールアニメーションタスク. */
final class AnimateScrollTask implements Runnable {
	/**
	 * The view whose imageMatrix, matrixValues, edge fields and deltaX/deltaY this task reads and
	 * rewrites from its own thread.
	 */
	final ScalingView scalingView;

/**
 * constructor.

 * @param scalingView ImageView instance
 */
	AnimateScrollTask(final ScalingView scalingView) {
		this.scalingView = scalingView;
	}

	@Override
	public final void run() {
		try {
			// Extra pixels per tick on top of a base step of 2, index 0 for X and index 1 for Y,
			// so the first steps are 14 px horizontally and 22 px vertically.
			int[] speedTemp = { 12, 20 };
			long timestamp = System.currentTimeMillis();
			// Translation that centres the scaled image: view width 1080 and image width 500 at
			// scale 1.5 give (1080 - 750) / 2 = 165. It uses matrixValues as last stored, before
			// the refresh below.
			int defaultx = (int) ((this.scalingView.viewWidth - this.scalingView.imageWidth
					* this.scalingView.matrixValues[Matrix.MSCALE_X]) / 2);
			int defaulty = (int) ((this.scalingView.viewHeight - this.scalingView.imageHeight
					* this.scalingView.matrixValues[Matrix.MSCALE_Y]) / 2);
			// 動作タイムアウトまでのタイマ.
			long timeout = System.currentTimeMillis();

			// Last direction per axis (-1 negative, 1 positive, 0 stopped). A step that would
			// reverse the stored direction ends that axis instead, so an overshoot does not bounce
			// back.
			int[] movingState = new int[2];

			// Takes a fresh matrix snapshot and recomputes the image edges in view coordinates,
			// because the drag or pinch that just ended may have moved them.
			this.scalingView.imageMatrix
					.getValues(this.scalingView.matrixValues);

			this.scalingView.imageTop = this.scalingView.matrixValues[Matrix.MTRANS_Y];
			this.scalingView.imageLeft = this.scalingView.matrixValues[Matrix.MTRANS_X];
			this.scalingView.imageRight = this.scalingView.imageLeft
					+ this.scalingView.imageWidth
					* this.scalingView.matrixValues[Matrix.MSCALE_X];
			this.scalingView.imageBottom = this.scalingView.imageTop
					+ this.scalingView.imageHeight
					* this.scalingView.matrixValues[Matrix.MSCALE_Y];

			// 画像が View 全体を覆っているかどうか.
			float check_left = this.scalingView.imageLeft;
			float check_top = this.scalingView.imageTop;
			float check_right = this.scalingView.imageRight;
			float check_bottom = this.scalingView.imageBottom;
			boolean checkImageInDisplayLeftRight = true;
			// When the image overflows the view on all four sides there is nothing to correct, and
			// run falls straight through to the finally block.
			if (0 >= check_left && this.scalingView.viewWidth <= check_right
					&& check_top <= 0
					&& check_bottom >= this.scalingView.viewHeight) {
				checkImageInDisplayLeftRight = true;
			} else {
				checkImageInDisplayLeftRight = false;
			}

			float cp_left = this.scalingView.imageLeft;
			float cp_top = this.scalingView.imageTop;
			float cp_right = this.scalingView.imageRight;
			float cp_bottom = this.scalingView.imageBottom;
			boolean checkImageJumpLeftRight = false;
			// True when the image overflows vertically while lying strictly inside the view
			// horizontally.
			if ((cp_top < 0.0F || this.scalingView.viewHeight < cp_bottom)
					&& 0 < cp_left && cp_right < this.scalingView.viewWidth) {
				checkImageJumpLeftRight = true;
			}

			if (!checkImageInDisplayLeftRight) {
				// In that case, when zoomed away from fitScale in portrait, the task returns early
				// unless isBeyondVerticalEdge is true. The finally block still clears animThread.
				if (checkImageJumpLeftRight
						&& !(this.scalingView.matrixValues[Matrix.MSCALE_X] == this.scalingView.fitScale
						&& this.scalingView.matrixValues[Matrix.MSCALE_Y] == this.scalingView.fitScale)) {
					// 縦画面で縦方向の補正が不要ならば何もしない.
					if (!this.scalingView.isBeyondVerticalEdge(
							this.scalingView.imageTop,
							this.scalingView.imageBottom)
							&& this.scalingView.orientation == Configuration.ORIENTATION_PORTRAIT) {
						return;
					}
				}
				// Scaled image size. An axis gets an edge target only when this size reaches the
				// view size on that axis; otherwise it keeps the centred default.
				float viewWidthTemp = this.scalingView.imageWidth
						* this.scalingView.matrixValues[Matrix.MSCALE_X];
				float viewHeightTemp = this.scalingView.imageHeight
						* this.scalingView.matrixValues[Matrix.MSCALE_Y];
				float targetX = defaultx;
				float targetY = defaulty;
				DebugLog.printDebug("checkImageInDisplayTopBottom="
						+ (this.scalingView.imageBottom - this.scalingView.imageTop <= this.scalingView.viewHeight));
				DebugLog.printDebug("checkImageInDisplayLeftRight="
						+ (this.scalingView.imageRight - this.scalingView.imageLeft <= this.scalingView.viewWidth));
				// Aligns to whichever view edge is closer. With view width 1080 and scaled width
				// 1500, edges -500 and 1000 give distances 500 and 80, so targetX = -(1500 - 1080)
				// = -420. Edges 100 and 1600 give distances 100 and 520, so targetX is 0.
				if (viewWidthTemp >= this.scalingView.viewWidth
						&& this.scalingView.isBeyondHorizontalEdge(
								this.scalingView.imageLeft,
								this.scalingView.imageRight)) {
					// X軸方向を合わせる.
					float distance_left = Math.abs(this.scalingView.imageLeft
							- 0);
					float distance_right = Math
							.abs(this.scalingView.imageRight
									- this.scalingView.viewWidth);
					DebugLog.printDebug(" distance_left=" + distance_left
							+ "  distance_right=" + distance_right);
					if (distance_left <= distance_right) {
						// 画像左端を基準とする
						targetX = 0;
					} else {
						// 画像右端を基準とする
						targetX = -(viewWidthTemp - this.scalingView.viewWidth);
					}
				}
				// Same nearest-edge choice for Y, giving targetY 0 or minus the vertical overflow.
				if (viewHeightTemp >= this.scalingView.viewHeight
						&& this.scalingView.isBeyondVerticalEdge(
								this.scalingView.imageTop,
								this.scalingView.imageBottom)) {
					// Y軸方向を合わせる.
					float distance_top = Math.abs(this.scalingView.imageTop - 0);
					float distance_bottom = Math
							.abs(this.scalingView.imageBottom
									- this.scalingView.viewHeight);
					DebugLog.printDebug(" distance_top=" + distance_top
							+ "  distance_bottom=" + distance_bottom);
					if (distance_top <= distance_bottom) {
						// 画像上段を基準とする
						targetY = 0;
					} else {
						// 画像下段を基準とする
						targetY = -(viewHeightTemp - this.scalingView.viewHeight);
					}
				}

				// Edges as they stand before any movement. moveFlagX and moveFlagY are decided
				// from them and pick which axes are snapped exactly onto the target after the
				// loop.
				float cp_left0 = this.scalingView.imageLeft;
				float cp_top0 = this.scalingView.imageTop;
				float cp_right0 = this.scalingView.imageRight;
				float cp_bottom0 = this.scalingView.imageBottom;
				// Y軸方向に載っていなければ移動
				// X軸方向に載っていなければ移動
				final boolean moveFlagX = this.scalingView
						.isBeyondHorizontalEdge(cp_left0, cp_right0);
				final boolean moveFlagY = this.scalingView
						.isBeyondVerticalEdge(this.scalingView.imageTop,
								this.scalingView.imageBottom);

				// 行き過ぎが大きいときは速度を加速
				if (Math.abs(this.scalingView.imageTop - targetY) > 800.0F) {
					// A vertical gap above 800 px doubles the extra Y speed from 20 to 40, for a
					// 42 px step.
					speedTemp[1] = (speedTemp[1] * 2);
				}
				DebugLog.printDebug("targetX=" + targetX + "  targetY="
						+ targetY);
				boolean check_movingX = true;
				boolean check_movingY = true;
				// Each pass is one animation tick. The loop runs until both axes have set their
				// finish flag, unless the timeout breaks out first.
				while (check_movingX || check_movingY) {
					try {
						// About 10 ms per tick; an interrupt only shortens this wait.
						Thread.sleep(10);
					} catch (Exception e) {
						;
					}

					// Re-reads the matrix because the previous tick's translation changed it.
					this.scalingView.imageMatrix.getValues(this.scalingView.matrixValues);
					this.scalingView.imageTop = this.scalingView.matrixValues[Matrix.MTRANS_Y];
					this.scalingView.imageLeft = this.scalingView.matrixValues[Matrix.MTRANS_X];
					this.scalingView.imageRight = this.scalingView.imageLeft
							+ this.scalingView.imageWidth
							* this.scalingView.matrixValues[Matrix.MSCALE_X];
					this.scalingView.imageBottom = this.scalingView.imageTop
							+ this.scalingView.imageHeight
							* this.scalingView.matrixValues[Matrix.MSCALE_Y];

					// タイムアウトのチェック.
					if (ScalingView.ANIM_TIMEOUT_MS + timeout <= System
							.currentTimeMillis()) {
						// ANIM_TIMEOUT_MS after the start, the loop ends whatever the progress,
						// and the snap after the loop still places the image.
						speedTemp[0] = speedTemp[1] = 0;
						break;
					}
					// X軸の微調整.
					if (check_movingX) {
						// X handling has four cases: a gap on the left with overflow on the right,
						// an image narrower than the view, overflow on the left with a gap on the
						// right, and anything else, which ends X. Setting checkPositionY to true
						// marks X as finished.
						boolean checkPositionY = false;
						if (this.scalingView.imageLeft > 0.0F
								&& this.scalingView.imageRight > this.scalingView.viewWidth) {
							if (movingState[0] != 1) {
								// Steps left by 2 plus the extra speed. Once within
								// EDGE_SNAP_DISTANCE of targetX, the extra speed is zeroed for
								// good, and a step that would pass the target drops to the base 2
								// px. Example: left 10, target 0, step -14 would reach -4, so
								// deltaX becomes -2.
								this.scalingView.deltaX = -(float) ((float) 2 + speedTemp[0]);
								if (this.scalingView.imageLeft <= targetX
										+ ScalingView.EDGE_SNAP_DISTANCE) {
									if (this.scalingView.deltaX
											+ this.scalingView.imageLeft < targetX) {
										this.scalingView.deltaX += (float) speedTemp[0];
									}
									speedTemp[0] = 0;
								}
							} else {
								checkPositionY = true;
							}
							// Motion in this case continues while the left gap remains; a case
							// change or a reversal ends it.
							movingState[0] = -1;
						} else if (this.scalingView.imageLeft > 0
								&& this.scalingView.imageRight < this.scalingView.viewWidth) {
							// Image narrower than the view: it steps toward targetX from either
							// side and stops when it sits exactly on the target or when the
							// direction would flip.
							if (this.scalingView.imageLeft > targetX) {
								if (movingState[0] != 1) {
									this.scalingView.deltaX = -(float) ((float) 2 + speedTemp[0]);
									if (this.scalingView.imageLeft <= targetX
											+ ScalingView.EDGE_SNAP_DISTANCE) {
										if (this.scalingView.deltaX
												+ this.scalingView.imageLeft < targetX) {
											this.scalingView.deltaX += (float) speedTemp[0];
										}
										speedTemp[0] = 0;
									}
									movingState[0] = -1;
								} else {
									movingState[0] = 0;
									checkPositionY = true;
								}
							}
							// 画像が枠の左側寄っている場合.
							else if (this.scalingView.imageLeft < targetX) {
								if (movingState[0] != -1) {
									this.scalingView.deltaX = (float) ((float) 2 + speedTemp[0]);
									if (this.scalingView.imageLeft >= targetX
											- ScalingView.EDGE_SNAP_DISTANCE) {
										if (this.scalingView.deltaX
												+ this.scalingView.imageLeft > targetX) {
											this.scalingView.deltaX -= (float) speedTemp[0];
										}
										speedTemp[0] = 0;
									}
									movingState[0] = 1;
								} else {
									movingState[0] = 0;
									checkPositionY = true;
								}
							} else {
								movingState[0] = 0;
								checkPositionY = true;
							}
						} else if (this.scalingView.imageLeft < 0
								&& this.scalingView.imageRight < this.scalingView.viewWidth) {
							// Left overflow with a gap on the right: moves right, snapping against
							// viewWidth rather than targetX.
							if (movingState[0] != -1) {
								// 枠内に入っていない場合、移動開始.
								this.scalingView.deltaX = (float) ((float) 2 + speedTemp[0]);
								if (this.scalingView.imageRight >= this.scalingView.viewWidth
										- ScalingView.EDGE_SNAP_DISTANCE) {
									if (this.scalingView.deltaX
											+ this.scalingView.imageRight > this.scalingView.viewWidth) {
										this.scalingView.deltaX -= (float) speedTemp[0];
									}
									speedTemp[0] = 0;
								}
							} else {
								checkPositionY = true;
							}
							movingState[0] = 1;
						} else {
							movingState[0] = 0;
							checkPositionY = true;
						}

						// X軸の微調整が完了した場合.
						if (checkPositionY) {
							// Zeroing deltaX keeps the shared translation below from moving a
							// finished axis.
							check_movingX = false;
							this.scalingView.deltaX = 0.0F;
							DebugLog.printDebug(">>to finish setX");
						}
					}
					// Y軸の微調整.
					if (check_movingY) {
						// Y follows the same four cases using top, bottom, viewHeight, targetY and
						// speedTemp[1]. Setting checkPositionX to true marks Y as finished.
						boolean checkPositionX = false;
						if (this.scalingView.imageTop > 0.0F
								&& this.scalingView.imageBottom > this.scalingView.viewHeight) {
							if (movingState[1] != 1) {
								this.scalingView.deltaY = -(float) ((float) 2 + speedTemp[1]);
								if (this.scalingView.imageTop <= targetY
										+ ScalingView.EDGE_SNAP_DISTANCE) {
									if (this.scalingView.deltaY
											+ this.scalingView.imageTop < targetY) {
										this.scalingView.deltaY += (float) speedTemp[1];
									}
									speedTemp[1] = 0;
								}
							} else {
								checkPositionX = true;
							}
							movingState[1] = -1;
						} else if (this.scalingView.imageTop > 0.0F
								&& this.scalingView.imageBottom < this.scalingView.viewHeight) {
							if (this.scalingView.imageTop > targetY) {
								if (movingState[1] != 1) {
									this.scalingView.deltaY = -(float) ((float) 2 + speedTemp[1]);
									if (this.scalingView.imageTop <= targetY
											+ ScalingView.EDGE_SNAP_DISTANCE) {
										if (this.scalingView.deltaY
												+ this.scalingView.imageTop < targetY) {
											this.scalingView.deltaY += (float) speedTemp[1];
										}
										speedTemp[1] = 0;
									}
									movingState[1] = -1;
								} else {
									movingState[1] = 0;
									checkPositionX = true;
								}
							}
							// 画像が枠の上寄っている場合.
							else if (this.scalingView.imageTop < targetY) {
								if (movingState[1] != -1) {
									this.scalingView.deltaY = (float) ((float) 2 + speedTemp[1]);
									if (this.scalingView.imageTop >= targetY
											- ScalingView.EDGE_SNAP_DISTANCE) {
										if (this.scalingView.deltaY
												+ this.scalingView.imageTop > targetY) {
											this.scalingView.deltaY -= (float) speedTemp[1];
										}
										speedTemp[1] = 0;
									}
									movingState[1] = 1;
								} else {
									movingState[1] = 0;
									checkPositionX = true;
								}
							} else {
								movingState[1] = 0;
								checkPositionX = true;
							}
						} else if (this.scalingView.imageTop < 0
								&& this.scalingView.imageBottom < this.scalingView.viewHeight) {
							if (movingState[1] != -1) {
								// 枠内に入っていない場合、移動開始.
								this.scalingView.deltaY = (float) ((float) 2 + speedTemp[1]);
								if (this.scalingView.imageBottom >= this.scalingView.viewHeight
										- ScalingView.EDGE_SNAP_DISTANCE) {
									if (this.scalingView.deltaY
											+ this.scalingView.imageBottom > this.scalingView.viewHeight) {
										this.scalingView.deltaY -= (float) speedTemp[1];
									}
									speedTemp[1] = 0;
								}
							} else {
								checkPositionX = true;
							}
							movingState[1] = 1;
						} else {
							movingState[1] = 0;
							checkPositionX = true;
						}

						// Y軸の微調整が完了した場合.
						if (checkPositionX) {
							check_movingY = false;
							this.scalingView.deltaY = 0.0F;
							DebugLog.printDebug(">>to finish setY");
						}
					}

					// 画像を移動する.
					this.scalingView.imageMatrix.postTranslate(this.scalingView.deltaX, this.scalingView.deltaY);
					this.scalingView.imageMatrix.getValues(this.scalingView.matrixValues);
					this.scalingView.imageTop = this.scalingView.matrixValues[Matrix.MTRANS_Y];
					this.scalingView.imageLeft = this.scalingView.matrixValues[Matrix.MTRANS_X];
					this.scalingView.imageRight = this.scalingView.imageLeft
							+ this.scalingView.imageWidth
							* this.scalingView.matrixValues[Matrix.MSCALE_X];
					this.scalingView.imageBottom = this.scalingView.imageTop
							+ this.scalingView.imageHeight
							* this.scalingView.matrixValues[Matrix.MSCALE_Y];

					// The view update goes through handler, which ScalingView's constructor
					// creates, so setImageMatrix runs on that thread rather than this one.
					this.scalingView.handler.post(new MatrixUpdateTask(
							this.scalingView));

					// 一定時間か越えていたら移動量(加减)を減らす.
					if (100 + timestamp <= System.currentTimeMillis()) {
						// Every 100 ms each extra speed moves 2 toward 0. The initial 12 for X
						// fades to 0 after six decays, leaving only the 2 px base step.
						for (int i = 0; i < 2; i++) {
							if (speedTemp[i] > 0) {
								speedTemp[i] -= 2;
								if (speedTemp[i] < 0) {
									speedTemp[i] = 0;
								}
							} else if (speedTemp[i] < 0) {
								speedTemp[i] += 2;
							}
						}
						timestamp = System.currentTimeMillis();
					}
				}
				// Snaps the axes that were offset at the start exactly onto their targets,
				// removing any remainder left by the stepping or the timeout.
				if (moveFlagX == true) {
					this.scalingView.matrixValues[Matrix.MTRANS_X] = targetX;
				}
				if (moveFlagY == true) {
					this.scalingView.matrixValues[Matrix.MTRANS_Y] = targetY;
				}
				// Writes the snapped values back and posts a final refresh to the view's thread.
				this.scalingView.imageMatrix.setValues(this.scalingView.matrixValues);
				this.scalingView.handler.post(new MatrixRefreshTask(
						this.scalingView));
			}
		} finally {
			// Runs on every exit, including the early return, so that ScalingView.onTouch stops
			// ignoring touches.
			this.scalingView.animThread = null;
		}
	}

}
