/*
 * Keeps one row of batched parameters in a Vector indexed by 1-based position with slot 0 unused;
 * copy snapshots the row and clear starts a new one.
 */
package com.sap.sql.jdbc.oracle;

import java.sql.SQLException;
import java.util.Vector;

public class OracleBatch {
    private Vector batch;
    
    public OracleBatch() {
        batch = new Vector();
    }
    
    private OracleBatch(Vector v) {
        batch = v;
    }
    
    public void setParameter(int index, OracleBatchParameter param) throws SQLException {
        if(index <= 0)
            throw new SQLException("Invalid column index", null, 17003);
        else {
            // Pads with nulls to fit the index: setting index 3 on an empty row gives size 4.
            if(index >= batch.size())
                batch.setSize(index + 1);
            batch.set(index, param);
            return;
        }
    }
    
    public OracleBatchParameter getParameter(int index) {
        return (OracleBatchParameter)batch.get(index);
    }
    
    public int getParameterCount() {
        // Drops the unused slot 0, giving the highest index set, or 0 for an empty row.
        return Math.max(0, batch.size() - 1);
    }
    
    public void clear() {
        batch = new Vector();
    }
    
    public OracleBatch copy() {
        return new OracleBatch((Vector)batch.clone());
    }
}
