/*
 * Holds the class a parselet declares or names, and resolves it to a full JSClass only when
 * getReflection is called.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;

/**
 * Describes a parselet that declares (or names) a class.
 */
public class ClassDescriptor extends TypeDescriptor
{
    private BaseJSClass m_base;

    public ClassDescriptor(BaseJSClass base)
    {
        m_base = base;
    }

    public BaseJSClass getBaseReflection()
    {
        return m_base;
    }

    public JSClass getReflection() throws ClassNotFoundException
    {
        // Can throw ClassNotFoundException from getJSClass, while getBaseReflection only returns
        // the stored value.
        return m_base.getJSClass();
    }
}
