package com.sap.sql.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class SearchCondition implements PredicateEvaluator
{

	public abstract void accept(SQLVisitor v);
	
	abstract void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf);
	
	 /**
     * Returns SQL textual representation of this object for the database vendor provided by the databaseVendor parameter.
     */
    public final String toSqlString(int databaseVendor)
    {
    	// Picks the vendor-specific expert, so the same tree can render different SQL for
    	// different databases.
    	final SqlTextExpert expert = AbstractSqlTextExpert.getTextExpert(databaseVendor);
		final StringBuilder buffer = new StringBuilder(128);
		toSqlTxt(expert, buffer);
		return buffer.toString();
    }

	public abstract boolean evaluate(HostVariableValues parameterValues, ResultSet rs) throws SQLException;

	/*
	 * By default all instances of this class support evaluation. This has to be disabled in a subclass if evaluation is not supported there.  
	 */
	public boolean supportsEvaluation()
	{
		// Callers should check this before calling evaluate; subclasses that cannot evaluate
		// override it to return false.
		return true;
	}
	
}
