/*
 * Holds one host expression bound at a parameter marker: the parselet of its Java expression, its
 * text, and its mode, which setModality can change after the clause is built.
 */
package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.util.Parselet;

/**
 * A host expression at a parameter marker, with its mode: 0 not given, 1 IN, 2 INOUT, 4 OUT.
 */
public class DirectBindExpr extends BindExpr
{
    private Parselet m_parselet;
    private int m_mode;
    private String m_text;

    DirectBindExpr(Parselet parselet, int mode, String text)
    {
        m_parselet = parselet;
        m_mode = mode;
        m_text = text;
    }

    public Parselet getParselet()
    {
        return m_parselet;
    }

    public int getModality()
    {
        return m_mode;
    }

    public void setModality(int mode)
    {
        m_mode = mode;
    }

    public void setScope(Parselet scope)
    {
        // The parselet may be null; then there is no expression to scope and the call does
        // nothing.
        if (m_parselet != null)
        {
            m_parselet.setScope(scope);
        }
    }

    public void getTextTo(StringBuffer b)
    {
        // Appends the stored text unchanged.
        b.append(m_text);
    }

    public boolean isVirtual()
    {
        return false;
    }
}
