/*
 * Builds a COMMIT statement node that carries no data. Its SQL text rendering appends nothing.
 * Accepting a visitor only passes the COMMIT statement type to it, with no visit callbacks.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CommitStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.CommitStatementBuilder;

/**
 * Implementation of <code>CommitStatementBuilder</code>.
 */
final class CommitStatementBuilderImpl implements CommitStatementBuilder {

    private static class CommitStatementImpl
            extends SQLStatementImpl
            implements CommitStatement {

        private CommitStatementImpl() {
            super();
        }

        public void accept(SQLVisitor visitor) {
            visitor.setStatemntType(this.getStatementType());
        }


        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
            // nop
        }

        public int getStatementType() {
            return SQLStatement.COMMIT;
        }

    	public String getStatementTypeName() {
    		return "COMMIT";
    	}

    }

    // methods

    public CommitStatement build() {
        // Each call returns a new instance. The nodes hold no state, so any two are
        // interchangeable.
        return new CommitStatementImpl();
    }

}
