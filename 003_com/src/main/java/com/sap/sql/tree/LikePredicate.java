/*
 * LIKE condition made of a match value, a pattern, an escape value and a NOT LIKE flag.
 */
package com.sap.sql.tree;

public interface LikePredicate extends SearchCondition{

	ValueExpression getMatchValue();

	ValueExpression getPatternValue();

	ValueExpression getEscapeValue();

	boolean isNotLike();

	

}
