package com.sap.sql;

import java.sql.SQLException;

/**
 * SQLException carrying the fixed SQL state and message produced by the no-argument constructor.
 */
public class CardinalityViolationException extends SQLException {
	
	static final long serialVersionUID = 5579375737427475941L;
	
    /** the corresponding SQL state for this runtime exception */
    public static final String SQL_STATE = "21000";

    /** 
     * Create exception with this message 
     */ 
    public CardinalityViolationException() {
      // Every instance gets the same message and state. No vendor code is set.
      super("cardinality violation", SQL_STATE);
    }
}
