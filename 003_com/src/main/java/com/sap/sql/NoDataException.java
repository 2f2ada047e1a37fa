package com.sap.sql;

import java.sql.SQLException;

/**
 * SQLException for an empty result, with the fixed state and message set by the constructor.
 */
public class NoDataException extends SQLException {
	static final long serialVersionUID = -6541666300144349751L;
	
    /** the corresponding SQL state for this runtime exception */
    public static final String SQL_STATE = "02000";

    /** 
     * Create exception with this message 
     */ 
    public NoDataException() {
      // The message and state are identical for every instance. No vendor code is set.
      super("no data", SQL_STATE);
    }
}
