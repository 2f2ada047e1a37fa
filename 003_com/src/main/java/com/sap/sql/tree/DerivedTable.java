package com.sap.sql.tree;

/**
 * Represents a derived table by a subquery
 */
public interface DerivedTable extends Query {

	/**
	 * The column names given after the correlation name.
	 */
	String[] getColumnNames() ;
	
	String getCorrelationName() ;
	
	Query getSubquery() ; 
	
}
