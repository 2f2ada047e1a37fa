package com.sap.sql.nametab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Column Iterator for Nametab 
 * 
 */
public class NametabColumnIterator implements ColumnIterator {


    Iterator iter = null;

    /**
     * Constructor
     * 
     * @param table
     *            the nametab table whose columns are iterated
     */
    public NametabColumnIterator( Table table) {
    	// Only works for NametabTable; any other Table implementation fails with
    	// ClassCastException.
    	this.iter = ((NametabTable)table).columns.iterator();
    }

    /*
     * @return true if more elements in the iteration, false otherwise 
     * 
     */
    public boolean hasNext() {
        return this.iter.hasNext();
    }

    /**
     * @return the next column, or null if there are no more columns
     */
    public Column next() {
        Column col = null;
        try {
        	col = (Column) this.iter.next();
        } catch (NoSuchElementException nse) {
			// must not throw an exception, just return null
        	col = null;
        }
        return col;
    }

}
