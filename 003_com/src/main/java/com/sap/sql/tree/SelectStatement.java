/*
 * Adds the ORDER BY sort specifications to a general select statement and redeclares the hint,
 * type and type-name accessors.
 */
package com.sap.sql.tree;

public interface SelectStatement extends GeneralSelectStatement {
	public SortSpecification[] getOrderByList();

	/**
	 * {@inheritDoc}
	 */
	public boolean getHintBypassingBuffer();

	/**
	 * {@inheritDoc}
	 */
	public int getStatementType();

	public String getStatementTypeName();
}
