/*
 * The contract behind SQLTrace: each facade method has a matching method here with the same name
 * and parameters, and the instance is installed through SQLTrace.setup. The SAT methods form a
 * second group that parallels the plain switch and status group. All behaviour lives in the
 * implementation.
 */
package com.sap.sql.trace;

import com.sap.tc.logging.Location;

public interface SQLTraceSpi {

	boolean switchOn();
	boolean switchOnHighLevel();
	boolean switchOnUserLevel(WriteFilter filter);
	void switchOff();
	boolean isOn();
	boolean isAnyOn();
	TraceStatus getStatus();
	TraceResultSet getResultSet(String traceId, RecordId afterRecordId, ReadFilter filter, boolean aggregateRecords);
	Record getRecord(String traceId, RecordId recId, boolean aggregateRecords) throws SQLTraceException;
	TraceMetaData[] getMetaData();
	void deleteTraces(String[] traceIds);
	void deleteAllTraces();
	XMLDownloadHelper getXMLDownloadHelper(String traceId, RecordId afterRecordId);
	String getLoggerName();
    Location getLogger();
    boolean setUpSAT();
    void removeSATFileLog();
    boolean switchSATOn();
    boolean switchSATOnHighLevel();
    boolean switchSATOnUserLevel(WriteFilter filter);
    void switchSATOff();
    boolean isSATOn();
    TraceStatus getSATStatus();
    String getSATPrefix();

}
