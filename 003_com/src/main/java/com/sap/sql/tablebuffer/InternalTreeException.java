package com.sap.sql.tablebuffer;

import java.sql.SQLException;

/**
 * Internal Tree exception to indicate that object tree cannot be checked
 * for correctness (to work well with BufferAccess) 
 *
 */
class InternalTreeException extends SQLException {

	/**
	 * Signals a statement tree too complex for a buffer check.
	 */
	InternalTreeException() {
		super("tree is too complex for buffer access");
	}
}
