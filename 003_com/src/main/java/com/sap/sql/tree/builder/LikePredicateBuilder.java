/*
 * Fluent builder for a like predicate from a match value, a pattern value, an escape value and a
 * negation flag, with every input except the flag being a value expression.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.ValueExpression;

/**
 * The Builder for the <code>LikePredicate</code>.
 */
public interface LikePredicateBuilder {

    LikePredicateBuilder setMatchValue(ValueExpression matchValue);

    LikePredicateBuilder setPatternValue(ValueExpression patternValue);

    LikePredicateBuilder setEscapeValue(ValueExpression escapeValue);

    LikePredicateBuilder setNotLike(boolean notLike);

    LikePredicate build();
}
