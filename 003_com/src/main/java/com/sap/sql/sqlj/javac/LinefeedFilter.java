package com.sap.sql.sqlj.javac;

/**
 * writes linefeeds as the platform line separator
 */
class LinefeedFilter
  extends java.io.FilterWriter
{
  /**
   * platform line separator
   */
  private final static String LF =
    System.getProperty("line.separator", "\n");

  /**
   * When the separator is already "\n", output passes through unchanged.
   */
  private boolean noWork = LF.equals("\n");

  LinefeedFilter(java.io.Writer w) {
    super(w);
  }

  /**
   * write the content filtered to the underlying writer.
   */
  public void write(char[] cbuf, int off, int len)
      throws java.io.IOException {
    
    if (noWork) {
      out.write(cbuf, off, len);
    } else {
      int end = off + len;
      for (int i = off; i < end; i++) {
        // Goes through write(int) so each '\n' can be replaced.
        this.write(cbuf[i]);
      }
    }
  }

  /**
   * write the content filtered to the underlying writer.
   */
  public void write(String str, int off, int len)
      throws java.io.IOException {
    
    if (noWork) {
      out.write(str, off, len);
    } else {
      int end = off + len;
      for (int i = off; i < end; i++) {
        this.write(str.charAt(i));
      }
    }
  }

  /**
   * write the content filtered to the underlying writer.
   */
  public void write(int c)
      throws java.io.IOException {
    
    if (c == '\n') {
      out.write(LF);
    } else {
      out.write(c);
    }
  }
}
