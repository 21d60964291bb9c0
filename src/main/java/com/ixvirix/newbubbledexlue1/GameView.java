package com.ixvirix.newbubbledexlue1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Random;

/**
 * The game, drawn on a 320x480 field scaled to the view. The board has 8 columns and 12 rows
 * (a 13th row, past the bottom line, loses); the launcher sits below it.
 */
public class GameView extends View {

	/**
	 * D is the bubble size and RH the row pitch; rows overlap since 28 < 32. BW is 8 bubbles plus
	 * the half-bubble shift of alternate rows: 8 * 32 + 16 = 272.
	 */
	static final int D = 32, RH = 28, BX = 24, BY = 16, BW = 272, LX = 160, LY = 420;
	/**
	 * FRAME is milliseconds per frame, and HURRY and AUTOFIRE count idle frames. At 40 ms, 150
	 * frames is 6 s and 250 frames is 10 s.
	 */
	static final int ROWS = 13, FRAME = 40, HURRY = 150, AUTOFIRE = 250, SHOTS_PER_ROW = 8;
	static final int[] BUBBLES = { R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3,
			R.drawable.bubble_4, R.drawable.bubble_5, R.drawable.bubble_6, R.drawable.bubble_7,
			R.drawable.bubble_8 };
	// In the order of MainActivity's SOUND_* constants.
	static final int[] SOUNDS = { R.raw.won, R.raw.lost, R.raw.launch, R.raw.destroy,
			R.raw.rebound, R.raw.stick, R.raw.hurry, R.raw.newroot, R.raw.noh };

