package com.sap.sql.sqlj.util;

/**
 * What an expression tells about itself besides its type.
 */
public interface ExpressionMetaData
{
    public boolean isAssignable();

    /**
     * A constant expression may still have a null getValue when its value is not known.
     */
    public boolean isConstant();

    /**
     * The value of a constant expression; null if it is not known.
     */
    public Object getValue();
}
