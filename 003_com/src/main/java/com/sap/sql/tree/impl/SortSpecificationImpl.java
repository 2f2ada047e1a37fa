package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SortSpecification;

public class SortSpecificationImpl implements SortSpecification
{
	/**
	 * Defaults to 0, so the column name is written until setIndex is called; it is the only
	 * mutable field.
	 */
	private int index = 0;

	private final String columnName;

	private final boolean descending;

	private final Position position;

	public SortSpecificationImpl(String aColumnName, boolean isDescending,
			Position pos)
	{
		columnName = aColumnName;
		descending = isDescending;
		position = pos;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.visitSortSpecificationBefore(this);
		// no internal sub nodes, so don't call accept for them.
		visitor.visitSortSpecification(this);
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isDescending() {
		return descending;
	}

	public int getIndex() {
		return index;
	}


	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
	{
		// A nonzero index is written as a positional ORDER BY reference instead of the column
		// name, e.g. index 2 with descending gives "2 DESC".
		if (index != 0) {
			strBuf.append("" + index);
		} else {
			SQLIdentifier.toDelimitedIdentifier(strBuf, columnName);
		}
		if (descending) {
			strBuf.append(" DESC");
		}
	}

	public Position getTokenPosition() {
		return position;
	}


	/**
	 * Sets the position index written in ORDER BY instead of the column name;
	 * 0 means the column name is written.
	 * @param anIndex the first field will be index 1, second 2 etc.
	 */
	public void setIndex(int anIndex)
	{
		index = anIndex;
	}

	/**
	 * Returns null for null input; every element must be a SortSpecificationImpl or a
	 * ClassCastException is thrown.
	 */
	public static SortSpecificationImpl[] castArray(SortSpecification[] ifs) {
		if (ifs == null){
			return null;
		}
		else {
			final SortSpecificationImpl[] impls = new SortSpecificationImpl[ifs.length];
			for (int i = 0; i < ifs.length; i++) {
				impls[i] = (SortSpecificationImpl) ifs[i];
			}
			return impls;

		}
	}

}
