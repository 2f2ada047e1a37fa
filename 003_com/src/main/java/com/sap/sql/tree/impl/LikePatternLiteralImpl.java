package com.sap.sql.tree.impl;

import com.sap.sql.tree.LikePatternLiteral;
import com.sap.sql.tree.Position;

/**
 * Reference implementation of the like pattern.
 * 
 * @see LikePatternLiteral
 */
public final class LikePatternLiteralImpl extends StringLiteralImpl implements LikePatternLiteral {

	
	/**
	 * Constructs a new like pattern literal.
	 * 
	 * @param aValue the wrapped string
	 */
	public LikePatternLiteralImpl(String aValue, Position position) {
		// Holds the pattern string as a string literal; only its text rendering differs.
		super(aValue, position);
	}
	

	/**
	 * {@inheritDoc}
	 */
	void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
		// Rendering goes to the expert's like-pattern method instead of the plain string literal
		// one.
		expert.likePatternLiteralToText(this, strBuf);
	}

}
