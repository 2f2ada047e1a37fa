package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.framework.error.ErrorLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An iterator declaration: #sql [modifiers] iterator Name [implements ...] [with (...)] followed
 * by its columns, either named, as in (int id, String name), or by position, as in (int,
 * String).
 */
public class CursorElem extends ClassElem
{
    private boolean m_byName;
    private Vector m_names = new Vector();
    private Vector m_types = new Vector();
    private Hashtable m_typeByName = new Hashtable();

    CursorElem(ErrorLog log, int modifiers, String className, boolean byName)
    {
        super(log, modifiers, className);
        m_byName = byName;
    }

    void addColumn(Type type, String name)
    {
        // Every column adds a type, but only a named column adds a name; a positional iterator
        // therefore lists no names.
        m_types.addElement(type);
        if (name != null)
        {
            m_names.addElement(name);
            // A repeated name gets a second entry in m_names but maps to the last type.
            m_typeByName.put(name, type);
        }
    }

    public boolean isByName()
    {
        return m_byName;
    }

    public Enumeration getColumnNames()
    {
        return m_names.elements();
    }

    public Type getColumnType(String name)
    {
        // null for an unknown name and for any name of a positional iterator.
        return (Type) m_typeByName.get(name);
    }

    public Enumeration getColumnTypes()
    {
        return m_types.elements();
    }
}