	final Bitmap[] mBubbles = new Bitmap[8];
	Bitmap mBackground;
	final Paint mPaint = new Paint();
	final Paint mMark = new Paint();
	SoundPool mSounds;
	final int[] mSoundIds = new int[SOUNDS.length];
	float mScale = 1, mOffX = 0, mOffY = 0;
	GameThread mThread;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The arcade keeps its saved level under its own key, so the two styles never overwrite
		// each other's progress.
		String key = GameStyle.mCurrentStyle == GameStyle.SEASON1 ? "level" : "level-acarde";
		init(new LevelManager(GameStyle.mCurrentStyle, context.getSharedPreferences(
				MainActivity.PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0)));
	}

	public GameView(Context context, byte[] levels, int startingLevel) {
		super(context);
		init(new LevelManager(levels, startingLevel));
	}

	private void init(LevelManager levels) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		for (int i = 0; i < 8; i++)
			mBubbles[i] = BitmapFactory.decodeResource(getResources(), BUBBLES[i]);
		mBackground = BitmapFactory.decodeResource(getResources(), R.drawable.bg_s);
		mSounds = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUNDS.length; i++)
			mSoundIds[i] = mSounds.load(getContext(), SOUNDS[i], 1);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(16);
		mPaint.setStrokeWidth(3);
		mMark.setAntiAlias(true);
		mMark.setTextSize(16);
		mMark.setFakeBoldText(true);
		mMark.setTextAlign(Paint.Align.CENTER);
		mThread = new GameThread(levels);
	}

	public GameThread getThread() {
		return mThread;
	}

	public void cleanUp() {
		mThread.pause();
		mSounds.release();
	}

	void play(int sound) {
		if (MainActivity.getSoundOn())
			mSounds.play(mSoundIds[sound], 1, 1, 0, 0, 1);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mThread.resume();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stop the frame loop before the view leaves the window, so no posted frame runs on a
		// detached view.
		mThread.pause();
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			mThread.resume();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uniform scale so the whole 320x480 field fits. E.g. a 640x1200 view gives min(2, 2.5) =
		// 2, a 640x960 field and mOffY = 120.
		mScale = Math.min(w / 320f, h / 480f);
		mOffX = (w - 320 * mScale) / 2;
		mOffY = (h - 480 * mScale) / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mThread.resume();
		// Map the touch back into field units with the same offset and scale that onDraw applies.
		float x = (event.getX() - mOffX) / mScale, y = (event.getY() - mOffY) / mScale;
		// Only touches above the launcher aim. y is flipped because screen y grows downward, so
		// the angle counts anticlockwise from the right.
		if (y < LY)
			mThread.aim(Math.atan2(LY - y, x - LX));
		if (event.getAction() == MotionEvent.ACTION_UP)
			mThread.fire();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mThread.resume();
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			mThread.aim(mThread.angle + 0.05);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			mThread.aim(mThread.angle - 0.05);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_DPAD_UP)
			mThread.fire();
		else
			return super.onKeyDown(keyCode, event);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GameThread t = mThread;
		canvas.save();
		canvas.translate(mOffX, mOffY);
		canvas.scale(mScale, mScale);
		canvas.drawBitmap(mBackground, null, new RectF(0, 0, 320, 480), null);
		mPaint.setColor(Color.GRAY);
		// The grey block shows how far the ceiling has come down, drop rows of RH each.
		canvas.drawRect(BX, 0, BX + BW, BY + t.drop * RH, mPaint);
		mPaint.setColor(Color.WHITE);
		// Half a row above the centre of row 12 (in field units): 16 + 16 + 12 * 28 - 14 = 354.
		float line = BY + D / 2 + 12 * RH - RH / 2;
		canvas.drawLine(BX, line, BX + BW, line, mPaint);
		for (int c = 0; c < 8; c++)
			for (int r = 0; r < ROWS; r++)
				if (t.board[c][r] >= 0)
					drawBubble(canvas, t.board[c][r], t.x(c, r), t.y(r));
		if (t.flying)
			drawBubble(canvas, t.shot, t.fx, t.fy);
		canvas.drawLine(LX, LY, LX + (float) (48 * Math.cos(t.angle)),
				LY - (float) (48 * Math.sin(t.angle)), mPaint);
		drawBubble(canvas, t.current, LX, LY);
		drawBubble(canvas, t.next, LX - 56, LY + 28);
		canvas.drawText("Level " + (t.getCurrentLevelIndex() + 1), 200, 440, mPaint);
		canvas.drawText("Score " + Score.getScore(getContext()), 200, 462, mPaint);
		if (t.idle >= HURRY)
			canvas.drawText("Hurry!", 136, 300, mPaint);
		canvas.restore();
	}

	void drawBubble(Canvas canvas, int colour, float x, float y) {
		canvas.drawBitmap(mBubbles[colour], null, new RectF(x - D / 2, y - D / 2, x + D / 2, y + D / 2), null);
		// Colour-blind mode marks each colour with its number.
		if (MainActivity.getMode() == MainActivity.GAME_COLORBLIND)
			canvas.drawText(String.valueOf(colour + 1), x, y + 6, mMark);
	}

	/**
	 * Runs the game a frame at a time on the UI thread while the view is attached and not paused.
	 * The board is [column][row], -1 an empty cell; drop is how many rows the ceiling came down.
	 */
	public class GameThread implements Runnable {

		final LevelManager mLevels;
		final Random mRandom = new Random();
		byte[][] board;
		int drop, shots, current, next, shot, idle;
		double angle = Math.PI / 2;
		boolean flying, running;
		float fx, fy, vx, vy;

		GameThread(LevelManager levels) {
			mLevels = levels;
			newGame();
		}

		public void newGame() {
			startGame(mLevels.mCurrent);
		}

		public void nextGame() {
			startGame(mLevels.mCurrent + 1);
			// The highest level reached is stored at once, for the skip and the level selector.
			if (getContext() instanceof MainActivity)
				((MainActivity) getContext()).updateMaxLevel();
		}

		public void startGame(int level) {
			// Levels wrap round, so winning the last level starts level 0 again.
			mLevels.mCurrent = level % mLevels.count();
			byte[][] level12 = mLevels.getLevel(mLevels.mCurrent);
			board = new byte[8][];
			for (int c = 0; c < 8; c++) {
				// copyOf pads each 12-row column to ROWS with zeros, and zero is a colour, so row
				// 12 is emptied by hand.
				board[c] = Arrays.copyOf(level12[c], ROWS);
				board[c][ROWS - 1] = -1;
			}
			drop = shots = idle = 0;
			flying = false;
			current = colour();
			next = colour();
			invalidate();
		}

		public int getCurrentLevelIndex() {
			return mLevels.mCurrent;
		}

		public void pause() {
			running = false;
			removeCallbacks(this);
		}

		void resume() {
			if (!running) {
				running = true;
				// running keeps this runnable posted at most once; a second post would double the
				// frame rate.
				postDelayed(this, FRAME);
			}
		}

		public void saveState(Bundle bundle) {
			bundle.putInt("game-level", mLevels.mCurrent);
			bundle.putIntArray("game-state", new int[] { drop, shots, current, next });
			for (int c = 0; c < 8; c++)
				bundle.putByteArray("game-column" + c, board[c]);
		}

		/**
		 * board must already be allocated, as the constructor does. The flying bubble and the idle
		 * count are not part of the saved state.
		 */
		public void restoreState(Bundle bundle) {
			mLevels.mCurrent = bundle.getInt("game-level");
			int[] state = bundle.getIntArray("game-state");
			drop = state[0];
			shots = state[1];
			current = state[2];
			next = state[3];
			for (int c = 0; c < 8; c++)
				board[c] = bundle.getByteArray("game-column" + c);
		}

		public void run() {
			step();
			invalidate();
			postDelayed(this, FRAME);
		}

		float x(int c, int r) {
			// Even rows are shifted half a bubble right, so odd rows sit half a bubble to the
			// left, as in the level text.
			return BX + D / 2 + c * D + (r % 2 == 0 ? D / 2 : 0);
		}

		float y(int r) {
			// Every row moves down by RH for each step the ceiling has dropped.
			return BY + D / 2 + (r + drop) * RH;
		}

		void aim(double a) {
			// Keeps the shot at least 0.15 rad off horizontal on both sides.
			angle = Math.max(0.15, Math.min(Math.PI - 0.15, a));
		}

		void fire() {
			if (flying) {
				play(MainActivity.SOUND_NOH);
				return;
			}
			flying = true;
			shot = current;
			current = next;
			next = colour();
			idle = 0;
			fx = LX;
			fy = LY;
			// 4 units per sub-step and 4 sub-steps per frame give 16 units every 40 ms frame.
			vx = (float) (4 * Math.cos(angle));
			vy = (float) (-4 * Math.sin(angle));
			play(MainActivity.SOUND_LAUNCH);
		}

		/**
		 * One frame: the flying bubble moves 16 units in 4 steps, or the waiting player is
		 * hurried and at last the bubble fires itself.
		 */
		void step() {
			if (!flying) {
				if (MainActivity.getDontRushMe())
					idle = 0;
				else if (++idle == HURRY)
					play(MainActivity.SOUND_HURRY);
				else if (idle >= AUTOFIRE)
					fire();
				return;
			}
			// Sub-steps keep the 16-unit move from passing through the 28-unit contact distance.
			// The loop ends as soon as the bubble snaps.
			for (int i = 0; i < 4 && flying; i++) {
				fx += vx;
				fy += vy;
				if (fx < BX + D / 2 || fx > BX + BW - D / 2) {
					// Reflect the overshoot about the wall. E.g. fx = 38 with the left limit at 40
					// becomes 42.
					fx = 2 * (fx < LX ? BX + D / 2 : BX + BW - D / 2) - fx;
					vx = -vx;
					play(MainActivity.SOUND_REBOUND);
				}
				// y(0) follows the ceiling, so a bubble also sticks on reaching the dropped
				// ceiling.
				if (fy <= y(0) || touches())
					snap();
			}
		}

		boolean touches() {
			for (int c = 0; c < 8; c++)
				for (int r = 0; r < ROWS; r++)
					if (board[c][r] >= 0 && square(x(c, r) - fx) + square(y(r) - fy) < 28 * 28)
						return true;
			return false;
		}

		float square(float f) {
			return f * f;
		}

		/** The flying bubble sticks in the free cell nearest to it, above the bottom line. */
		void snap() {
			int bestC = 0, bestR = 0;
			float best = Float.MAX_VALUE;
			// Only rows that stay above the bottom line after the drop are candidates.
			for (int r = 0; r + drop < ROWS; r++)
				for (int c = 0; c < 8; c++) {
					float d = square(x(c, r) - fx) + square(y(r) - fy);
					if (board[c][r] < 0 && d < best) {
						best = d;
						bestC = c;
						bestR = r;
					}
				}
			flying = false;
			stick(bestC, bestR, shot);
		}

		/**
		 * A bubble of the given colour sticks at [c][r]: its group pops at 3 or more, what no
		 * longer hangs from the ceiling falls, then the level is won, the ceiling comes down
		 * every SHOTS_PER_ROW shots, and a bubble past the bottom line loses.
		 */
		void stick(int c, int r, int colour) {
			board[c][r] = (byte) colour;
			play(MainActivity.SOUND_STICK);
			boolean[][] seen = new boolean[8][ROWS];
			int points = 0;
			// The count includes the bubble just stuck, so it plus two same-coloured neighbours
			// pops.
			if (flood(c, r, colour, seen) >= 3) {
				points = 10 * clear(seen, true);
				play(MainActivity.SOUND_DESTROY);
			}
			// Fresh marks: a flood of any colour from every ceiling cell marks what still hangs.
			// Clearing the unmarked bubbles drops the rest at 20 points each.
			seen = new boolean[8][ROWS];
			for (int i = 0; i < 8; i++)
				flood(i, 0, -1, seen);
			points += 20 * clear(seen, false);
			if (points > 0)
				Score.addScore(getContext(), points);
			// Checked before the shot count, so the winning shot never lowers the ceiling.
			if (count(-1) == 0) {
				play(MainActivity.SOUND_WON);
				nextGame();
				return;
			}
			if (++shots % SHOTS_PER_ROW == 0) {
				drop++;
				play(MainActivity.SOUND_NEWROOT);
			}
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < ROWS; j++)
					if (board[i][j] >= 0 && j + drop >= ROWS - 1) {
						play(MainActivity.SOUND_LOST);
						newGame();
						return;
					}
			// The waiting colours are replaced if their colour has left the board.
			if (count(current) == 0)
				current = colour();
			if (count(next) == 0)
				next = colour();
		}

		/** Marks the group at [c][r] of one colour (of any colour if colour is -1). */
		int flood(int c, int r, int colour, boolean[][] seen) {
			if (c < 0 || c > 7 || r < 0 || r >= ROWS || seen[c][r] || board[c][r] < 0
					|| colour >= 0 && board[c][r] != colour)
				return 0;
			seen[c][r] = true;
			// Hex neighbours: the diagonal cells above and below are at c + 1 in even rows, which
			// sit further right, and at c - 1 in odd rows.
			int d = r % 2 == 0 ? 1 : -1;
			return 1 + flood(c - 1, r, colour, seen) + flood(c + 1, r, colour, seen)
					+ flood(c, r - 1, colour, seen) + flood(c + d, r - 1, colour, seen)
					+ flood(c, r + 1, colour, seen) + flood(c + d, r + 1, colour, seen);
		}

		/** Empties the bubbles whose mark equals which; returns how many. */
		int clear(boolean[][] seen, boolean which) {
			int n = 0;
			for (int c = 0; c < 8; c++)
				for (int r = 0; r < ROWS; r++)
					if (board[c][r] >= 0 && seen[c][r] == which) {
						board[c][r] = -1;
						n++;
					}
			return n;
		}

		/** How many bubbles of the colour (of any colour if -1) are on the board. */
		int count(int colour) {
			int n = 0;
			for (int c = 0; c < 8; c++)
				for (int r = 0; r < ROWS; r++)
					if (board[c][r] >= 0 && (colour < 0 || board[c][r] == colour))
						n++;
			return n;
		}

		/** A colour still on the board, picked at random. */
		int colour() {
			// Picks the k-th bubble, so colours are weighted by how many of each remain. An empty
			// board gives colour 0.
			int k = count(-1) == 0 ? 0 : mRandom.nextInt(count(-1));
			for (int c = 0; c < 8; c++)
				for (int r = 0; r < ROWS; r++)
					if (board[c][r] >= 0 && k-- == 0)
						return board[c][r];
			return 0;
		}
	}
}
