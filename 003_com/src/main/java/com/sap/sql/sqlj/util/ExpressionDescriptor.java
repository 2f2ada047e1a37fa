/*
 * Describes an expression by its static type, an optional name and its metadata; assignability,
 * constancy and value are asked of the metadata at each call.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;

/**
 * Describes a Java expression: its static type and, where it has one, its name (the text of a
 * variable or field).
 */
public class ExpressionDescriptor extends TypeDescriptor
{
    private BaseJSClass m_type;
    private ExpressionMetaData m_metaData;
    private String m_name;

    public ExpressionDescriptor(ExpressionMetaData metaData, BaseJSClass type)
    {
        // Without a name, as for an expression that is not a variable or field.
        this(metaData, type, null);
    }

    public ExpressionDescriptor(ExpressionMetaData metaData, BaseJSClass type, String name)
    {
        m_type = type;
        m_metaData = metaData;
        m_name = name;
    }

    public BaseJSClass getBaseReflection() throws ClassNotFoundException
    {
        // Returns the stored type without resolving it, so nothing is thrown here despite the
        // clause; getReflection resolves it through getJSClass.
        return m_type;
    }

    public JSClass getReflection() throws ClassNotFoundException
    {
        return m_type.getJSClass();
    }

    public String getName()
    {
        return m_name;
    }

    public boolean isAssignable()
    {
        return m_metaData.isAssignable();
    }

    public boolean isConstant()
    {
        return m_metaData.isConstant();
    }

    public Object getValue()
    {
        // Passes on the metadata's value, which is null when it is not known.
        return m_metaData.getValue();
    }
}
