package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.util.Parselet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A declaration clause: the class it declares with its modifiers, the interfaces it implements
 * and the attributes of its WITH clause (each a constant expression).
 */
public abstract class ClassElem extends Elem
{
    private int m_modifiers;
    private String m_className;
    /**
     * Interface names in the order written; duplicates are kept.
     */
    private Vector m_interfaces = new Vector();
    private Vector m_withKeywords = new Vector();
    private Hashtable m_withValues = new Hashtable();

    ClassElem(ErrorLog log, int modifiers, String className)
    {
        super(log);
        m_modifiers = modifiers;
        m_className = className;
    }

    void addInterface(String name)
    {
        m_interfaces.addElement(name);
    }

    void addWith(String keyword, Parselet value)
    {
        // A repeated keyword replaces the value but keeps its first position in m_withKeywords.
        if (m_withValues.put(keyword, value) == null)
        {
            m_withKeywords.addElement(keyword);
        }
    }

    public void setScope(Parselet scope)
    {
        super.setScope(scope);
        // Only the WITH values take the scope; interface names are plain strings.
        for (Enumeration e = m_withValues.elements(); e.hasMoreElements();)
        {
            ((Parselet) e.nextElement()).setScope(scope);
        }
    }

    /**
     * java.lang.reflect.Modifier bits.
     */
    public int getModifiers()
    {
        // As given to the constructor; never changed afterwards.
        return m_modifiers;
    }

    public String getClassName()
    {
        return m_className;
    }

    /**
     * The names of the implemented interfaces as written.
     */
    public Enumeration getInterfaces()
    {
        return m_interfaces.elements();
    }

    /**
     * The attribute names of the WITH clause, in the order written.
     */
    public Enumeration getWithKeywords()
    {
        return m_withKeywords.elements();
    }

    public Parselet getWithValue(String keyword)
    {
        // null when the keyword was not given in the WITH clause.
        return (Parselet) m_withValues.get(keyword);
    }
}
