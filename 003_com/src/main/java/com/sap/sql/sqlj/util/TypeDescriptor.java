package com.sap.sql.sqlj.util;

/**
 * Describes what a parselet stands for; the subclasses tell a class, an expression, a block or a
 * compilation unit.
 */
public class TypeDescriptor
{
    /**
     * Holds no state; a descriptor tells what it describes only through its subclass.
     */
    public TypeDescriptor()
    {
    }
}
