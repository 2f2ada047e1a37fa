package com.sap.engine.lib.orpersistence.jpqlparser.tree;

/**
 * A place in the query string: line and column, both counted from 1. Positions sort by line,
 * then by column.
 */
public class Position implements Comparable<Position> {
	private final int line;
	private final int column;

	public Position(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * This compares instead of subtracting, so large line or column values cannot overflow the
	 * result.
	 */
	public int compareTo(Position other) {
		if (line != other.line) {
			return line < other.line ? -1 : 1;
		}
		return column < other.column ? -1 : (column == other.column ? 0 : 1);
	}

	public String toString() {
		return "line " + line + ", column " + column;
	}
}
