package com.ixvirix.newbubbledexlue1;

import java.util.Random;

/**
 * The levels of a game. A level is written as its board rows from the top, separated by white
 * space: 8 characters a row, '-' an empty cell, '0'..'7' a colour (bubble_1..bubble_8); odd rows
 * sit half a bubble to the left. A custom set is that text with a blank line between levels. The
 * arcade (style 2) makes its boards from the level index.
 */
public class LevelManager {

	/**
	 * One string per level, rows separated by spaces; only the first 12 rows are read.
	 */
	public static final String[] seaseons1 = {
		"00112200 0011220- 22001100 -2001100",
		"11111111 -000000- --2222-- ---00---",
		"01201201 12012012 20120120 01201201",
		"33333333 30000003 30111103 30122103 -301103-",
		"0-1-2-3- 0-1-2-3- 0-1-2-3- 0-1-2-3- 0-1-2-3-",
		"44444444 40000004 41111114 42222224 -333333-",
		"10101010 01010101 23232323 32323232 10101010",
		"00000000 -111111- --2222-- ---33--- ---4----",
		"55005500 50055005 00550055 05500550 55005500",
		"12341234 23412341 34123412 41234123 12341234 -234123-",
		"00000000 11111111 22222222 33333333 44444444 55555555",
		"0--55--0 0--55--0 01-55-10 01-55-10 01255210 -123321-",
		"67676767 76767676 01010101 10101010 23232323",
		"4-4-4-4- 44444444 -5-5-5-5 55555555 -6-6-6-6 66666666",
		"01234560 12345601 23456012 34560123 45601234 56012345",
		"77777777 70000007 70111107 70122107 70123210 -012210-",
		"01234567 12345670 23456701 34567012 45670123 56701234 67012345",
		"76543210 07654321 10765432 21076543 32107654 43210765 54321076 65432107"
	};

	static final int ARCADE_LEVELS = 50;

	private final String[] mLevels;
	int mCurrent;

	public LevelManager(int style, int startingLevel) {
		// A null list marks the arcade: count() and getLevel() then generate the levels.
		mLevels = style == GameStyle.SEASON2 ? null : seaseons1;
		mCurrent = startingLevel;
	}

	LevelManager(byte[] levels, int startingLevel) {
		// Levels are split on a blank line, which may contain spaces; the bytes are decoded with
		// the platform charset.
		mLevels = new String(levels).trim().split("\\n\\s*\\n");
		mCurrent = startingLevel;
	}

	int count() {
		return mLevels == null ? ARCADE_LEVELS : mLevels.length;
	}

	/**
	 * The board of a level, [column][row], -1 an empty cell.
	 */
	public byte[][] getLevel(int index) {
		byte[][] board = new byte[8][12];
		if (mLevels == null) {
			// The arcade: 5 to 8 full rows, more colours on later levels; the index seeds the
			// random colours, so a level is the same every time.
			Random random = new Random(index);
			// E.g. index 0 gives 3 colours and 5 full rows; index 30 gives 8 colours and 7 rows (5
			// + 30 % 4).
			int colours = Math.min(8, 3 + index / 6);
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 8; c++)
					board[c][r] = (byte) (r < 5 + index % 4 ? random.nextInt(colours) : -1);
			return board;
		}
		String[] rows = mLevels[index].trim().split("\\s+");
		for (int r = 0; r < 12; r++)
			for (int c = 0; c < 8; c++) {
				// Missing rows, short rows and any character outside '0'..'7' become empty cells;
				// characters past the eighth are ignored.
				char ch = r < rows.length && c < rows[r].length() ? rows[r].charAt(c) : '-';
				board[c][r] = (byte) (ch >= '0' && ch <= '7' ? ch - '0' : -1);
			}
		return board;
	}
}
