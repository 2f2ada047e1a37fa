package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseException;
import com.sap.tc.logging.Location;

/**
 * Checked exception of the SQL trace tool; its message is the text of the code in the tool's
 * message bundle (SQLTraceResourceBundle) filled with the arguments.
 */
public class SQLTraceException extends BaseException {
	static final long serialVersionUID = 1L;

	public SQLTraceException(Location location, String code, Object[] args) {
		// The message is resolved by code through the tool's resource accessor, so code has to be
		// a key of its bundle.
		super(location, SQLTraceResourceAccessor.getResourceAccessor(), code, args);
	}

	public SQLTraceException(Location location, String code, Object[] args, Throwable cause) {
		super(location, SQLTraceResourceAccessor.getResourceAccessor(), code, args, cause);
	}
}
