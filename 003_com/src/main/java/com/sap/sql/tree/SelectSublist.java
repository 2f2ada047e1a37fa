package com.sap.sql.tree;

import com.sap.sql.tree.impl.TableReferenceImpl;
import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * One entry of a select list: a value with an optional alias.
 */
public interface SelectSublist extends TreeElement {
	/**
	 * getValue
	 * 
	 * @return ValueExpression
	 */
	public ValueExpressionImpl getValue();

	/**
	 * getAliasName
	 * 
	 * @return String
	 */
	public String getAliasName();

	/**
	 * return table reference, or null
	 * 
	 * @return TableReference
	 */
	public TableReferenceImpl getTableRef();
}
