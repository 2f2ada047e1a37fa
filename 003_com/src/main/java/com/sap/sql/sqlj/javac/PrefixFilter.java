/*
 * Wraps a writer so that a prefix is written once, just before the first output from any of the
 * three write methods. A null prefix disables this.
 */
package com.sap.sql.sqlj.javac;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

class PrefixFilter extends FilterWriter
{
  private String m_prefix;
  /**
   * This flag is cleared by the first write, so later writes pass straight through.
   */
  private boolean m_write_prefix;

  PrefixFilter ( Writer w, String prefix )
  {
    super(w);
    m_prefix = prefix;
    m_write_prefix = prefix != null;
  }

  public void write(char cbuf[], int off, int len)
       throws IOException
  {
    // Only the flag is checked, so the prefix is written even for a call with len zero.
    if ( m_write_prefix )
    {
      out.write ( m_prefix );
      m_write_prefix = false;
    }
    out.write ( cbuf, off, len );
  }

  public void write(String str, int off, int len)
       throws IOException
  {
    if ( m_write_prefix )
    {
      out.write ( m_prefix );
      m_write_prefix = false;
    }
    out.write ( str, off, len );
  }
  
  public void write(int c)
       throws IOException
  {
    if ( m_write_prefix )
    {
      out.write ( m_prefix );
      m_write_prefix = false;
    }
    out.write ( c );
  }
  
}
