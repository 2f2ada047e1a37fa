/*
 * Base for hint nodes. It stores final text and token position, leaves rendering to subclasses
 * through toSqlTxt, and offers castArray to turn an array of interfaces into an array of
 * implementations.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;

public abstract class HintImpl implements Hint
{
	private final Position position;
	private final String text;

	public String getText() { return text; } 

	/**
	 * Creates a hint with <code>PositionImpl.FIRST_POSITION</code>.
	 * @param aText
	 */
	public HintImpl(String aText)
	{
		this(aText, PositionImpl.FIRST_POSITION);
	}

	/**
	 * Creates a hint.
	 * @param aText
	 * @param tokenPosition
	 */
	public HintImpl(String aText, Position tokenPosition)
	{
		this.position = tokenPosition;
		this.text = aText;
	}

	public final Position getTokenPosition()
	{
		return this.position;
	}

	abstract void toSqlTxt(SqlTextExpert expert, final StringBuilder strBuf);

	static HintImpl[] castArray(final Hint[] ifs)
	{
		// A null array maps to null. Each element is cast, so a Hint that does not extend HintImpl
		// throws ClassCastException, while null elements stay null.
		if (ifs == null) return null;

		final HintImpl[] impls	= new HintImpl[ifs.length];

		for (int i = 0; i < ifs.length; ++i) {
			impls[i]	= (HintImpl)ifs[i];
		}
		return	impls;
	}
}
