package com.sap.sql.tree;

import java.io.Serializable;

/**
 * Represents the position of a part of a SQL or JDBC statement by positional information.
 * All SQL elements that function as root, either {@link SQLStatement} or {@link JdbcStatement}, 
 * get this positional information to provide context to error messages.
 *
 */
public interface Position extends Serializable {

	/**
	 * A shared position for line 1, column 1, for use when no real location is known. Lines and
	 * columns are counted from 1.
	 */
	public static final Position FIRST_POSITION = new Position() {
		private static final long serialVersionUID = 1L;

		@Override
		public int getColumn() {
			return 1;
		}

		@Override
		public int getLine() {
			return 1;
		}
	};

	public int getLine();

	public int getColumn();
}
