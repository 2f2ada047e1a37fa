/*
 * Walks buffer objects in one of three modes chosen by the constructor: a single object, the
 * values of one generic-region map, or every table in a table map, descending into the regions of
 * each generic table. In table mode genIter is reused as the cursor into the current generic
 * table's regions, so hasNext and next drain it before advancing tableIter. Callers should check
 * hasNext before each next.
 */
package com.sap.sql.buffer;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

class TBJBufferDirectoryIterator {
    private TBJBufferObject current;
    private Iterator tableIter = null;
    private Iterator genIter = null;
    private int count = 0;

    TBJBufferDirectoryIterator(SortedMap genRegions) {
        genIter = genRegions.entrySet().iterator();
    }
    
    /**
     * Single-object mode: count 1 means the object is still pending, and next hands it out and
     * resets count to 0.
     */
    TBJBufferDirectoryIterator(TBJBufferObject obj) {
        current = obj;
        count = 1;
    }
    
    TBJBufferDirectoryIterator(SortedMap tblRegions, SortedMap genRegions) {
        tableIter = tblRegions.entrySet().iterator();
        // A null region map leaves genIter null, so iteration starts directly with the tables.
        if (genRegions != null)
            genIter = genRegions.entrySet().iterator();
    }
    
    boolean hasNext() {
        if (tableIter != null)
            if (genIter != null && genIter.hasNext())
                return true;
            else
                return tableIter.hasNext();
        else if (genIter != null)
            return genIter.hasNext();
        else
            return count == 1;
    }
    
    TBJBufferObject next() {
        Map.Entry e;
        TBJBufferObject rec = null;
        if (tableIter != null)
            if (genIter != null && genIter.hasNext()) {
                e = (Map.Entry)genIter.next();
                rec = (TBJBufferObject)e.getValue();
            }
            else
                while (tableIter.hasNext()) {
                    e = (Map.Entry)tableIter.next();
                    TBJBufferTable t = (TBJBufferTable)e.getValue();
                    if (!t.isGeneric()) {
                        rec = t.getObject();
                        break;
                    }
                    else {
                        TBJBufferGenericDirectory gd = t.getGenericDirectory();
                        SortedMap genRegions = gd.getGenericRegions();
                        genIter = genRegions.entrySet().iterator();
                        if (genIter.hasNext()) {
                            e = (Map.Entry)genIter.next();
                            rec = (TBJBufferObject)e.getValue();
                            break;
                        }
                    }
                }
        else if (genIter != null) {
            e = (Map.Entry)genIter.next();
            rec = (TBJBufferObject)e.getValue();
        }
        else if (count == 1) {
            rec = current;
            count = 0;
        }
        return rec;
    }
}
