/*
 * An SQLException for the no-data condition, carrying SQLSTATE 02000.
 */
package com.sap.sql.sqlj.common.runtime;

import java.sql.SQLException;

public class NoDataException extends SQLException
{
    public NoDataException()
    {
        super("no data", "02000");
    }
}
