/*
 * Declares only static native methods, so each call runs platform code bound through JNI and
 * throws UnsatisfiedLinkError if no implementation is bound. rsqlOpen returns a short, the type
 * that rsqlFetch and rsqlClose take as cursorId, so its result feeds those two calls.
 */
package com.sap.sql.jdbc.rsql;

import java.sql.SQLException;

class RSQLAccess {

	protected static native void rsqlInsert(String sql, Workarea wa)
		throws SQLException;

	protected static native short rsqlOpen(String sql, RSStatement stmt, int fetchSize, boolean hasParms) 
		throws SQLException;
	
	protected static native boolean rsqlFetch(short cursorId, Workarea wa) 
		throws SQLException;

	protected static native void rsqlClose(short cursorId) 
		throws SQLException;

	protected static native int rsqlUpdate(String sql, RSStatement stmt)
		throws SQLException;
	
	protected static native int rsqlDelete(String sql, RSStatement stmt)
		throws SQLException;
	
	protected static native long getLobLength(Workarea wa, int recNo)
		throws SQLException;

	protected static native void getLob(Lob lob);

}
