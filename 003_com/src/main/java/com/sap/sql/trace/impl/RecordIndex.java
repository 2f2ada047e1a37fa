package com.sap.sql.trace.impl;

/**
 * Preliminary info about records; not meant for front-end/public use.
 * 
 */
class RecordIndex {

    /**
     * Locates a record in a trace file by byte range and line range.
     */
    private final TraceFile sqlTraceFile;
    private final String    id;
    private final long      fromBytes;
    private final long      toBytes;
    private final int       fromLine;
    private final int       toLine;

    /**
     * Constructor.
     * 
     * @param file trace file containing the record
     * @param id record ID
     * @param fromBytes start byte offset
     * @param toBytes end byte offset
     * @param fromLine start line
     * @param toLine end line
     */
    RecordIndex(final TraceFile file, final String id, final long fromBytes, final long toBytes, final int fromLine, final int toLine) {
        this.sqlTraceFile = file;
        this.id = id;
        // Offsets are stored as given; their order is not checked here.
        this.fromBytes = fromBytes;
        this.toBytes = toBytes;
        this.fromLine = fromLine;
        this.toLine = toLine;
    }

    String getId() {
        return this.id;
    }

    long getFromBytes() {
        return this.fromBytes;
    }

    long getToBytes() {
        return this.toBytes;
    }

    int getFromLine() {
        return this.fromLine;
    }

    int getToLine() {
        return this.toLine;
    }

    TraceFile getFile() {
        return sqlTraceFile;
    }
}
