/*
 * Fluent builder for a null predicate over one value expression, with a flag for the not-null
 * form.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.ValueExpression;

/**
 * The builder for the <code>NullPredicate</code>.
 */
public interface NullPredicateBuilder {

    NullPredicateBuilder setValue(ValueExpression value);

    NullPredicateBuilder setNotNull(boolean notNull);

    NullPredicate build();
}
