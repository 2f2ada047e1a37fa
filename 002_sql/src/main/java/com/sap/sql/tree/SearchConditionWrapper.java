package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This an abstract class implementing the <b>Decorator Pattern</b>
 * which delegates all calls to its wrapped search condition.
 */
public abstract class SearchConditionWrapper extends SearchCondition
{

	public void accept(SQLVisitor v)
	{
		// Delegates fully, so visitors never see the wrapper itself, only the wrapped condition.
		// getSearchCondition must not return null.
		this.getSearchCondition().accept(v);
	}

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
	{
		this.getSearchCondition().toSqlTxt(expert, strBuf);
	}

	public boolean evaluate(HostVariableValues parameterValues, ResultSet rs)
			throws SQLException
	{
		return this.getSearchCondition().evaluate(parameterValues, rs);
	}

	public boolean supportsEvaluation()
	{
		return this.getSearchCondition().supportsEvaluation();
	}

	public abstract SearchCondition getSearchCondition();

}
