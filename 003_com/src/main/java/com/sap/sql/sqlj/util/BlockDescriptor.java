package com.sap.sql.sqlj.util;

/**
 * Describes a parselet that stands for statements, not for a class or a value.
 */
public class BlockDescriptor extends TypeDescriptor
{
    /**
     * Carries no data; its type alone marks a statement parselet.
     */
    public BlockDescriptor()
    {
    }
}
