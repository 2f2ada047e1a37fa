package com.sap.sql.jts;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.rsql.RSQLUpdateStatement;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.UpdateStatement;

import java.util.List;

/**
 * Class to support the transformation of an Update Statement into an RSQLUpdate
 */
public class JTSUpdateVisitor extends JTSVisitor {

    // The corresponding RSQL Statement
    private RSQLUpdateStatement updateStatement;

    public JTSUpdateVisitor(List anErrorLog) {
        super(anErrorLog);
    }

    /**
     * Builds the RSQL update before the child nodes are visited; the set clauses and then the
     * where clause go into its one search condition.
     */
    public void visitUpdateStatementBefore(UpdateStatement x) {
        super.visitUpdateStatementBefore(x);
        //create the corresponding RSQL update statement
        updateStatement = new RSQLUpdateStatement();
        // An existing where clause is kept. Only when none is set does the update's own search
        // condition receive the set clauses and the where clause.
        if (rsqlWhereClause == null) {
            rsqlWhereClause = updateStatement.getSearchCondition();
        }
        //remember table for this update
        table = x.getTable();
        //set the modification table name
        updateStatement.setTableName(table.getTableName());
    }//end visitUpdateStatementBefore

    /**
     * Each set clause becomes a SET predicate: the column as left operand, the new value as right
     * operand.
     */
    public void visitSetClauseBefore(SetClause x) {
        super.visitSetClauseBefore(x);
        Column col = x.getColumnReference().getColumnDescriptor();
        // Opens the SET clause before either operand is added, so the order of these three calls
        // must stay.
        rsqlWhereClause.addSetClause();
        addLeftOperand(col);
        // The column goes along with the value so the right operand is prepared for that column.
        rsqlWhereClause.addRightOperand(prepareRightOperand(x.getValue(), col));
    }

    /**
     * Returns null until an update statement has been visited.
     */
    public RSQLUpdateStatement getRSQLUpdateStatement() {
        return updateStatement;
    }
}
