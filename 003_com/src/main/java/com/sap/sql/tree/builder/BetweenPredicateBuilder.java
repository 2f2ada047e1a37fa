/*
 * Builder for a between predicate whose only setting is the negation flag.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.BetweenPredicate;

public interface BetweenPredicateBuilder {
   BetweenPredicateBuilder setNotBetween(boolean notBetween);
   BetweenPredicate build();
}
