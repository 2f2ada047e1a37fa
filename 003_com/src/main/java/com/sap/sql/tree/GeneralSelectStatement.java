/*
 * Select statement around a query. Its result column descriptors and select-asterisk flag can be
 * set after construction, and it offers a String-to-Integer column map.
 */
package com.sap.sql.tree;

import com.sap.sql.tree.impl.QueryImpl;

import java.util.Map;

public interface GeneralSelectStatement extends SQLStatement
{

	QueryImpl getQuery();

	ResultDescriptor[] getResultSetColumns();

	void setResultSetColumns(ResultDescriptor[] columnList);

	Map<String, Integer> getColumnMap();

	boolean isSelectAsterisk();

	void setIsSelectAsterisk(boolean isSelectAsterisk);
}
