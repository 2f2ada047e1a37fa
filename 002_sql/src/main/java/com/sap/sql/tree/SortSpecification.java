/*
 * One ORDER BY key. It names a column or, once setIndex has stored a non-zero value, a select-list
 * position. Text output prefers the index, and visiting has no children to walk.
 */
package com.sap.sql.tree;

/**
 * This class represents sort specification used in ORDER BY clause:
 * &lt;sort_specification&gt; ::= [&lt;index&gt;|&lt;column_name&gt;] [DESC]
 */
public class SortSpecification
{
	/**
	 * 0 means no index. The field is package-visible, so code in this package can also set it
	 * directly.
	 */
	int index = 0;

	private final String columnName;
	private final boolean descending;
	/**
	 * Null when built with either of the two shorter constructors.
	 */
	private final Position position;

	public SortSpecification(String aColumnName)
	{
		this(aColumnName, false, null);
	}

	public SortSpecification(String aColumnName, boolean isDescending)
	{
		this(aColumnName, isDescending, null);
	}

	public SortSpecification(String aColumnName, boolean isDescending, Position pos)
	{
		this.columnName = aColumnName;
		this.descending = isDescending;
		this.position = pos;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.visitSortSpecificationBefore(this);
		visitor.visitSortSpecification(this);
	}

	public String getColumnName()
	{
		return this.columnName;
	}

	public boolean isDescending()
	{
		return descending;
	}

	public int getIndex()
	{
		return index;
	}
	
	void toSqlTxt(SqlTextExpert sqlTxtExpert, StringBuilder strBuf)
	{
		// For example, index 2 with descending gives "2 DESC". With index 0, the column name is
		// passed to the expert to be written as a delimited identifier.
		if(this.index != 0)
			strBuf.append(""+this.index);
		else
			sqlTxtExpert.toDelimitedIdentifier(this.columnName, strBuf);
		if (this.descending)
			strBuf.append(" DESC");
	}
	
	public Position getTokenPosition()
	{
		return this.position;
	}
	
	public void setIndex(int anIndex)
	{
		this.index = anIndex;
	}
	
}
