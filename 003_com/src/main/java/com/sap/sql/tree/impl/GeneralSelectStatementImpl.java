/*
 * Holds the query of a select statement, the result column descriptors and a name-to-position
 * index over them that is rebuilt whenever the columns are set.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.ResultDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract super class for select statements.
 * 
 */
public abstract class GeneralSelectStatementImpl extends SQLStatementImpl
		implements GeneralSelectStatement
{
	private QueryImpl query;

	private ResultDescriptor[] columnList = null;
	private boolean isSelectAsterisk = false;
	private Map<String, Integer> columnMap = null;

	public GeneralSelectStatementImpl(final QueryImpl aQuery)
	{
		query = aQuery;
	}

	public QueryImpl getQuery()
	{
		return query;
	}


	public ResultDescriptor[] getResultSetColumns()
	{
		return columnList;
	}

	public void setResultSetColumns(ResultDescriptor[] columnList)
	{
		this.columnList = columnList;
		columnMap = new HashMap<String, Integer>();

		// Walking backwards makes the first occurrence win for duplicate names, because its put
		// comes last; positions are 1-based. Example: names A, B, a give A→1, B→2. Names are
		// upper-cased with a fixed locale so lookups don't depend on the default locale, and null
		// names are left out.
		for (int i = columnList.length; i >= 1; i--) {
			final String colName = columnList[i - 1].getName();
			if (null != colName) {
				columnMap.put(colName.toUpperCase(Locale.ENGLISH), i);
			}
		}
	}

	/**
	 * Null until setResultSetColumns has run.
	 */
	public Map<String, Integer> getColumnMap()
	{
		return columnMap;
	}

	public boolean isSelectAsterisk() { return isSelectAsterisk; }

	public void setIsSelectAsterisk(boolean isSelectAsterisk) { this.isSelectAsterisk = isSelectAsterisk; }

}
