package com.sap.sql.sqlparser;

import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.TableReference;

import java.util.HashSet;
import java.util.Set;

/**
 *	Collects the names of all tables referenced in a statement
 */

public class CollectTablesVisitor extends SQLVisitor  {
	
	/**
	 * names of the referenced tables
	 */
	Set set = new HashSet();
	
    /**
     * This method is called for a table reference
     *
     * @param x reference at token in tree generated after parsing
     */
    public void visitTableReference(TableReference x) {
        // Only names are stored, so a table referenced twice appears once.
        set.add(x.getTableName());
    }
    
	public Set getTables() {
		// This returns the live set, not a copy.
		return set;
	}
    
}
