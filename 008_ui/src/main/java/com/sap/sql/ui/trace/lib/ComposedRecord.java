package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This abstract class represents a composed records of SQL Trace. 
 * It is extended from Record. Attibutes of the first added Record
 * are put to the Attributes Map of this Record. Is must be redefined if a method like getAttribute("id")
 * schould return the method of all added records.
 */
public abstract class ComposedRecord extends Record {

    static final long serialVersionUID = -1601340661482844688L;
    /** Vector containing records which were added to this composed Record
     * Each record is represented by an Array of Objects, 
     * which is containing two entries i.e. guid and start time
     * 
     *@see #addToAddedRecords */
    private Vector addedRecords = new Vector();
    /** Minimum value of duration of all added records In [ms]. */
    protected long minDuration = Integer.MAX_VALUE;
    /** Maximum value of duration of all added records In [ms] */
    protected long maxDuration = 0;
    /** Nr of records added to this compsed record.*/
    protected int nrOfAddedRecords = 0;
    /**
     * When false, guids and statement ids are not collected, which keeps composed records small;
     * only counts and durations are kept.
     */
    boolean isDetail = false;
    
    public void isDetail(boolean isDetail){
    	this.isDetail = isDetail;
    }

    /**
     * Adds a record to this composed record. It checks if this record
     * might fit in this composed record.
     * @param rawRec record to be added as Map from attribute key to attribute value. 
     * The method does adds the specials commons i.e. updates added statements,
     * min, max duration. Will be called inside the implementation of this method.
     * @return true if added. False if not added.
     *@see ComposedRecord#setComposedRecordCommons(java.util.Map)
     */
    abstract public boolean addRecord(Map rawRec);

    /**
     * Returns true if a record could be added to this composed record. The record is typically a Record. 
     * It does not check if two records should be summarized in a one composed record but only if the
     * parameter might be added to this composed record. Used to safe time in comparism.
     * @param rawRec record which should checked
     * @return true if this record can be added . 
     */
    abstract public boolean mayAdd(Map rawRec);

    public int getNrOfBaseRecords() {
        return nrOfAddedRecords;
    }

    /** List with all added records. 
     * Each record is represented by an Array of Objects, 
     * which is containing two entries i.e. guid and start time
     * @see #addToAddedRecords
     * */
    public List getBaseRecordGUIDs() {
        return addedRecords;
    }

    /**Returns min duration in ms of all added BasicRecords for this composed record. 
     * If no records are added Integer.MAX_VALUE is returned
     * @return duration in ms
     */
    public long getMinDuration() {
        return minDuration;
    }

    /** Returns max duration in ms of all added BasicRecords for this composed record.
     * If no records are added 0 is returned
     * @return duration in ms
     */
    public long getMaxDuration() {
        return maxDuration;
    }

    /** Returns average duration in ms of all added records. The duration is truncated
     * to 3 digits after point. Example: 123.567.
     * Because of integer division the value could be little bit lower than the real average. */
    public float getAverageDuration() {
        if (getNrOfBaseRecords() == 0) {
            return 0;
        }
        // Scaling by 1000 before the long division keeps three decimals, e.g. duration 1000 over 3
        // records gives 333333, returned as 333.333.
        long tmp = duration * 1000 / getNrOfBaseRecords();
        return tmp / 1000f;
    }

    /**
     * Set new attributes considering special attributes for composed records. 
     * Updates min, max duration, added records, total (summary) duration.
     * */
    public void setComposedRecordCommons(Map rawRec) {
        String guid = (String) rawRec.get("id");
        if (guid == null) {
            throw new BaseRuntimeException(new SQLTraceResourceAccessor(), "0060", new Object[] { "GUID" });
        }

        String sStartTime = (String) rawRec.get("starttime");
        if (sStartTime == null) {
            throw new BaseRuntimeException(new SQLTraceResourceAccessor(), "0060", new Object[] { "Duration" });
        }
        // The guid and start time are checked even when they are not stored, so records missing
        // them are rejected in every mode.
        if (isDetail) {
            addToAddedRecords(guid, sStartTime); //add the guid of this (new) added record to a list of added records
        }

        // The first record's duration comes in through setAttributes, which is why only later
        // records add their own duration here.
        nrOfAddedRecords++;
        if (nrOfAddedRecords > 1) {
            // new Long never yields null, so a missing duration throws NumberFormatException
            // rather than reaching the check below.
            Long d = new Long((String) rawRec.get("duration"));
            if (d == null) {
                throw new BaseRuntimeException(new SQLTraceResourceAccessor(), "0060", new Object[] { "Duration" });
            }
            long dL = d.longValue();
            duration += dL;
            if (minDuration > dL) {
                minDuration = dL;
            }
            if (maxDuration < dL) {
                maxDuration = dL;
            }
        } else {
            // For the first record, min and max are seeded from the duration already set from its
            // attributes.
            minDuration = duration;
            maxDuration = duration;
        }
    }

    /** Adds the guid and the starttime to a list of added records. */
    protected void addToAddedRecords(String guid, long lStartTime) {
        addedRecords.add(new Object[] { guid, new Long(lStartTime)});
    }

    /** Adds the guid and the starttime to a list of added records. */
    protected void addToAddedRecords(String guid, String sStartTime) {
        // A start time that is not a number throws NumberFormatException.
        addedRecords.add(new Object[] { guid, new Long(sStartTime)});
    }
}
