package com.sap.sql.tree;

/**
 * A line and column in a statement's text, both counted from 1.
 */
public class PositionImpl implements Position {

	private static final long serialVersionUID = 1L;

	private final int line;

	private final int column;

	public PositionImpl(int line, int column) {
		this.line = line;
		this.column = column;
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
