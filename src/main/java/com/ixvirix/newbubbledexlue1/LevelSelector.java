/*
 * Custom view that previews one level, hosted inside MainActivity, whose bitmaps it reads
 * directly. It stretches the activity's background over its whole area. It then draws either the
 * level's bubble grid or a "Coming Soon!" or "Locked" message, and it always prints the level
 * number near the bottom. Callers choose the mode through one of the two setLevel overloads,
 * neither of which requests a redraw. All sizes are derived from the width in onSizeChanged, and
 * nothing is drawn until that method has run.
 */
package com.ixvirix.newbubbledexlue1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class LevelSelector extends View {

	private final Paint mPaint = new Paint();

	/**
	 * Grid read as mData[column][row], 8 columns by 12 rows; -1 marks an empty cell and 0 to 7
	 * select bubble_1 to bubble_8.
	 */
	byte[][] mData = null;
	/**
	 * A positive value draws the grid, -1 draws "Coming Soon!", -2 draws "Locked", and any other
	 * value draws only the level number.
	 */
	int flag = 0;
	int level = 0;
	public Bitmap tBmp = null;
	MainActivity mContext;

	public LevelSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The cast throws ClassCastException if the view is inflated in any activity other than
		// MainActivity.
		mContext = (MainActivity) context;
	}

	public LevelSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = (MainActivity) context;
	}

	/**
	 * Meant for the message modes (-1 or -2); it drops any stored grid.
	 */
	public void setLevel(int level, int newFlag) {
		mData = null;
		flag = newFlag;
		this.level = level;
	}

	/**
	 * Keeps a reference to the caller's array, so later changes to that array show up on the next
	 * draw.
	 */
	public void setLevel(int level, byte[][] data) {
		flag = 1;
		mData = data;
		this.level = level;
	}

	float mLeft = 0;
	float mTop = 0;
	float mBubbleSize = 0;
	float mFontSize = 0;

	int mWidth = 0;
	int mHeight = 0;
	boolean mReady = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;

		Log.w("LevelSelectorActivity", "Width: " + mWidth);
		// Only the width drives sizes.
		float widthScale = mWidth / 160f;

		// Example: width 480 gives widthScale 3, a font size of 60, and 480 / 9 = 53 for the
		// bubble size, the left margin and the top margin.
		mFontSize = 20f * widthScale;
		// Integer division happens before the result is widened to float, so any fractional part
		// is dropped.
		mBubbleSize = mWidth / 9;
		mLeft = mWidth / 9;
		mTop = mWidth / 9;

		// onDraw draws nothing until this is set, because every size above starts at zero.
		mReady = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mReady) {
			canvas.drawBitmap(mContext.background2, null, new RectF(0, 0,
					mWidth, mHeight), mPaint);
			if (flag > 0) {
				for (int i = 0; i < 12; i++) {
					for (int j = 0; j < 8; j++) {
						if (mData[j][i] != -1) {
							int x0, y0;
							// Odd rows are shifted left by half a bubble to form a staggered
							// layout; with size 53 and left 53, column 0 of row 1 starts at x =
							// 26.
							if (i % 2 == 0) {
								x0 = (int) (mLeft + mBubbleSize * j);
								y0 = (int) (mTop + mBubbleSize * i);
							} else {
								x0 = (int) (mLeft - mBubbleSize / 2 + mBubbleSize
										* j);
								y0 = (int) (mTop + mBubbleSize * i);
							}

							// Byte values other than -1 and 0 to 7 match no branch and leave the
							// cell blank.
							int bubbleType = mData[j][i];
							if (bubbleType == 0) {
								canvas.drawBitmap(mContext.bubble_1, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 1) {
								canvas.drawBitmap(mContext.bubble_2, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 2) {
								canvas.drawBitmap(mContext.bubble_3, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 3) {
								canvas.drawBitmap(mContext.bubble_4, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 4) {
								canvas.drawBitmap(mContext.bubble_5, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 5) {
								canvas.drawBitmap(mContext.bubble_6, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 6) {
								canvas.drawBitmap(mContext.bubble_7, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							} else if (bubbleType == 7) {
								canvas.drawBitmap(mContext.bubble_8, null,
										new RectF(x0, y0, x0 + mBubbleSize, y0
												+ mBubbleSize), mPaint);
							}

						}
					}
				}
			} else if (flag == -1) {
				Paint fontPaint = new Paint();
				fontPaint.setColor(Color.WHITE);
				fontPaint.setTextSize(mFontSize);
				fontPaint.setAntiAlias(true);

				String str = "Coming Soon!";
				float len = fontPaint.measureText("Coutinue");
				canvas.drawText(str, mWidth / 2 - len / 2, mHeight / 2,
						fontPaint);
			} else if (flag == -2) {
				Paint fontPaint = new Paint();
				fontPaint.setColor(Color.WHITE);
				fontPaint.setTextSize(mFontSize);
				fontPaint.setAntiAlias(true);

				String str = "Locked";
				float len = fontPaint.measureText("Unlock");
				canvas.drawText(str, mWidth / 2 - len / 2, mHeight / 2,
						fontPaint);
			}

			Paint fontPaint = new Paint();
			fontPaint.setColor(Color.WHITE);
			fontPaint.setTextSize(mFontSize);
			fontPaint.setAntiAlias(true);

			String str = String.valueOf(level);
			float len = fontPaint.measureText(str);
			// The number is shown one-based, so level 0 appears as "1"; its baseline sits one font
			// height above the bottom edge.
			canvas.drawText(String.valueOf(level + 1), mWidth / 2 - len / 2,
					mHeight - mFontSize, fontPaint);

		}

	}

	/**
	 * Never started; onPostExecute publishes progress, which sets mReady and
	 * redraws.
	 */
	private class GetFriendsTask extends AsyncTask<Integer, String, Boolean> {
		@Override
		public void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);

			mReady = true;
			invalidate();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			publishProgress("1.0");

		}
	}

}
