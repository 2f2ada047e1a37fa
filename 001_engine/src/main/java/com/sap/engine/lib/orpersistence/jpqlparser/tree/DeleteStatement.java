/*
 * Holds a DELETE statement and renders it as text. The output is "DELETE FROM " followed by either
 * the from items joined with ", " or, when the from list is null, as_name. " WHERE " and the
 * condition follow if a condition is set.
 */
package com.sap.engine.lib.orpersistence.jpqlparser.tree;

public class DeleteStatement extends Statement {
	private IdVarDeclaration.AbstractSchemaName as_name = null;
	
    public DeleteStatement() {
    	super(null);
    }
    
    public IdVarDeclaration.AbstractSchemaName getAs_name () {
    	return this.as_name;
    }

    public void setAs_name (IdVarDeclaration.AbstractSchemaName as_name) {
    	this.as_name = as_name;
    }


    public String toString() {
        StringBuffer str = new StringBuffer(512);
        str.append("DELETE FROM ");

        if (this.from != null) {

        	int len = this.from.size();
        	// An empty from list prints nothing after "DELETE FROM ".
        	if ( len > 0 ) {
        		str.append(this.from.get(0).toString());
        	}
        	for ( int i = 1; i < len; i++ ) {
        		str.append(", ").append( from.get(i).toString() );
        	}
        } else {
        	// as_name must be set whenever from is null; otherwise this call throws
        	// NullPointerException.
        	str.append(this.as_name.toString());
        }
			if (this.getWhere() != null) {
			str.append(" WHERE ").append(getWhere().toString());
		}

        return str.toString();
    }

}
