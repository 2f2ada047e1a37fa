/*
 * A search condition that imposes no restriction: evaluation accepts every row, and a visitor
 * passes it with no callbacks.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.SQLVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

public class NeutralCondition extends SearchConditionImpl {
    private static final long	serialVersionUID	= -3036171501380122019L; 

	public void accept(SQLVisitor v) {
	}

    /**
     * Returns true whatever the host variables or current row hold.
     */
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
        return true;
    }

	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		strBuf.append("");
	}
}
