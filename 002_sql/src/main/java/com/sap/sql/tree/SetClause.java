/*
 * One column = value assignment of an UPDATE. Both visiting and rendering handle the column first.
 */
package com.sap.sql.tree;

public class SetClause
{

	private ColumnReference columnRef = null;

	private RowValueElement value = null;

	public SetClause(ColumnReference aColumnRef, RowValueElement aValue)
	{
		this.columnRef = aColumnRef;
		this.value = aValue;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.visitSetClauseBefore(this);
		if (this.columnRef != null)
			this.columnRef.accept(visitor);
		if (this.value != null)
			this.value.accept(visitor);
		visitor.visitSetClause(this);
	}

	public ColumnReference getColumnReference()
	{
		return this.columnRef;
	}

	public RowValueElement getValue()
	{
		return this.value;
	}

	void toSqlTxt(SqlTextExpert sqlTxtExpert, StringBuilder strBuf)
	{
		columnRef.toSqlTxt(sqlTxtExpert, strBuf);
		strBuf.append(" = ");
		// A query value is rendered through the expert's toSubquery, which decides how the
		// subquery is enclosed. Any other value renders itself.
		if (this.value instanceof Query) {
			sqlTxtExpert.toSubquery((Query)this.value, strBuf);
		} else {
			this.value.toSqlTxt(sqlTxtExpert, strBuf);
		}
	}

}
