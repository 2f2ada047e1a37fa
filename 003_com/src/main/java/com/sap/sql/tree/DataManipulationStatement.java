package com.sap.sql.tree;

import com.sap.sql.tree.impl.TableReferenceImpl;

/**
 * A super interface for statements that affect the data of a database, e.g insert, delete statement
 *
 */
public interface DataManipulationStatement extends SQLStatement {

	
	
	
	/**
	 * The table that this statement modifies.
	 */
	TableReferenceImpl getTable();
	
}
