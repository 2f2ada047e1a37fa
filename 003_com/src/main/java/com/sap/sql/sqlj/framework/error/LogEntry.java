package com.sap.sql.sqlj.framework.error;

/**
 * One message of a translation log, with the file and the source region it refers to. An entry
 * without a position sorts before all entries with one.
 */
public class LogEntry
{
    protected String prefix = null;
    private Object m_mesg;
    private Position m_pos = null;
    private String m_file = null;

    public LogEntry(Object pMesg)
    {
        m_mesg = pMesg;
    }

    /**
     * The message text: the string form of the message object (of an exception, its message).
     */
    public String getMessage()
    {
        // A throwable without a message falls through to its string form below.
        if (m_mesg instanceof Throwable && ((Throwable) m_mesg).getMessage() != null)
        {
            return ((Throwable) m_mesg).getMessage();
        }
        // A null message object gives the text "null".
        return String.valueOf(m_mesg);
    }

    public void setFileName(String file)
    {
        m_file = file;
    }

    public String getFileName()
    {
        return m_file;
    }

    public void setPosition(int line, int col)
    {
        m_pos = new Position(line, col);
    }

    /**
     * Keeps the given object itself; null removes the position.
     */
    public void setPosition(Position pos)
    {
        m_pos = pos;
    }

    public void setRegion(int startLine, int startCol, int endLine, int endCol)
    {
        m_pos = new Position(startLine, startCol, endLine, endCol);
    }

    public Position getPosition()
    {
        return m_pos;
    }

    public boolean less(LogEntry other)
    {
        // Two entries without a position are not less than each other, so both stay ahead of
        // positioned ones.
        if (m_pos == null)
        {
            return other.m_pos != null;
        }
        return other.m_pos != null && m_pos.less(other.m_pos);
    }

    /**
     * For example "A.sqlj:12.5: Error: message".
     */
    public String toString()
    {
        StringBuffer b = new StringBuffer();
        if (m_file != null)
        {
            b.append(m_file).append(':');
        }
        if (m_pos != null)
        {
            b.append(m_pos).append(':');
        }
        // The space is added only after a file or position, so a bare entry starts with its
        // prefix.
        if (b.length() > 0)
        {
            b.append(' ');
        }
        if (prefix != null)
        {
            b.append(prefix).append(": ");
        }
        return b.append(getMessage()).toString();
    }
}
