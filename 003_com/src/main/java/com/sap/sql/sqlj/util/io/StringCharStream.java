/*
 * Serves the characters of one in-memory string through CharStream, with null treated as empty;
 * readChar, backup and BeginToken move a single index, which the position methods report as the
 * line while every column is 0.
 */
package com.sap.sql.sqlj.util.io;

public class StringCharStream implements CharStream
{
    public StringCharStream(String s){
        m_s = s;
        if (m_s == null)
            m_s = "";
        m_pos = 0;
        m_begin_token = 0;
        m_length = m_s.length();
    }

    /**
     * Index of the last character returned, or -1 before any read.
     */
    public int getCurrentPosition() { return m_pos - 1; }

    public char readChar()
        throws java.io.IOException
    {
        if (m_pos >= m_length) throw new java.io.IOException("Reading past end of string");
        return m_s.charAt(m_pos++);
    }

    public int getColumn(){ return getEndColumn(); }

    public int getLine(){ return getEndLine(); }

    public int getEndColumn(){ return 0; }

    public int getEndLine() { return m_pos; }

    public int getBeginColumn(){ return 0; }

    public int getBeginLine(){ return m_begin_token; }

    /**
     * Clamped at 0, so an over-long backup restarts from the beginning.
     */
    public void backup(int amount){
        m_pos-=amount;
        if (m_pos < 0) m_pos = 0;
    }

    public char BeginToken()
        throws java.io.IOException
    {
        m_begin_token = m_pos;
        return readChar();
    }

    public String GetImage(){
        return m_s.substring(m_begin_token,m_pos);
    }

    public char[] GetSuffix(int len){
        return m_s.substring(m_pos - len, m_pos).toCharArray();
    }

    public void Done(){}

    private String m_s;

    private int m_length, m_pos, m_begin_token;
}
