package com.sap.sql.trace.impl;

import com.sap.sql.trace.ReadFilter;
import com.sap.sql.trace.Record;
import com.sap.sql.trace.RecordId;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.TraceResultSet;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Implementation of interface {@link TraceResultSet}.
 *
 * An object of this class represents an iterator over a set of trace records.
 *
 */
public class ResultSetImpl implements TraceResultSet {

    /**
     * Tracing location.
     */
    private static final Location TRACE = Location.getLocation(ResultSetImpl.class.getName(),
                                                               "opensqlkernel",
                                                               "BC-JAS-PER-SQL");

    /**
     * Default value for batch fetch size.
     */
    private static final int DEFAULT_FETCH_SIZE = 1000;

    /**
     * Minimum value for batch fetch size.
     */
    private static final int MINIMUM_FETCH_SIZE = 500;

    /**
     * Id for trace.
     */
    private final String traceId;

    /**
     * Path to where trace is located.
     */
    private final String filePath;

    /**
     * Whether trace is aggregate or not.
     */
    private final boolean aggregate;

    /**
     * Read filter to use.
     */
    private final ReadFilter filter;

    /**
     * Id of trace record to start from for next batch fetching.
     */
    private RecordId fromRecId;

    /**
     * Batch fetch size.
     */
    private int fetchSize = DEFAULT_FETCH_SIZE;

    /**
     * Whether further records are available.
     */
    private boolean hasNext = true;

    /**
     * Constructor. Constructs an instance of this class from the specified combination of parameters.
     *
     * @param path Path to where trace is located.
     * @param traceId  Id of trace.
     * @param recId  Id of trace record from where for next batch fetching.
     * @param filter  Read filter to apply.
     * @param aggregateRecords  Flag for aggregate or non-aggregate trace.
     */
    ResultSetImpl(String path, String traceId, RecordId recId, ReadFilter filter, boolean aggregateRecords) {
        this.filePath = path;
        this.traceId = traceId;
        this.fromRecId = recId;
        this.aggregate = aggregateRecords;
        this.filter = filter;
    }

    /**
     * The application can set the batch fetch size for the number of fetched
     * {@link Record} objects in a batch. Values that are not greater than 0
     * cause records to be fetched in batches of size 500.<br>
     *
     * Default value is 1000.
     * Note that calling this method does not trigger any fetch operation.
     *
     * @param newFetchSize The new batch fetch size.
     */
    @Override
    public void setFetchSize(int newFetchSize) {

        if (TRACE.bePath()) {
            TRACE.entering("setFetchSize(int)", new Object[]{Integer.valueOf(newFetchSize)});
        }

        // Zero and negative sizes fall back to 500; positive values are taken as given, so a size
        // of 1 is allowed.
        if (newFetchSize < 1) {
            fetchSize = MINIMUM_FETCH_SIZE;
        } else {
            fetchSize = newFetchSize;
        }

        if (TRACE.bePath()) {
            TRACE.exiting();
        }
    }

    /**
     * Returns true if there are further {@link Record} objects available.
     * The implementation only guarantees that an object is available; it does not
     * guarantee that there is an unread object in the underlying trace file.
     *
     * @return Whether further trace records are available or not.
     *
     */
    @Override
    public boolean hasNext() {
        boolean result = false;

        if (TRACE.bePath()) {
            TRACE.entering("hasNext()");
        }

        // This flag is set only by nextRecords, so it is true before the first fetch even for an
        // empty trace.
        result = hasNext;

        if (TRACE.bePath()) {
            TRACE.exiting(Boolean.valueOf(result));
        }

        return result;
    }

