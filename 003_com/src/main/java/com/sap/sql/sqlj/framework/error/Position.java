package com.sap.sql.sqlj.framework.error;

/**
 * A source region: start line and column, and end line and column. Values that are not known
 * are -1.
 */
public class Position
{
    private int m_startLine;
    private int m_startCol;
    private int m_endLine;
    private int m_endCol;

    public Position()
    {
        this(-1, -1, -1, -1);
    }

    /**
     * Start and end are the same point, for example (12, 5) spans 12.5 to 12.5.
     */
    public Position(int line, int col)
    {
        this(line, col, line, col);
    }

    public Position(int startLine, int startCol, int endLine, int endCol)
    {
        m_startLine = startLine;
        m_startCol = startCol;
        m_endLine = endLine;
        m_endCol = endCol;
    }

    public int startLine()
    {
        return m_startLine;
    }

    public int startCol()
    {
        return m_startCol;
    }

    public int endLine()
    {
        return m_endLine;
    }

    public int endCol()
    {
        return m_endCol;
    }

    /**
     * Orders by start line, then start column.
     */
    public boolean less(Position other)
    {
        // End line and column are ignored, and equal starts are not less either way.
        return m_startLine < other.m_startLine
            || (m_startLine == other.m_startLine && m_startCol < other.m_startCol);
    }

    public String toString()
    {
        // Only the start is printed, for example "12.5"; an unknown region prints "-1.-1".
        return m_startLine + "." + m_startCol;
    }
}
