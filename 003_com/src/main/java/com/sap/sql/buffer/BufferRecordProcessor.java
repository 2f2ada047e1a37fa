/*
 * Declares a search check on a key record and column-position lookups by name or index, plus an
 * invalid-index constant of -1.
 */
package com.sap.sql.buffer;

import java.sql.SQLException;

public interface BufferRecordProcessor
{
	public static final int INVALID_INDEX = -1;

	boolean verifySearchCondition(BufferRecord key) throws SQLException;

	int getColumnPosition(String columnName);
	int getColumnPosition(int columnIndex);

}
