/*
 * Orders meta-data records so that later timestamps come first, and breaks ties by trace id in
 * reverse natural order. An exception while reading either record is logged, and o1 is then placed
 * after o2.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.util.Comparator;

/**
 * Comparator for meta-data records, newest timestamp first. Records with the
 * same timestamp are sorted by trace identifier in descending order.
 */
class MetaDataComparator implements Comparator<MetaDataImpl> {
	private final static Location TRACE = Location.getLocation(MetaDataComparator.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	@Override
	public int compare(MetaDataImpl o1, MetaDataImpl o2) {
		int res = 0;
		try {
			long l1 = o1.getTimestampFrom();
			long l2 = o2.getTimestampFrom();

			if (TRACE.beDebug()) {
				TRACE.debugT("ts1 = " + l1 + ", ts2 = " + l2);
				TRACE.debugT("id1 = " + o1.getTraceId() + ", id2 = " + o2.getTraceId());
			}

			// For example, comparing 200 with 100 gives -1, so the record from 200 sorts first.
			if (l1 > l2) {
				res = -1;
			}

			if (l1 == l2) {
				// Equal timestamps return here, so the check below is reached only when l1 is
				// smaller.
				return -o1.getTraceId().compareTo(o2.getTraceId());
			}

			if (l1 < l2) {
				res = 1;
			}

			return res;
		} catch (Exception e) {
			InternalTraceException.traceException(TRACE, SQLTraceException.Reason.INTERNAL_ERROR,
					new Object[] { e.getMessage() }, e);
		}
		// Reached only after a logged exception, and 1 places o1 after o2.
		return 1;
	}
}
