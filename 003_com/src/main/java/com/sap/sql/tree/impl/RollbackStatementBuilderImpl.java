/*
 * Builds a ROLLBACK statement node that has no parts. The node reports the ROLLBACK statement type
 * and the name "ROLLBACK", accept only passes that type to the visitor, and toSqlTxt appends no
 * text.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.RollbackStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.builder.RollbackStatementBuilder;

final class RollbackStatementBuilderImpl implements RollbackStatementBuilder
{

    public RollbackStatement build()
    {
        return new RollbackStatementImpl();
    }

    private static class RollbackStatementImpl extends SQLStatementImpl implements RollbackStatement
    {
        public void accept(SQLVisitor visitor) {
            // The visitor receives only the statement type; it gets no before or after node
            // callbacks.
            visitor.setStatemntType(this.getStatementType());
            
        }

        void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
        {
            
        }

        public int getStatementType()
        {
            return SQLStatement.ROLLBACK;
        }

        @Override
        public String getStatementTypeName()
        {
            return "ROLLBACK";
        }

    }
}
