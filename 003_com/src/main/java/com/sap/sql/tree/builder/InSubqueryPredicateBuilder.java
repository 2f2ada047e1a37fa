/*
 * Fluent builder for an in-subquery predicate: a RowValue tested against a query's rows, with a
 * negation flag.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;

public interface InSubqueryPredicateBuilder {
    InSubqueryPredicateBuilder setValue(RowValue value);
    InSubqueryPredicateBuilder setQuery(Query query);
    InSubqueryPredicateBuilder setNotIn(boolean notIn);
    InSubqueryPredicate build();
}
