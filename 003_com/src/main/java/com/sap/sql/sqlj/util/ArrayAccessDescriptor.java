/*
 * Records, for an array element access, the parselets of the array expression and of the index,
 * besides the element type and metadata given to the base.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;

/**
 * Describes the access of an array element, as in <code>a[i]</code>.
 */
public class ArrayAccessDescriptor extends LValueDescriptor
{
    private Parselet m_baseObject;
    private Parselet m_arrayIndex;

    public ArrayAccessDescriptor(ExpressionMetaData metaData, BaseJSClass type,
                                 Parselet baseObject, Parselet arrayIndex)
    {
        // An array element has no name of its own, so the name passed up is null.
        super(metaData, type, null);
        m_baseObject = baseObject;
        m_arrayIndex = arrayIndex;
    }

    public Parselet getBaseObject()
    {
        return m_baseObject;
    }

    public Parselet getArrayIndex()
    {
        return m_arrayIndex;
    }
}
