package com.sap.sql.sqlparser;

import antlr.Token;

import com.sap.sql.tree.PositionImpl;

/**
 * The position of a token of the SQL lexer: its line and column, both counted from 1.
 */
final class AntlrTokenPosition extends PositionImpl {

	private static final long serialVersionUID = 1L;

	AntlrTokenPosition(Token token) {
		// The token's line and column are taken over as they are, with no shift.
		super(token.getLine(), token.getColumn());
	}
}
