/*
 * Fluent builder joining a left and a right Query by a NonJoinQueryOperator, with a source
 * position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NonJoinQueryOperator;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;

/**
 * The Builder for the <code>NonJoinQuery</code> e.g.: "Query Operator Query".
 */
public interface NonJoinQueryBuilder {
    NonJoinQueryBuilder setTokenPosition(Position tokenPosition);
    NonJoinQueryBuilder setLeftSide(Query leftSide);
    /**
     * Takes a NonJoinQueryOperator; JoinedTableBuilder's setter of the same name takes a
     * JoinedTableOperator.
     */
    NonJoinQueryBuilder setJoinOperator(NonJoinQueryOperator join);
    NonJoinQueryBuilder setRightSide(Query rightSide);
    NonJoinQuery build();
}
