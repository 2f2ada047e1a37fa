package com.sap.sql.sqlj.util;

/**
 * A unit or clause could not be parsed; the details are in the error log of the parse context.
 */
public class ParseException extends Exception
{
    public ParseException()
    {
        super();
    }

    public ParseException(String message)
    {
        super(message);
    }

    public ParseException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ParseException(Throwable cause)
    {
        // Takes over the cause's message; with a null cause, both the message and the cause are
        // null.
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
