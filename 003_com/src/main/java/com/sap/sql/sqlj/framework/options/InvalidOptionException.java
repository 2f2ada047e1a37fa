package com.sap.sql.sqlj.framework.options;

/**
 * Thrown when options are wrong; the details have been logged already.
 */
public class InvalidOptionException extends Exception
{
    /**
     * No message is needed, because the details are already in the log.
     */
    public InvalidOptionException()
    {
        super();
    }

    public InvalidOptionException(String message)
    {
        super(message);
    }
}
