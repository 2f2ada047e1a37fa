package com.sap.sql.sqlparser;

import antlr.Token;

import com.sap.sql.tree.Position;

/**
 * The position of a token of the SQL lexer: its line and column, both counted from 1.
 */
final class AntlrTokenPosition implements Position {

	private static final long serialVersionUID = 1L;

	private final int line;

	private final int column;

	AntlrTokenPosition(Token token) {
		line = token.getLine();
		column = token.getColumn();
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public String toString() {
		return line + ":" + column;
	}
}
