/*
 * Builds a negation node around a single search condition operand.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.SearchCondition;

public interface BooleanNotBuilder {
    BooleanNotBuilder setOperand(SearchCondition operand);
    BooleanNot build();
}
