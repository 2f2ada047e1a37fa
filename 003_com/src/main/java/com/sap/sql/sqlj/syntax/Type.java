package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.Parselet;

/**
 * A Java type as written in a declaration clause, e.g. "String" or "java.sql.Date" or "byte[]".
 */
public class Type
{
    private String m_name;

    Type(String name)
    {
        m_name = name;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * The class the name denotes at the given place.
     */
    public JSClass getClass(Parselet scope) throws ClassNotFoundException
    {
        return scope.getClassResolver().getClass(m_name).getJSClass();
    }

    public String toString()
    {
        return m_name;
    }
}
