package com.sap.sql.tree.impl;

import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;

/**
 * Forms the root of all SQL value terms that are literal values.
 */
public abstract class LiteralImpl<T> extends ValueExpressionImpl implements Literal<T>
{
	/**
	 * Package-private, so only classes in this package can define literal kinds.
	 */
	LiteralImpl(final Position aPosition)
	{
		super(aPosition);
	}
	public abstract T getValue();
}
