/*
 * Collects OracleBatch rows in the order added and reports how many rows there are and how many
 * parameter values they hold in total.
 */
package com.sap.sql.jdbc.oracle;

import java.util.Enumeration;
import java.util.Vector;

public class OracleBatchStorage {
    private Vector storage = new Vector();
    
    public void addBatch(OracleBatch b) {
        storage.add(b);
    }
    
    public Enumeration getBatches() {
        return storage.elements();
    }
    
    public int getBatchCount() {
        return storage.size();
    }
    
    public int getParameterCount() {
        if(getBatchCount() == 0)
            return 0;
        else {
            OracleBatch ob = (OracleBatch)storage.get(0);
            // Uses the first row's count for every row: 3 rows whose highest index is 2 give 6.
            return getBatchCount() * ob.getParameterCount();
        }
    }
    
    public void clear() {
        storage = new Vector();
    }
}
