/*
 * Remembers when a forward-only result set is exhausted, so later next calls return false without
 * reaching the driver again.
 */
package com.sap.sql.jdbc.db6;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db6ResultSet extends BasicResultSet {
	private boolean hasNext = true;
	private boolean isClosed = false;
	private int type = ResultSet.TYPE_FORWARD_ONLY;

	public Db6ResultSet(BasicJdbcObjectFactory aFactory, Statement stmt,
			ResultSet rs) throws SQLException {
		super(aFactory, stmt, rs);
		this.type = this.getType();
	}
	public boolean next() throws SQLException {
		// Delegates while rows remain, for scrollable types, or after close, so a closed set still
		// reaches the base class.
		if (isClosed || hasNext || type != ResultSet.TYPE_FORWARD_ONLY)
			hasNext = super.next();
		return hasNext;
	}
	public void close() throws SQLException {
		super.close();
		isClosed = true;
	}
}
