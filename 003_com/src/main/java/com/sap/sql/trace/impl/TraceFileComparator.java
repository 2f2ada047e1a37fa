/*
 * Orders trace files by the start time parsed from their head, earliest first; equal start times
 * compare as 0.
 */
package com.sap.sql.trace.impl;

import java.util.Comparator;

public class TraceFileComparator implements Comparator<TraceFile> {

	public int compare(final TraceFile file1, final TraceFile file2) {
		final long from1 = file1.getFrom();
		final long from2 = file2.getFrom();
		if (from1 == from2) {
			return 0;
		}
		if (from1 < from2) {
			return -1;
		}
		return 1;
	}
}
