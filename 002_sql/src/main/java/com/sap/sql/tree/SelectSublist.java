/*
 * One item of a select list. It holds either a value expression with an optional alias or a table
 * reference, depending on the constructor, and the other stays null. Rendering goes entirely
 * through the expert's selectSublistToText.
 */
package com.sap.sql.tree;

public class SelectSublist
{

	private ValueExpression value = null;

	private String aliasName = null;

	private TableReference tableRef = null;

	public SelectSublist(ValueExpression aValue)
	{
		this.value = aValue;
	}

	public SelectSublist(ValueExpression aValue, String anAliasName)
	{
		this.value = aValue;
		this.aliasName = anAliasName;
	}

	public SelectSublist(TableReference aTableRef)
	{
		this.tableRef = aTableRef;
	}

	public void accept(SQLVisitor visitor)
	{
		visitor.visitSelectSublistBefore(this);
		// Each constructor sets only one of the two, so at most one child is visited, and none if
		// the argument passed in was null.
		if (this.value != null)
			this.value.accept(visitor);
		if (this.tableRef != null)
			this.tableRef.accept(visitor);
		visitor.visitSelectSublist(this);
	}

	public ValueExpression getValue()
	{
		return this.value;
	}

	public String getAliasName()
	{
		return this.aliasName;
	}

	public TableReference getTableRef()
	{
		return this.tableRef;
	}

	void toSqlTxt(SqlTextExpert sqlTxtExpert, StringBuilder strBuf)
	{
		sqlTxtExpert.selectSublistToText(this, strBuf);
	}

}
