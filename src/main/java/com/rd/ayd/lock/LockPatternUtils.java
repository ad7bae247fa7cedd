/*
 * Converts between a gesture pattern and its stored digit string, writing each cell as
 * row*3+column, so the top-left cell is 0 and the bottom-right is 8.
 */
package com.rd.ayd.lock;

import java.util.ArrayList;
import java.util.List;

/** Turns a lock pattern into its stored string (one digit row*3+column per cell) and back. */
public class LockPatternUtils {

	public static List<LockPatternView.Cell> stringToPattern(String string) {
		List<LockPatternView.Cell> pattern = new ArrayList<LockPatternView.Cell>();
		for (int i = 0; i < string.length(); i++) {
			// Example: "036" gives cells (0,0), (1,0) and (2,0); only the digits 0 to 8 map to
			// cells.
			int digit = string.charAt(i) - '0';
			pattern.add(LockPatternView.Cell.of(digit / 3, digit % 3));
		}
		return pattern;
	}

	public static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.row * 3 + cell.column);
		}
		return sb.toString();
	}
}
