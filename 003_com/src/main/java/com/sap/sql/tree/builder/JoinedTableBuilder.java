/*
 * Fluent builder for a join: left and right Query sides, a JoinedTableOperator, a position, a join
 * condition and a varargs list of join column names.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.JoinedTableOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.SearchCondition;

public interface JoinedTableBuilder {
    JoinedTableBuilder setTokenPosition(Position tokenPosition);
    JoinedTableBuilder setLeftSide(Query leftSide);
    JoinedTableBuilder setJoinOperator(JoinedTableOperator joinOperator);
    JoinedTableBuilder setRightSide(Query rightSide);
    /**
     * Takes a SearchCondition, the same type used for delete where clauses.
     */
    JoinedTableBuilder setJoinCondition(SearchCondition joinCondition);
    JoinedTableBuilder setJoinColumnNames(String...joinColumnNames);
    JoinedTable build();
}