    /**
     * Triggers a fetch of an amount of {@link Record} objects that is not guaranteed
     * to be equal to the fetch size, but can be only less than this size.
     *
     * @return List of next {@link Record} objects, or null if no further records are available.
     * @throws SQLTraceException If next trace records cannot be obtained from the underlying trace file.
     *
     */
    @Override
    public List<Record> nextRecords() throws SQLTraceException {
        List<Record> list = null;

        if (TRACE.bePath()) {
            TRACE.entering("nextRecords()");
        }

        if (hasNext == false) {
            return list;
        }
        // A null start record id, or a zero timestamp, means the read starts at the beginning of
        // the trace rather than after a known record.
        long ts = fromRecId == null ? 0 : fromRecId.getTimestamp();
        String id = fromRecId == null ? null : fromRecId.getId();
        // One record more than the batch size is requested so that a full extra record proves more
        // data exists; e.g. fetch size 1000 asks for 1001.
        int actualSize = fetchSize + 1;
        SQLTraceParser parser = null;
        try {
            parser = new SQLTraceParser(filePath, traceId);

            // The parser is repositioned at the last delivered record, and that record is read
            // once and discarded so the batch starts just after it.
            if (id != null && ts != 0) {
                parser.prepareNext(ts, id);
                if (!aggregate) {
                    parser.nextSimpleRecord();
                } else {
                    parser.nextComposedRecord();
                }
            }
            list = getRecordList(actualSize, parser);
            // A short list means the trace is exhausted, so hasNext stays false and later calls
            // return null without opening the trace again.
            if (list == null || list.size() != actualSize) {
                hasNext = false;
            } else {
                hasNext = true;
                // The last record kept in this batch becomes the resume point; with fetch size
                // 1000 that is index 999, while the probe record at index 1000 is dropped and read
                // again on the next call.
                fromRecId = list.get(fetchSize - 1).getRecordId();
                list.remove(actualSize - 1);
            }
        } catch (InternalTraceException ex) {
            // Internal parser failures reach callers only as SQLTraceException, keeping reason,
            // arguments and cause.
            throw new SQLTraceException(ex.getReason(), ex.getMsgArgs(), ex.getCause());
        } finally {
            // A new parser is opened on every call, so it must be closed here even when parsing
            // fails part way.
            if (parser != null) {
                // Make sure that files prepared by SQLTraceParser are closed in any case
                try {
                    parser.close();
                } catch (InternalTraceException ex) {
                    // A failure while closing is only logged, so it cannot hide the result or the
                    // exception of the fetch itself.
                    if (TRACE.beDebug()) {
                        TRACE.debugT("nextRecords: InternalTraceException occurred when closing parser: "
                                + ex.getMessage());
                    }
                }
            }
            if (TRACE.bePath()) {
                TRACE.exiting(list);
            }
        }
        return list;
    }

    /**
     * Collect trace records applying filter in case defined.
     *
     * @param count How many records to fill into list.
     * @param parser  Trace parser.
     * @return Consecutive records starting from the next record to be fetched.
     * @throws InternalTraceException  If something goes wrong during parsing of the trace file.
     */
    private List<Record> getRecordList(int count, SQLTraceParser parser) throws
            InternalTraceException {
        List<Record> records = new ArrayList<Record>(count);

        // Get another count records or all records depending on availability and returned records fulfil
        // the filter value (if any)
        RecordImpl rec = null;
        // Records rejected by the filter do not count, so one batch may read many more raw records
        // than count; the loop stops only on a full list or end of trace.
        do {
            if (!aggregate) {
                rec = parser.nextSimpleRecord();
            } else {
                rec = parser.nextComposedRecord();
            }
            if (rec != null && mayAdd(rec)) {
                records.add(rec);
            }
        } while (rec != null && records.size() < count);
        return records;
    }

    /**
     * Check whether record matches filter criteria.
     *
     * @param tr Trace record to check for matching.
     * @return Whether record matches filter criteria or not.
     */
    private boolean mayAdd(RecordImpl tr) {

        if (this.filter == null) {
            return true;
        }
        // A new ReadFilterValues is built for each record checked.
        return (new ReadFilterValues(filter)).match(tr);
    }

}
