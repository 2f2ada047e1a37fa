package com.sap.sql.trace.impl;

import com.sap.sql.trace.RecordId;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.impl.SQLTraceParser.Token;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class provides the implementation of composed records.
 * A composed record aggregates a sequence of records of the same (composable) data access to SQL
 * into one record: its record IDs are collected and their durations are summed up together with
 * minimum, maximum and average duration.
 */
abstract class RecordComposed extends RecordImpl {

    private static final long serialVersionUID = 4518160163777179803L;
    private static final Location TRACE = Location.getLocation(RecordComposed.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

    /** number of records added to this composed record */
    protected int nrOfAddedRecords = 0;

    /**
     * Add record to this composed one if possible; if not possible then the method
     * returns <code>false</code>; otherwise composed record gets updated.
     * @param rawRec mapping token to its value
     * @return <code>true</code> if the record has been composed; <code>false</code> otherwise
     * @throws InternalTraceException internal problem occurred during processing
     */
    protected boolean addRecord(final Map<Token, Object> rawRec) throws InternalTraceException {
        // A record that does not match is left untouched and the caller starts a new composed
        // record for it.
        if( ! mayAdd(rawRec))
            return false;
        // update duration metrics
        addDurationAndRecordId(rawRec);
        // Marks that at least one further record has been merged into this one.
        isNewRecord = false;
        return true;
    }

    /**
     * Can the given raw record be added to this composed record?
     * @param rawRec map with values
     * @return <code>true</code> if record can be added; <code>false</code> otherwise
     */
    protected abstract boolean mayAdd(final Map<Token, Object> rawRec);
   
    
    /**
     * Add the record ID and update the duration statistics.
     * 
     * @param rawRec raw attributes of the SQL record
     * @throws InternalTraceException an internal problem occurred during processing
     */
    protected void addDurationAndRecordId(final Map<Token, Object> rawRec) throws InternalTraceException {
        long startTs;
        String sStartTime;
        String sDuration;
        String guid;

        // ======= add ID to the list and set its duration(s)
        guid = (String) rawRec.get(Token.ID);
        if(guid == null)
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.NULL_NOT_ALLOWED, new Object[]{Token.ID});
        sStartTime = (String) rawRec.get(Token.STARTTIME);                
        if(sStartTime == null)
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.NULL_NOT_ALLOWED, new Object[]{Token.STARTTIME});
        try {
            startTs = Long.valueOf(sStartTime);
        } catch (NumberFormatException ex) {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.ILLEGAL_VALUE, new Object[]{sStartTime, Token.STARTTIME}, ex);
        }
        // Must run before the statistics block: on the first merge this counts the record itself
        // plus the new one, so the counter becomes 2 and the block below runs.
        addRecordId(guid, startTs);
        // statistics duration
        if( nrOfAddedRecords > 1 ) {
            long lDuration;
            sDuration = (String) rawRec.get(Token.DURATION);
            if(sDuration == null)
                throw new InternalTraceException(TRACE, SQLTraceException.Reason.NULL_NOT_ALLOWED, new Object[]{Token.DURATION});
            try {
                lDuration = Long.valueOf(sDuration);
            } catch (NumberFormatException ex) {
                throw new InternalTraceException(TRACE, SQLTraceException.Reason.ILLEGAL_VALUE, new Object[]{sDuration, Token.DURATION}, ex);
            }
            // With a first record of 10 and added records of 4 and 7, duration becomes 21, min 4,
            // max 10.
            this.duration += lDuration;
            if(this.minDuration > lDuration)
                this.minDuration = lDuration;
            if(this.maxDuration < lDuration)
                this.maxDuration = lDuration;
            // Recomputed on each merge so the stored average always matches the current sum and
            // count.
            this.avgDuration = getAverageDuration();
        }
    }

    /**
     * Record the given identifier associated with the record.
     * 
     * @param guid record identifier
     * @param startTs start timestamp
     */
    private void addRecordId(String guid, long startTs) {
        // The first merge seeds the ID list and min/max from this record's own values, so later
        // comparisons include it.
        if (recordIds == null) {
            recordIds = new ArrayList<RecordId>();
            // first add the ID of this record itself
            recordIds.add(getRecordId());
            // Replaces the Integer.MAX_VALUE and 0 defaults with the first record's duration
            // before any other durations are compared.
            this.minDuration = this.duration;
            this.maxDuration = this.duration;
            nrOfAddedRecords++;
        }
        recordIds.add(RecordId.getInstance(guid, startTs));
        nrOfAddedRecords++;
    }

    /**
     * Get average duration.
     * 
     * @return average duration truncated to 3 decimal places
     */
    private float getAverageDuration() {
        // Guards against division by zero when no record has been counted.
        if(nrOfAddedRecords == 0)
            return 0.0f;
        // truncate to 3 decimal places
        long tmp = getDuration() * 1000 / nrOfAddedRecords;
        return (tmp / 1000.0f);        
    }
}
