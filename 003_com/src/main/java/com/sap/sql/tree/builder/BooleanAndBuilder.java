/*
 * Builds a conjunction node from any number of search conditions passed as varargs.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.SearchCondition;

public interface BooleanAndBuilder {
	BooleanAndBuilder setOperands(SearchCondition...operands);
	BooleanAnd build();
}
