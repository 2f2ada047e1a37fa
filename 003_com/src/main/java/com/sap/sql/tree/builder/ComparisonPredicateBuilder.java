/*
 * Fluent builder for a comparison predicate made of a left RowValue, a ComparisonOperator and a
 * right RowValue, combined by build.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ComparisonOperator;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.RowValue;

/**
 * The Builder for the <code>ComparisonPredicate</code>.
 */
public interface ComparisonPredicateBuilder {

    /**
     * Operands take RowValue, not the ValueExpression used by the like predicate builder.
     */
    ComparisonPredicateBuilder setLeftOperand(RowValue leftOperand);

    ComparisonPredicateBuilder setOperator(ComparisonOperator operator);

    ComparisonPredicateBuilder setRightOperand(RowValue rightOperand);

    ComparisonPredicate build();
}
