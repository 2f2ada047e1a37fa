package com.sap.sql.ui.trace.lib;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class represents a java clearBatch composed record of SQL Trace
 *  
 */
public class ClearBatchRecord extends ComposedRecord implements Serializable {

    static final long serialVersionUID = -8412079585358937235L;
    protected Vector statements = new Vector();

    /**
     * Adds a clear batch record to this clear batch composed record. It checks if this record
     * might fit in this composed record.
     * @param rawRecAttMap record to be added as Map from attribute key to attribute value. 
     * Does not check for corresponding PrepareRecord
     * @return true if added. False if not added.
     */
    public boolean addRecord(Map rawRecAttMap) {
        if (!mayAdd(rawRecAttMap)) {
            return false;
        }
        super.setComposedRecordCommons(rawRecAttMap);
        // Statement ids are collected only in detail mode; setAttributes adds the first id
        // regardless of that mode.
        if (isDetail) {
            String statementId = (String) rawRecAttMap.get("pstmtid");
            addStatementId(statementId);
        }
        return true;
    }

    /**
     * Returns true if a new clear batch record could be added to this clear batch composed record. 
     * It check if this record:
     * <li> has same location </li>
     * <li> has same dbid </li>
     */
    public boolean mayAdd(Map rawRecord) {
        String method = (String) rawRecord.get("location");
        if (method == null) {
            return false;
        }
        // Matching is on the exact location and dbid of the first record, not on the statement, so
        // different statements can be grouped together.
        if (!method.equals(location)) {
            return false;
        }
        String dbid = (String) rawRecord.get("dbid");
        if (dbid == null) {
            return false;
        }
        if (!dbid.equals(dbsId)) {
            return false;
        }
        return true;
    }

    /**
     * Set all attributes by raw record map. Sets standard record commons and info about addded record
     */
    public void setAttributes(Map m) {
        super.setAttributes(m);
        super.setComposedRecordCommons(m);
        // The first record's statement id is recorded even when isDetail is false.
        addStatementId(pstmtId);
    }

    public List getAllStatements() {
        return statements;
    }

    private void addStatementId(String statementId) {
        statements.add(statementId);
    }
}
