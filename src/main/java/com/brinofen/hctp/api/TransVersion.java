/*
 * Parses, compares and prints dotted version numbers, treating absent trailing parts as zero so
 * "1.0" and "1.0.0" compare equal.
 */
package com.brinofen.hctp.api;

import java.util.StringTokenizer;

/**
 * Transaction version, dotted numbers such as 1.0.2. A missing part counts as 0.
 */
public class TransVersion implements Comparable {

	/**
	 * Prints as "0.0.0" and compares equal to a parsed "0".
	 */
	public static final TransVersion emptyVersion = new TransVersion(new int[] { 0, 0, 0 });

	private int[] parts;

	private TransVersion(int[] parts) {
		this.parts = parts;
	}

	/**
	 * Throws NumberFormatException for a string that is not dotted numbers.
	 */
	public static TransVersion parseVersion(String version) {
		StringTokenizer st = new StringTokenizer(version.trim(), ".", true);
		// Delimiters come back as tokens, so "1.0.2" gives five tokens and (5+1)/2 = 3 parts; "1."
		// gives two tokens and one part, and its leftover dot fails the check below.
		int[] parts = new int[(st.countTokens() + 1) / 2];
		for (int i = 0; i < parts.length; i++) {
			if (i > 0 && !".".equals(st.nextToken()))
				throw new NumberFormatException(version);
			parts[i] = Integer.parseInt(st.nextToken());
			// Integer.parseInt accepts "-1", so negatives are rejected here.
			if (parts[i] < 0)
				throw new NumberFormatException(version);
		}
		// An empty string gives zero parts and is rejected too.
		if (parts.length == 0 || st.hasMoreTokens())
			throw new NumberFormatException(version);
		return new TransVersion(parts);
	}

	public int compareTo(Object o) {
		int[] other = ((TransVersion) o).parts;
		// "1.2" against "1.10" stops at index 1 with 2 < 10, so it sorts lower; a non-TransVersion
		// argument throws ClassCastException at the cast.
		for (int i = 0; i < Math.max(parts.length, other.length); i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.length ? other[i] : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append('.');
			// Parsed numbers are printed back without leading zeros, so "01.2" prints as "1.2".
			sb.append(parts[i]);
		}
		return sb.toString();
	}
}
