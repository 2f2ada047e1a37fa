/*
 * Collects a sort column name, a descending flag and a position through chained setters and builds
 * a SortSpecificationImpl from them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.builder.SortSpecificationBuilder;

final class SortSpecificationBuilderImpl implements SortSpecificationBuilder {
	private Position m_position;
	private String m_columnName;
	private boolean m_isDescending;

	SortSpecificationBuilderImpl(String columnName)
	{
		setColumnName(columnName);
	}

	public SortSpecificationBuilder setTokenPosition(Position position)
	{
		m_position = position;
		return this;
	}


	public SortSpecificationBuilder setColumnName(String columnName)
	{
		m_columnName = columnName;
		return this;
	}


	/**
	 * Defaults to false, so the sort is ascending unless set.
	 */
	public SortSpecificationBuilder setDescencing(boolean isDescending)
	{
		m_isDescending = isDescending;
		return this;
	}


	/**
	 * Each call makes a new node; its index stays 0, so the column name is what gets written.
	 */
	public SortSpecification build()
	{
		return new SortSpecificationImpl(m_columnName, m_isDescending, m_position);
	}
}
