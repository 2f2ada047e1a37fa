/*
 * Read-only view of one traced call, as returned by SQLTrace.getRecord and
 * TraceResultSet.nextRecords, holding the statement, its identifiers, its timing, its result and
 * its thread, user and session context. Extending Serializable makes every implementation
 * serializable too.
 */
package com.sap.sql.trace;

import java.io.Serializable;

public interface Record extends Serializable {

	RecordId getRecordId();

	String getMethodName();

	String getStatement();

	String[] getTableNames();

	String[] getBindParameters();

	String[] getInputParameters();

	int getNrOfParamsSetForBatch();

	long getDuration();

	String getResult();

	String getVendorConnectionId();

	String getPreparedStatementId();

	String getVendorStatementId();

	String getResultSetId();

	String getDbSessionId();

	String getDbId();

	String getErrorCode();

	String getSqlState();

	String getSqljProgName();

	String getSqljLine();

	String getSqljGenTime();

	String getThreadName();

	String getUser();

	String getSessionId();

	String getApplication();

	String getTransaction();

	String getStackTrace();

	String getDsrTransaction();

	String getDsrRootContextId();

	String getDsrConnection();

	int getDsrCounter();

	/**
	 * Record ids, minimum, maximum and average duration and isComposed sit beside the single-call
	 * getters; the read calls take an aggregateRecords flag.
	 */
	RecordId[] getRecordIds();

	long getMinDuration();

	long getMaxDuration();

	float getAvgDuration();

	boolean isComposed();

}
