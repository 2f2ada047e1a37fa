/*
 * Builds a disjunction node from any number of search conditions passed as varargs.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.SearchCondition;

public interface BooleanOrBuilder {
    BooleanOrBuilder setOperands(SearchCondition...operands);
    BooleanOr build();
}
