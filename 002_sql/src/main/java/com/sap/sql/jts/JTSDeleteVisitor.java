package com.sap.sql.jts;

import com.sap.sql.jdbc.rsql.RSQLDeleteStatement;
import com.sap.sql.tree.DeleteStatement;

import java.util.List;

/**
 * Class to support the transformation of a Delete Statement into an RSQLDelete
 */
public class JTSDeleteVisitor extends JTSVisitor {

    // The corresponding RSQL Statement
    private RSQLDeleteStatement deleteStatement;

    public JTSDeleteVisitor(List anErrorLog) {
        super(anErrorLog);
    }

    /**
     * Builds the RSQL delete before the child nodes are visited, so the where clause and table are
     * in place when the search condition is translated.
     */
    public void visitDeleteStatementBefore(DeleteStatement x) {
        super.visitDeleteStatementBefore(x);
        //create the corresponding RSQL delete statement
        deleteStatement = new RSQLDeleteStatement();
        //if no where clause is set yet, use the search condition of the
        //delete statement
        if (rsqlWhereClause == null) {
            // An existing where clause is kept. Only an empty one is replaced by the condition
            // object of the new delete, so later predicates go into that delete.
            rsqlWhereClause = deleteStatement.getSearchCondition();
        }
        //remember table for this delete
        table = x.getTable();
        //set the modification table name
        deleteStatement.setTableName(table.getTableName());
    }//end visitDeleteStatementBefore

    /**
     * Returns null until a delete statement has been visited.
     */
    public RSQLDeleteStatement getRSQLDeleteStatement() {
        return deleteStatement;
    }
}
