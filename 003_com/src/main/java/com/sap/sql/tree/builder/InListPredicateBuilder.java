/*
 * Fluent builder for an in-list predicate, including its negation flag.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.ValueExpression;

/**
 * The Builder for the <code>InListPredicate</code>.
 */
public interface InListPredicateBuilder {

    InListPredicateBuilder setValue(ValueExpression value);

    /**
     * Takes a plain array, unlike the varargs list setters elsewhere.
     */
    InListPredicateBuilder setValueList(ValueExpression[] valueList);

    InListPredicateBuilder setNotIn(boolean notIn);

    InListPredicate build();
}
