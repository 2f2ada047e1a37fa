/*
 * Builds an exists predicate around a single subquery.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.Query;

public interface ExistsPredicateBuilder {
    ExistsPredicateBuilder setQuery(Query query);
    ExistsPredicate build();
}
