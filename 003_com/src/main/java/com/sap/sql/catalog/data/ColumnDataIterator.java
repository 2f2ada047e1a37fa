package com.sap.sql.catalog.data;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;

// Default implementation of ColumnIterator with TableData as data source.
public final class ColumnDataIterator implements ColumnIterator {
	/** The table. */
	private final TableData m_table;

	/** The current position (1 based). */
	private int m_pos;
	
	/** the number of columns in the table. */
	private final int m_maxPos;


	// Constructor
	ColumnDataIterator(TableData table) {
		// remember table
		m_table = table;

		// init navigation
		m_pos = 1;
		// The column count is fixed at creation, so columns added afterwards are not visited.
		m_maxPos = table.getColumnCnt();
	}


	//---- METHODS of 'interface' ColumnIterator
	public boolean hasNext() {
		return (m_pos <= m_maxPos);
	}
	
	
	public Column next() {
		// return column for m_pos and move m_pos to the next	(1 based) column
		return  (m_pos > m_maxPos) ? null : m_table.getColumn(m_pos++);
	}
}
