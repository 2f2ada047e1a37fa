/*
 * A query plus an optional ORDER BY list and a flag saying whether the statement may use a buffer.
 * Rendering writes the query text, then the sort keys, then whatever the expert appends at the end
 * of a statement.
 */
package com.sap.sql.tree;

public class SelectStatement extends GeneralSelectStatement
{

	private SortSpecification[] orderByList = null;

	/**
	 * Stored inverted: setBufferable(false) makes getHintBypassingBuffer return true. The default
	 * is false.
	 */
	private boolean hintBypassingBuffer;

	public SelectStatement(Query aQuery, SortSpecification[] anOrderByList)
	{
		super(aQuery);
		this.orderByList = anOrderByList;
	}

	public SelectStatement(Query aQuery)
	{
		super(aQuery);
	}

	public void setOrderByList(SortSpecification[] anOrderByList)
	{
		this.orderByList = anOrderByList;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.setStatemntType(this.getStatementType());

		visitor.visitSelectStatementBefore(this);
		if (this.orderByList != null)
		{
			for (int i = 0; i < this.orderByList.length; i++)
			{
				// Null entries are skipped while visiting.
				if (this.orderByList[i] != null)
					this.orderByList[i].accept(visitor);
			}
		}
		this.query.accept(visitor);
		visitor.visitSelectStatement(this);
	}

	public SortSpecification[] getOrderByList()
	{
		return this.orderByList;
	}

	void toSqlTxt(SqlTextExpert sqlTxtExpert, StringBuilder strBuf)
	{
		this.query.toSqlTxt(sqlTxtExpert, strBuf);

		if (this.orderByList != null && this.orderByList.length > 0)
		{
			strBuf.append(" ORDER BY ");

			// Keys are separated by a comma with no space. For example, index 1 and index 2
			// descending give " ORDER BY 1,2 DESC".
			this.orderByList[0].toSqlTxt(sqlTxtExpert, strBuf);
			for (int i = 1; i < this.orderByList.length; i++)
			{
				strBuf.append(",");
				this.orderByList[i].toSqlTxt(sqlTxtExpert, strBuf);
			}
		}
		// The expert's end-of-statement text is added after ORDER BY, even when there are no sort
		// keys.
		sqlTxtExpert.endOfSQLStatement(this, strBuf);
	}

	@Override
	public boolean getHintBypassingBuffer()
	{
		return this.hintBypassingBuffer;
	}

	
	public void setBufferable(boolean bufferable)
	{
		this.hintBypassingBuffer=!bufferable;		
	}

	public int getStatementType() {
		return 2;
	}

	public String getStatementTypeName() {
		return "SELECT";
	}
	
}
