package com.sap.sql.tree;

import com.sap.sql.tree.impl.ValueExpressionImpl;

/**
 * Interface of trim expression
 */
public interface TrimExpression extends ValueExpression {
	/**
	 * Gets the trim specification.
	 * 
	 * @return the trim specification
	 */
	public TrimExpressionType getTrimSpecification();

	/**
	 * Gets the trim character.
	 * 
	 * @return the trim character
	 */
	public ValueExpressionImpl getTrimCharacter();

	/**
	 * Gets the trim source.
	 * 
	 * @return the trim source
	 */
	public ValueExpressionImpl getTrimSource();
}
