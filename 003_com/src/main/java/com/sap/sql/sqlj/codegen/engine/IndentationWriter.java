/*
 * Wraps a Writer so that generated source is indented by brace depth. An inner filter sees every
 * character written, tracks the nesting of { and }, and pads the start of each line with spaces.
 * The outer PrintWriter overrides every println variant to tell the filter that a new line has
 * begun, because the filter never inspects newline characters. Turning indentation off stops
 * padding but keeps the tracked depth.
 */
package com.sap.sql.sqlj.codegen.engine;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 *
 *  A PrintWriter which adds indentation after each new line.
 */
public class IndentationWriter extends PrintWriter {
  public IndentationWriter(Writer os) {
    this(os, 0);
  }

  public IndentationWriter(Writer os, int initialIndentSpaces) {
    this(new IndentationFilter(os, initialIndentSpaces));
  }

  private IndentationWriter(IndentationFilter os) {
    super(os);
    os_ = os;
  }

  public void indentation(boolean isOn) {
    os_.indentation(isOn);
  }

  public void println() {
    super.println();
    os_.lastNew();
  }

  public void println(boolean b) {
    super.println(b);
    os_.lastNew();
  }

  public void println(char c) {
    super.println(c);
    os_.lastNew();
  }

  public void println(char[] s) {
    super.println(s);
    os_.lastNew();
  }

  public void println(double d) {
    super.println(d);
    os_.lastNew();
  }

  public void println(float f) {
    super.println(f);
    os_.lastNew();
  }

  public void println(int i) {
    super.println(i);
    os_.lastNew();
  }

  public void println(long l) {
    super.println(l);
    os_.lastNew();
  }

  public void println(Object obj) {
    super.println(obj);
    os_.lastNew();
  }

  public void println(String s) {
    super.println(s);
    os_.lastNew();
  }

  private static class IndentationFilter extends FilterWriter {
    public IndentationFilter(Writer os, int init) {
      super(os);
      lastNew_ = true;
      init_ = init;
      indent_ = true;
    }

    public void indentation(boolean isOn) {
      indent_ = isOn;
    }

    public void write(int b) throws IOException {
      checkInit(b);
      out.write(b);
    }

    private void checkInit(int b) throws IOException {
      // A closing brace is counted before padding, so a line that starts with } lines up with the
      // line that opened the block.
      if (b == '}' && braceDepth_ > 0) {
        --braceDepth_;
      }
      if (lastNew_ && indent_) {
        // Padding is two spaces per depth level plus the initial offset; for example, depth 3 with
        // init 4 gives 10 spaces.
        for (int i = 0; i < spacesInTab_ * braceDepth_ + init_; i++) {
          out.write(' ');
        }
      }
      if (b == '{') {
        ++braceDepth_;
      }
      lastNew_ = false;
    }

    private void checkRest(int b) {
      if (b == '}' && braceDepth_ > 0) {
        --braceDepth_;
      }
      else if (b == '{') {
        ++braceDepth_;
      }
    }

    /**
     * Only the first character of a chunk can trigger padding, while the others only update the
     * depth. A newline embedded inside a chunk therefore gets no indentation after it, and braces
     * inside string literals in the output are counted too.
     */
    public void write(char[] cbuf, int off, int len)
        throws IOException {
      if (len > 0) {
        checkInit(cbuf[off]);
      }
      for (int i = 1; i < len; i++) {
        checkRest(cbuf[i + off]);
      }
      out.write(cbuf, off, len);
    }

    public void write(String str, int off, int len) throws IOException {
      if (len > 0) {
        checkInit(str.charAt(off));
      }
      for (int i = 1; i < len; i++) {
        checkRest(str.charAt(i + off));
      }
      out.write(str, off, len);
    }

    public void lastNew() {
      lastNew_ = true;
    }

    private boolean indent_;
    private boolean lastNew_;
    private int braceDepth_ = 0;
    private int spacesInTab_ = 2;
    private int init_;
  }

  private IndentationFilter os_;
}
