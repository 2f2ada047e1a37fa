package com.sap.sql.ui.trace.lib;

import java.io.Serializable;
import java.util.Map;

/**
 * This class represents a java .addBatch composed records of SQL Trace
 *  
 */
public class AddBatchRecord extends ComposedRecord implements Serializable {

    static final long serialVersionUID = -5694748243568518408L;

    /**
     * Adds a raw record to this composed record. It checks if this record
     * might fit in this composed record.
     * @param rawRec record to be added as Map from attribute key to attribute value. 
     * Does not check for corresponding PrepareRecord
     * @return true if added. False if not added.
     */
    public boolean addRecord(Map rawRec) {
        // Rejected records leave counters and durations unchanged.
        if (!mayAdd(rawRec)) {
            return false;
        }
        super.setComposedRecordCommons(rawRec);
        return true;
    }

    /**
     * Returns true if a new Addbatchrecord this could be added to this Addbatchrecord. 
     * It checks if this record:
     *  <li> has right type (location ends with addBatch())</li>
     *  <li> has same statement</li>
     *  <li> has same prepared statement id</li>
     *  @param  rawRec new record as Map
     */
    public boolean mayAdd(Map rawRec) {
        // Only records whose location ends with addBatch() belong here; a null attribute rejects
        // the record instead of throwing.
        String method = (String) rawRec.get("location");
        if (method == null) {
            return false;
        }

        if (!method.endsWith("addBatch()")) {
            return false;
        }

        String stmt = (String) rawRec.get("msg-clear");
        if (stmt == null) {
            return false;
        }

        // statement and pstmtId are inherited fields, filled by setAttributes from the first
        // record, so later records must match that first one.
        if (!stmt.equals(statement)) {
            return false;
        }

        String pstmtId = (String) rawRec.get("pstmtid");
        if (pstmtId == null) {
            return false;
        }
        if (!pstmtId.equals(this.pstmtId)) {
            return false;
        }
        return true;
    }

    /**
     * Set all attributes by raw record map. Sets standard record commons and info about addded record
     */
    public void setAttributes(Map m) {
        // The base attributes must be set first so that statement and pstmtId exist before further
        // records are compared against them.
        super.setAttributes(m);
        super.setComposedRecordCommons(m);
    }
}
