/*
 * Returned by SQLTrace.getResultSet; records come back in collections from nextRecords while
 * hasNext is true.
 */
package com.sap.sql.trace;

import java.util.Collection;

public interface TraceResultSet {

    boolean hasNext();
    Collection<Record> nextRecords() throws SQLTraceException;
    void setFetchSize(int fetchSize);

}
