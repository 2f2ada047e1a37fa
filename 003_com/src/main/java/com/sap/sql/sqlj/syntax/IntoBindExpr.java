/*
 * Collects the host expressions of an INTO list in the order added, keeping their parselets and a
 * running text of the list that getTextTo writes back into the SQL text.
 */
package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.util.Parselet;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The host expressions of an INTO list; the columns of the row are assigned to them in order.
 */
public class IntoBindExpr extends BindExpr
{
    private Vector m_parselets = new Vector();
    private StringBuffer m_text = new StringBuffer();

    IntoBindExpr()
    {
    }

    void addParselet(Parselet p, String text)
    {
        // The separator goes before every item but the first: adding a and then b gives the text
        // ":a, :b".
        if (m_parselets.size() > 0)
        {
            m_text.append(", ");
        }
        m_parselets.addElement(p);
        m_text.append(':').append(text);
    }

    public Enumeration getParselets()
    {
        return m_parselets.elements();
    }

    public void setScope(Parselet scope)
    {
        for (Enumeration e = m_parselets.elements(); e.hasMoreElements();)
        {
            ((Parselet) e.nextElement()).setScope(scope);
        }
    }

    public void getTextTo(StringBuffer b)
    {
        // For that list this writes " INTO :a, :b"; the leading space keeps it apart from the text
        // already in the buffer.
        b.append(" INTO ").append(m_text);
    }

    public boolean isVirtual()
    {
        return true;
    }
}
