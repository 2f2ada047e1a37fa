/*
 * Signals a cardinality violation as an SQLException with SQLSTATE 21000.
 */
package com.sap.sql.sqlj.common.runtime;

import java.sql.SQLException;

public class CardinalityViolationException extends SQLException
{
    public CardinalityViolationException()
    {
        super("cardinality violation", "21000");
    }
}
