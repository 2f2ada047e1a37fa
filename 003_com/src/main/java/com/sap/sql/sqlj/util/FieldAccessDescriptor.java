package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;

/**
 * Describes the access of a field of an object given by an expression, as in
 * <code>getEmp().name</code>.
 */
public class FieldAccessDescriptor extends LValueDescriptor
{
    private String m_fieldName;
    private Parselet m_baseObject;

    public FieldAccessDescriptor(ExpressionMetaData metaData, BaseJSClass type, String fieldName,
                                 Parselet baseObject)
    {
        // The field name is also the descriptor's name, so getName and getFieldName always agree.
        super(metaData, type, fieldName);
        m_fieldName = fieldName;
        // The parselet of the expression before the dot, "getEmp()" in the example above.
        m_baseObject = baseObject;
    }

    public String getFieldName()
    {
        return m_fieldName;
    }

    public Parselet getBaseObject()
    {
        return m_baseObject;
    }
}
