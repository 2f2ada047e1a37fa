/*
 * Fluent builder for a predicate comparing one RowValue with a query's rows through a
 * ComparisonOperator and a ComparisonQuantifier.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonQuantifier;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;

/**
 * The Builder for the <code>QuantifiedComparisonPredicate</code>.
 */
public interface QuantifiedComparisonPredicateBuilder {
    /**
     * Shares ComparisonOperator with ComparisonPredicateBuilder; here the quantifier and the query
     * take the place of its right operand.
     */
    QuantifiedComparisonPredicateBuilder setValue(RowValue value);
    QuantifiedComparisonPredicateBuilder setOperator(ComparisonOperator operator);
    QuantifiedComparisonPredicateBuilder setQuantifier(ComparisonQuantifier quantifier);
    QuantifiedComparisonPredicateBuilder setQuery(Query query);
    QuantifiedComparisonPredicate build();
}
