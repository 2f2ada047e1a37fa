/*
 * Bridges remote management calls to the static SQLTrace API and to the trace-file helpers:
 * reading and switching trace status, reading records, listing trace groups and deleting them. The
 * trace state lives in SQLTrace, and each call that touches files builds a fresh SQLTraceList,
 * SQLTraceParser or FileLister. So no file position or listing is kept between calls, and a client
 * can page through records only by passing back an id and timestamp.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.sql.trace.api.SQLTrace;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;
import com.sap.tc.logging.LogController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteMethods implements RemoteMethodsMBean {

	private static final Location TRACE = Location.getLocation(RemoteMethods.class);
	/**
	 * Cast to LogController in deleteTraces to reach the logs attached to the SQL trace logger.
	 */
	private static final Location SQLTRACE_LOCATION = Location.getLocation(SQLTrace.getLoggerName());

	public synchronized Status getStatus() {

		TRACE.pathT("Entering getStatus().");
		// Defaults returned when the matching switch is off: a null prefix, an empty method
		// pattern and a zero threshold.
		String prefix = null;
		String mPat = "";
		int itr = 0;

		boolean bOn = SQLTrace.isOn();
		if (bOn) {
			prefix = SQLTrace.getLastPrefix();
		}

		boolean bStack = SQLTrace.isStackTrace();
		if (bStack) {
			mPat = SQLTrace.getMethodPattern();
			itr = SQLTrace.getStacktraceThreshold();
		}

		TRACE.pathT("Exiting getStatus().");
		return new Status(bOn, prefix, bStack, mPat, itr);
	}//get Status

	public SQLTraceList.PartialTraceList getTraceList(Integer maxNrOfRecords, String prefix, FilterValues filter, String id, Long lTs,
			Boolean onlySimpleRecords) throws Exception {
		// lTs must not be null; it is unboxed here without a check.
		long ts = lTs.longValue();
		TRACE.pathT("Entering getTraceList(" + prefix + "," + filter + "," + id + "," + ts + ").");
		String traceLocation = SQLTrace.getTraceFilePath();

		SQLTraceList tl = new SQLTraceList(maxNrOfRecords.intValue(), prefix, traceLocation, filter, onlySimpleRecords.booleanValue());
		SQLTraceList.PartialTraceList res;
		// Only a non-null id with a nonzero timestamp starts the list at that record; otherwise
		// the list starts at the beginning of the trace.
		if (id != null && ts != 0) {
			res = tl.getList(id, ts);
		} else {
			res = tl.getList();
		}
		TRACE.pathT("Exiting getTraceList(" + prefix + ").");
		return res;
	}//get Trace List

	public List getTraceGroupData() {
		TRACE.pathT("Entering getTraceGroups().");
		List res = new ArrayList();
		FileLister fl = new FileLister();
		while (fl.nextGroup()) {
			FileGroup group = fl.getCurrFileGroup();
			res.add(group.getAdministrativeData());
		}
		TRACE.pathT("Exiting getTraceGroups().");
		return res;
	}//get Trace Groups

	public Record getRecord(String prefix, String id, Long lTs, Boolean isSimple) throws Exception {
		long ts = lTs.longValue();
		TRACE.pathT("Entering getRecord(" + prefix + "," + id + "," + ts + "," + isSimple + ").");
		String traceLocation = SQLTrace.getTraceFilePath();
		Record rec;
		// The reader opened here is closed on each of the three return paths below.
		SQLTraceParser parser = new SQLTraceParser(traceLocation, prefix, true);

		if (isSimple.booleanValue()) {
			rec = parser.getSimpleRecord(ts, id);
			parser.reader.close();
			TRACE.pathT("Exiting getRecord() with " + rec + "");
			return rec;
		} else {
			// A false result means no record matched id and timestamp, and control falls through
			// to the null return.
			if (parser.prepareNext(ts, id)) {
				rec = parser.nextTraceRecord();
				parser.reader.close();
				TRACE.pathT("Exiting getRecord() with " + rec + "");
				return rec;
			}
		}

		parser.reader.close();
		TRACE.pathT("Exiting getRecord() with null.");
		return null;
	}//get Record

	public void setOnOff(Boolean bOn, Boolean bStack, String mPat, String tr) {

		// A null bOn makes the whole call a no-op.
		if (bOn == null) {
			TRACE.pathT("Entering setOnOff(null).");
			return;
		}
		TRACE.pathT("Entering setOnOff(" + bOn + "," + bStack + "," + mPat + "," + tr + ").");
		if (bOn.booleanValue()) {

			// If tracing is already on, nothing changes, so new stack settings take effect only
			// after tracing is switched off and on again.
			if (!SQLTrace.isOn()) {
				// bStack is unboxed only when tracing is being switched on, so it must be non-null
				// in that case.
				if (!bStack.booleanValue()) {
					SQLTrace.onJ2ee();
				} else {
					int itr = 0;
					try {
						// For example, tr "abc" fails to parse, so the threshold becomes 0 and
						// stack tracing is still switched on with mPat.
						itr = new Integer(tr).intValue();
					} catch (Exception e) {
						TRACE.infoT("Invalid value for stacktraceTreshold: " + tr);
						TRACE.catching(e);
						itr = 0;
					}
					SQLTrace.onJ2eeWithStackTrace(mPat,itr);
				}
			}
		} else {
			if (SQLTrace.isOn()) {
				SQLTrace.off();
			}
		}
	}//set On Off

	/** @see com.sap.sql.ui.trace.lib.RemoteMethodsMBean#deleteTraces(java.util.Set) */
	public void deleteTraces(Set localTraceIds) {
		TRACE.pathT("Entering deleteTraces().");
		boolean deleteAll = false;
		if (localTraceIds == null || localTraceIds.size() == 0) {
			deleteAll = true;
			TRACE.debugT("deleteTraces: setting deleteAll to true.");
		}

		String fileToDelete;
		Map logMap = new HashMap();
		for (Iterator it = ((LogController) SQLTRACE_LOCATION).getLogs().iterator(); it.hasNext();) {
			try {
				// A log that is not a FileLog throws here; it is logged and left out of the map.
				FileLog currLog = (FileLog) it.next();
				logMap.put(currLog.getPattern(), currLog);
			} catch (Exception e) {
				TRACE.catching("deleteTraces: Error when getting log.", e);
			}
		}

		FileLister fl = new FileLister();
		String prefix;
		while (fl.nextGroup()) {
			FileGroup fg = fl.getCurrFileGroup();
			prefix = fg.getPrefix();
			// Skipped groups are the active trace (only while tracing is on), the Satprefix group
			// and, unless deleting all, any group not in localTraceIds.
			if ((SQLTrace.isOn() && prefix.equals(SQLTrace.getLastPrefix())) || prefix.equals(SQLTrace.getSatprefix())
					|| (!deleteAll && !localTraceIds.contains(prefix))) {
				continue; // ignore current prefix, and the one with administrative data
			}

			//remove the log from the logging api
			if (logMap.get(prefix) != null) {
				try {
					// Matches the first key containing the prefix as a substring; the break after
					// removing that key stops the iterator before the changed map is traversed.
					for (Iterator it = logMap.keySet().iterator(); it.hasNext();) {
						String s = (String) it.next();
						if (s.indexOf(prefix) != -1) {
							((LogController) SQLTRACE_LOCATION).removeLog((Log) logMap.get(s));
							TRACE.debugT("deleteTraces: Removed " + prefix + " from logging api.");
							logMap.remove(s);
							break;
						}
					}
				} catch (Exception e) {
					TRACE.infoT("deleteTrace: Error " + e.getMessage() + " occurred when removing log from logging API.");
					TRACE.catching(e);
				}
			}

			while (fl.nextFile()) {
				SQLTraceFile tf = fl.getCurrTraceFile();
				try {
					TRACE.debugT("deleteTraces: deleting " + tf.getFile().getAbsolutePath());
					if (tf.getFile().delete())
						TRACE.debugT("deleteTraces: delete retured true.");
					else
						TRACE.debugT("deleteTraces: delete retured false.");
				} catch (Exception e) {
					TRACE.infoT("deleteTraces" + e.getMessage() + "occurred when trying to delete " + tf.getFile().getAbsolutePath());
					TRACE.catching(e);
				}
			}

			//delete all the .idx files
			String[] indexFileNames = new File(SQLTrace.getTraceFilePath()).list(new OnlyIndexFiles());
			if (indexFileNames != null) {
				for (int i = 0; i < indexFileNames.length; i++) {
					fileToDelete = SQLTrace.getTraceFilePath() + "/" + indexFileNames[i];
					TRACE.debugT("deleteTraces: deleting " + fileToDelete);
					if (new File(fileToDelete).delete())
						TRACE.debugT("deleteTraces: idx delete retured true.");
					else
						TRACE.debugT("deleteTraces: idx delete retured false.");
				}
			}

		}
	}

}
