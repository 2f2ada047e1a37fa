package com.sap.sql.tree;

import com.sap.sql.catalog.Table;
import com.sap.sql.tree.impl.QueryImpl;

import java.util.Set;

public interface CreateViewStatement extends SQLStatement {

	/**
	 * Descriptors for the columns this view exposes.
	 */
	ResultDescriptor[] getViewColumns(); 

	/**
	 * Sets the descriptors of the view's query result, from which the view columns are taken.
	 */
	void setResultSetColumns(ResultDescriptor[] columnList);

	/**
	 * The number of primary key columns; getPrimaryKeyColumn takes an index below this count.
	 */
	int getPrimaryKeyCnt();

	ResultDescriptor getPrimaryKeyColumn(int index);

	/**
	 * The explicit column names given for the view.
	 */
	String[] getColumnNameList(); 

	QueryImpl getQuery(); 

	String getName(); 

	/**
	 * True when the view was declared WITH CHECK OPTION.
	 */
	boolean hasCheckOption(); 

	/**
	 * Returns the statement type of this SQL statement
	 * 
	 * @return the statement type of this SQL statement
	 */
	@Override
	int getStatementType();

	boolean isPossiblyUpdatable(); 

	boolean isGrouped(); 

	/**
	 * Returns the name of this statementType
	 * @return the name of this statementType
	 */
	@Override
	String getStatementTypeName();

	/**
	 * The base tables that lie beneath this view, reached through any nested views.
	 */
	Set getLeafGenerallyUnderlyingTables(); 

	Table getCatalogInfo(); 

	String getViewName();


}
