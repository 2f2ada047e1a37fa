package com.sap.sql.types;

import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.sql.SQLException;

/**
 * LikePatternVarcharResultColumn is just like VarcharResultColumn but
 * accepts character strings of length 2*n for a type of VARCHAR(n)
 */
public class LikePatternVarcharResultColumn 
	extends VarcharResultColumn {

	public LikePatternVarcharResultColumn(ResultDescriptor source) {
		super(source);
	}

	protected final void checkLength(long length,String type,int index) throws SQLException {
		// 2L keeps the doubling in long arithmetic.
		long size = 2L*getSize();
		if (length>0L && size>0L && length>size) {
			throw Syslog.createAndLogOpenSQLException( this,
										  "com.sap.sql.jdbc.common_1115",
										  new Object[] { new Integer(index), getJdbcTypeName(), new Long(size), "java.lang.String", new Long(length)});
		}
	}

}
