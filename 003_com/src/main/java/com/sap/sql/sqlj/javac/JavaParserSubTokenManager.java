/*
 * Extends the generated Java token manager so that each token it hands out, apart from kind 132,
 * is also recorded as source text, rebuilding the user's Java code for output. Copying buffers
 * token images together with their preceding special tokens, and cuts them into StringParselets
 * between startCopying and endCopying; embedded SQLJ clauses are slotted in as PositionedParselets
 * by addParselet. getParselet closes any open buffer and wraps the list in a TokenManagerParselet,
 * which generates every piece in order. ReInit installs a fresh Copying, so getCopyOut must be
 * read after it.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.DefaultParselet;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

class JavaParserSubTokenManager extends JavaParserImplTokenManager {
  JavaParserSubTokenManager (com.sap.sql.sqlj.util.io.CharStream stream, JavaParserSub j)
  {
    super(stream);
    parser = j;
  }

  /**
   * Each new stream gets a new copy buffer, which drops the text collected in the previous parse.
   */
  public void ReInit(com.sap.sql.sqlj.util.io.CharStream stream)
  {
    super.ReInit(stream);
    m_copy = new Copying();
  }

  JavaParserSub parser;

  private Copying m_copy = new Copying();
  public CopyOut getCopyOut() {
    return m_copy;
  }
  private ParseContext m_ctx;
  void setParseContext(ParseContext ctx) {
    m_ctx = ctx;
  }

  /**
   * Starts in copying mode at position 1^1, so text read before any startCopying is still
   * captured.
   */
  class Copying implements CopyOut {
    Copying() {
      m_copying = true;
      m_tokenbuff = new Vector();
      m_parselets = new Vector();
      m_startline = 1;
      m_startcol = 1;
    }

    // copy a Parselet into the stream.
    // The position where it is inserted is in the middle
    // of copying an interval of Java tokens.
    public void addParselet (Parselet p, int line, int col) {
      // Appended straight to the parselet list: tokens still in m_tokenbuff are not flushed first,
      // so they land after this parselet unless endCopying ran before it.
      m_parselets.addElement(new PositionedParselet(p,line,col));
    }
    
    // start copying tokens
    public void startCopying() {
      m_copying = true;
      // The new text begins where the current token ends in the stream.
      m_startline = m_ctx.getCharStream().getEndLine();
      m_startcol = m_ctx.getCharStream().getEndColumn();
    }

    // stop copying tokens and insert their buffer into the stream.
    public void endCopying () {
      // m_copying only tells getParselet whether a flush is pending; addToken keeps buffering
      // regardless of it.
      m_copying = false;
      m_parselets.addElement(new StringParselet(
                                                m_tokenbuff, 
                                                m_startline, 
                                                m_startcol,
                                                m_ctx.getCharStream().getBeginLine(),
                                                m_ctx.getCharStream().getBeginColumn()
                                                ));
      // A fresh vector is needed because the new StringParselet keeps a reference to the old one.
      m_tokenbuff = new Vector();
    }

    private boolean seenSQL = false;
    //member function to copy tokens
    void addToken (Token t) {
      // The special tokens before t are linked backwards through specialToken and forwards through
      // next; this walks back to the first one and then copies them in source order, except when t
      // is EOF.
      Token  tmp_t = t.specialToken;
      if(tmp_t!=null){
	while (tmp_t.specialToken != null) {
          tmp_t = tmp_t.specialToken;
	}
      }          
      for (; tmp_t != null; tmp_t = tmp_t.next) { 
        if (t.kind!=JavaParserImplConstants.EOF) m_tokenbuff.addElement(tmp_t.image);
      }      
      // "#sql" is not copied, and a ";" directly following it is dropped.
      if (!t.image.equals("#sql")) {
        // Example: "#sql" followed by ";" copies nothing for either token, while "#sql" followed
        // by "{" copies only "{". Any token other than "#sql" clears the flag.
        if ( ! (seenSQL && t.image.equals(";") ) )
          m_tokenbuff.addElement(t.image);
        seenSQL = false;
      } else {
        seenSQL = true;
      }
    }

    public Parselet getParselet () {
      // Flushes the text buffered since the last startCopying so that it is not lost.
      if (m_copying) endCopying();
      return new TokenManagerParselet(m_parselets);
    }

    private boolean m_copying;
    private Vector m_tokenbuff;
    // this buffer is for storing parselets inbetween taken token buffers
    private Vector m_parselets;

    // current start position for generating lineinfo-tags.
    private int m_startline;
    private int m_startcol;
  }

  /**
   * Wraps an SQLJ clause parselet so that its output goes through a PrefixFilter carrying a
   * lineinfo tag; every other call delegates to the wrapped parselet.
   */
  class PositionedParselet implements Parselet {
    private Parselet m_p; 
    private String m_prefix;
    
    PositionedParselet (Parselet p , int line, int col) {
      m_p = p;
      m_prefix = "/*@lineinfo:"+line+"^"+col+"*/";
    }

    class ModifiedContext implements OutputContext {
      OutputContext m_ctx;
      Writer m_w;
      ModifiedContext (OutputContext ctx) {
        m_ctx = ctx;
        m_w = new PrefixFilter(ctx.getWriter(), m_prefix);
      }
      public Writer getWriter () {
        return m_w;
      }
      public java.io.OutputStream createOutputStream(String filename) throws java.io.IOException {
	return m_ctx.createOutputStream(filename);
      }    
    }

    public boolean generate (OutputContext ctx) throws IOException, ConfigurationException {
      return m_p.generate(new ModifiedContext(ctx));
    }
    public void setScope(Parselet scope) {
      m_p.setScope(scope);
    }
    public Parselet getScope() {
      return m_p.getScope();
    }
    public Parselet getEnclosingClass() {
      return m_p.getEnclosingClass();
    }
    public Parselet getDefiningUnit() {
      return m_p.getDefiningUnit();
    }
    public void setInfo(Object o) {
      m_p.setInfo(o);
    }
    public Object getInfo() {
      return m_p.getInfo();
    }
    public TypeDescriptor getDescriptor() {
      return m_p.getDescriptor();
    }	
    public ClassNameResolver getClassResolver() {
      return m_p.getClassResolver();
    }
  }

  class StringParselet extends DefaultParselet
  {
    StringParselet (Vector s, int startline, int startcol, int endline, int endcol) 
    {
      m_string = s;
      m_startline = startline;
      m_startcol = startcol;
      m_endline = endline;
      m_endcol = endcol;
    }

    public boolean generate (OutputContext ctx) throws IOException {
      // LinefeedFilter turns each \n in the copied text into the platform line separator.
      Writer w = new LinefeedFilter(ctx.getWriter());
      // only print lineinfo if it makes sense to do so (i.e. code has length > 0)
      boolean protocol = (m_startline>=0) && 
        ((m_startline!=m_endline) || 
         (m_startcol != m_endcol));
      // protocol is false when the start line is negative or the range covers no positions; for
      // example, start 3^7 and end 3^7 writes the tokens bare, without lineinfo markers.
      if (protocol) {
        w.write("/*@lineinfo:user-code*/");
        w.write("/*@lineinfo:"+m_startline+"^"+m_startcol+"*/");
      }
      Enumeration e = m_string.elements();
      while(e.hasMoreElements()) {
        w.write(e.nextElement().toString());
      }
      if (protocol)
        w.write("/*@lineinfo:generated-code*/");
      return true;
    }

    private Vector m_string;
    private int m_startline;
    private int m_startcol;
    private int m_endline;
    private int m_endcol;
  }

  class TokenManagerParselet extends DefaultParselet {
    /**
     * Copies the elements into its own vector, so later changes to the passed list do not affect
     * it.
     */
    TokenManagerParselet(Vector v) {
      Enumeration e = v.elements();
      while (e.hasMoreElements()) {
        Parselet p = (Parselet) e.nextElement();
        m_children.addElement(p);
      }
    }

    public boolean generate (OutputContext octx)
      throws IOException, ConfigurationException {

      boolean success = true;
      for (int i=0; i< m_children.size(); i++) {
        Parselet p = (Parselet) m_children.elementAt(i);
        // generate is called before the &&, so every child is written even after an earlier one
        // fails; the result is true only if all of them succeed.
        success = p.generate(octx) && success;
      }
      return success;
    }

    private Vector m_children = new Vector();
  }
  
  public Token getNextToken () {
    Token t = super.getNextToken();
    
    // Tokens of kind 132 are neither interned nor copied; every other token goes into the copy
    // buffer.
    if (t.kind!=132) {
      if (t.specialToken != null) {
        t.specialToken.image = t.specialToken.image.intern();
      }
      // Interning lets equal images share one String instance.
      t.image = t.image.intern();
      m_copy.addToken(t);
    }
    return t;
  } 

  /**
   * report an error.
   * call into the method Error of the main parser.
   */
  private void Error(String s,Token t) { 
    // Delegates error reporting to the owning JavaParserSub.
    parser.Error(s,t);
  }


}
