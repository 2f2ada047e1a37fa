/*
 * Represents the DEFAULT keyword as a row value element; it has no children and always renders as
 * DEFAULT.
 */
package com.sap.sql.tree;

public class DefaultValue extends RowValueElement {

	public DefaultValue()
	{
		super(null) ;
	}
	
    public void accept(SQLVisitor visitor) {
    	visitor.visitDefaultValueBefore(this);
    	visitor.visitDefaultValue(this);
    }

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		strBuf.append("DEFAULT");
	}

}
