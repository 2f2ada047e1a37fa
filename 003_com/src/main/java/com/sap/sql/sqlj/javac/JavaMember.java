package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSMember;

/**
 * This class implements the <code>JSMember</code> interface. It is used in the <code>JSField</code>,<code>JSConstructor</code> and
 * it provides the basic members for the <code>JSMethod</code> implementation.
 * 
 */
public class JavaMember implements JSMember
{

    /**
     * Shared name, declaring class and modifier bits for fields, constructors and methods.
     */
    protected String m_name = null;
    protected JavaClass m_class = null;
    /**
     * Modifier bits use the java.lang.reflect.Modifier encoding, as JavaField's STATIC test shows.
     */
    protected int m_mod = 0;

    public JavaMember(String name, JavaClass c, int mod)
    {
        m_name = name;
        m_class = c;
        m_mod = mod;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSMember#getDeclaringClass()
     */
    public JSClass getDeclaringClass()
    {
        return m_class;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSMember#getName()
     */
    public String getName()
    {
        return m_name;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSMember#getModifiers()
     */
    public int getModifiers()
    {
        return m_mod;
    }

}
