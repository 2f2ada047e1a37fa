/*
 * Parses a complete SQLJ source unit, or a single Java expression, left-hand side or identifier,
 * by driving generated Java parser instances and handing each embedded SQLJ clause to a separate
 * SQLJ parser. The public constructor builds one boss object that owns two child parsers, one for
 * whole units and one for expressions, and gives each its own token manager; the children keep a
 * reference to the boss in theBoss. SqljParse dereferences m_sqlj_parser, so setSQLJParser must
 * run before a unit with SQLJ clauses is parsed; the factory constructor does this. Errors in SQLJ
 * clauses go to child loggers and are counted, and any nonzero count fails the unit parse.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.JavacErrors;
import com.sap.sql.sqlj.syntax.JSParser;
import com.sap.sql.sqlj.syntax.SqljParselet;
import com.sap.sql.sqlj.util.JavaParser;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.sql.sqlj.util.io.UCode_CharStream;
import com.sap.tc.logging.Location;

import java.util.ArrayList;

public class JavaParserSub extends JavaParserImpl implements JavaParser 
{
  /**
   * Children are made with the private constructor, so they get no children or token managers of
   * their own; only the boss holds jp_top, jp_expr, tm_top and tm_expr.
   */
  public JavaParserSub() {
    theBoss = this;
    jp_top = new JavaParserSub(this);
    jp_expr = new JavaParserSub(this);
    // Each token manager starts on an empty UCode_CharStream; the real stream from the
    // ParseContext is attached by ReInit at the start of every parse.
    tm_top = new JavaParserSubTokenManager(new UCode_CharStream(), this);
    tm_expr = new JavaParserSubTokenManager(new UCode_CharStream(), this);
  }

  public JavaParserSub(ParseletFactory f) throws java.io.UnsupportedEncodingException {
    this();
    // Runs after this() so that jp_top and jp_expr already exist when setSQLJParser hands them the
    // SQLJ parser.
    setSQLJParser(new JSParser(f, this));
  }

  private JavaParserSub(JavaParserSub boss) {
    theBoss = boss;
  }

  //////////////////////////////////////////////////////////////////
  // Methods for parsing a complete SQLJ unit (i.e. .sqlj file)

  public Parselet parseSQLJUnit (ParseContext ctx) throws com.sap.sql.sqlj.util.ParseException {
    // The token manager must be reinitialised before getCopyOut is read, because its ReInit
    // replaces the copy buffer; a buffer read earlier would be discarded.
    jp_top.m_ctx = ctx;
    tm_top.setParseContext(ctx);
    tm_top.ReInit (ctx.getCharStream());
    jp_top.ReInit (tm_top);
    jp_top.m_copy = tm_top.getCopyOut();
    ASTCompilationUnit root = null;
    try {
      root = jp_top.CompilationUnit(ctx.getFileName());
      // Errors counted on jp_top during the parse are added to this object's count, and any
      // nonzero total fails the parse even when the grammar itself completed.
      error_count += jp_top.error_count;
      if (error_count > 0) throw new com.sap.sql.sqlj.util.ParseException();
    }
    catch (ParseException exn) {
        // A syntax error is logged at the stream's current begin position, then rethrown wrapped
        // in the util ParseException this method declares.
        ctx.getErrorLogger().addEntry(new JSError(  exn.getMessage()),
                                    ctx.getCharStream().getBeginLine(),
                                    ctx.getCharStream().getBeginColumn()); 
      throw new com.sap.sql.sqlj.util.ParseException(exn.getMessage(), exn);
    }
    catch (TokenMgrError e) {      
        // A lexical failure is logged with the fixed message from JavacErrors.get(50); the token
        // manager's own text survives only in the rethrown exception.
        ctx.getErrorLogger().addEntry(new JSError( JavacErrors.get(50) ),
                                    ctx.getCharStream().getBeginLine(),
                                    ctx.getCharStream().getBeginColumn()); 
      throw new com.sap.sql.sqlj.util.ParseException(e.getMessage(), e);
    }
    // The copied Java text, interleaved with the positioned SQLJ parselets, is attached to the
    // root through addClassDecl.
    root.addClassDecl(jp_top.m_copy.getParselet());
    root.num_of_errors = error_count;
    return root;
  }

  /**
   * Context handed to the SQLJ parser for one embedded clause. Every query goes to the wrapped
   * context except the error logger, which is a child logger starting at the clause's begin
   * position, so the clause's errors can be counted on their own. Position lists are not kept: the
   * getters return null and the setters ignore their argument.
   */
  public static class ParseContextWrapper implements ParseContext 
  {
    private ParseContext m_ctx;
    private ErrorLogger m_log;
    ParseContextWrapper(ParseContext ctx) {
      m_ctx = ctx;
      m_log = ctx.getErrorLogger().createChild();
      m_log.setStartPos(m_ctx.getCharStream().getBeginLine(),m_ctx.getCharStream().getBeginColumn());
    }

    public ParseContext getParseContext() {
      return m_ctx;
    }
    public java.io.Reader getReader() {
      return m_ctx.getReader();
    }
    public com.sap.sql.sqlj.util.io.CharStream getCharStream() {
      return m_ctx.getCharStream();
    }
    public ErrorLogger getErrorLogger() {
      return m_log;
    }
    public String getFileName() {
      return m_ctx.getFileName();
    }
    public ClassResolver getClassResolver() {
      return m_ctx.getClassResolver(); 
    }
    /**
     * Must run after the clause is parsed so that the recorded end position is the stream's
     * position after the clause; SqljParse calls it in finally, on success and failure alike.
     */
    public void closeLog() {
      m_log.setEndPos(m_ctx.getCharStream().getEndLine(),m_ctx.getCharStream().getEndColumn());
    }
    public ArrayList getSqljPositions() {
      return null;
    }
    public void setSqljPositions(ArrayList p) {
      // do nothing
    }
    public ArrayList getHostvariablePositions() {
      return null; 
    }
    public void setHostvariablePositions(ArrayList p) {
      // do nothing
    }
  }

  /**
   * Parses one embedded SQLJ clause at the current stream position and returns its parselet, or a
   * FakeParselet placeholder when the clause had errors, so the surrounding Java parse can
   * continue. Each failure adds exactly one to error_count, however many entries the child logger
   * holds.
   */
  Parselet SqljParse(int loc, Parselet parent) {
    ParseContextWrapper ctx = new ParseContextWrapper(m_ctx);
    try {
      // The position is taken before parseSQLJ advances the stream, so the parselet is registered
      // at the clause's start.
      int lpos = ctx.getCharStream().getBeginLine();
      int cpos = ctx.getCharStream().getBeginColumn();
      SqljParselet mjp = (SqljParselet)m_sqlj_parser.parseSQLJ(ctx);
      if (ctx.getErrorLogger().errorCount()>0) {
          error_count++;
          return new FakeParselet();    
      } else {
        // Registers the clause in the copy stream, where the token manager wraps it with a
        // lineinfo prefix for this position.
        m_copy.addParselet(mjp,lpos,cpos);

        if (parent != null) 
          mjp.setScope(parent);
        else
          throw new IllegalStateException("Internal error -- Null scope in SqljParse!");
        // A declaration clause at location code 1 is reported with error 42 but is still returned.
        if ((mjp.isDeclaration() && (loc == 1)))
          Error(JavacErrors.get(42));
        return mjp;
      }
    } catch (com.sap.sql.sqlj.util.ParseException e) {
        // A thrown exception is logged in the child logger at the current position, so both
        // failure paths end with one counted error and a FakeParselet.
        LOCATION.catching(e);
        
        error_count++;
        ctx.getErrorLogger().addEntry(new JSError( e.getMessage() ),
                                        ctx.getCharStream().getBeginLine(),
                                        ctx.getCharStream().getBeginColumn());
        return new FakeParselet();
    } finally {
       
      ctx.closeLog();
    }
  }

  //////////////////////////////////////////////////////////////////
  // Methods for parsing expressions

  public Parselet parseExpression(ParseContext c) throws com.sap.sql.sqlj.util.ParseException {
    // Reuses the single expression parser: the error count is reset and the parser and token
    // manager are rebound to this context's stream.
    jp_expr.m_ctx = c;
    jp_expr.error_count = 0;
    tm_expr.setParseContext(c);
    tm_expr.ReInit (c.getCharStream());
    jp_expr.ReInit (tm_expr);

    Parselet result;

    try {
      result = jp_expr.Expression();
    }
    catch (ParseException exn) {
      throw new com.sap.sql.sqlj.util.ParseException(exn.getMessage(), exn);
    }

    if (jp_expr.token.next!=null) {
      Token lastToken = jp_expr.token.next;
      while (lastToken.next!=null)
        lastToken = lastToken.next;

      int diff = lastToken.endLine - jp_expr.token.next.beginLine + 1;
      c.getCharStream().backup(diff);
    }
    // Reinitialising jp_expr on tm_expr drops its token chain, so the next call starts without
    // stale lookahead.
    purgeStateTables();
    return result;
  }

  /**
   * Same sequence as parseExpression, using the LeftHandSide production, including the lookahead
   * backup and the reset.
   */
  public Parselet parseLeftHandSide(ParseContext c) throws com.sap.sql.sqlj.util.ParseException {
    jp_expr.m_ctx = c;
    jp_expr.error_count = 0;
    tm_expr.setParseContext(c);
    tm_expr.ReInit (c.getCharStream());
    jp_expr.ReInit (tm_expr);

    Parselet result;

    try {
      result = jp_expr.LeftHandSide();
    }
    catch (ParseException exn) {
      throw new com.sap.sql.sqlj.util.ParseException(exn.getMessage(), exn);
    }

    if (jp_expr.token.next!=null) {
      Token lastToken = jp_expr.token.next;
      while (lastToken.next!=null)
        lastToken = lastToken.next;

      int diff = lastToken.endLine - jp_expr.token.next.beginLine + 1;
      c.getCharStream().backup(diff);
    }
    purgeStateTables();
    return result;
  }

  /**
   * Same sequence again, using the Identifier production for a bind variable name.
   */
  public Parselet parseBindVariable(ParseContext ctx) throws com.sap.sql.sqlj.util.ParseException {
    jp_expr.m_ctx = ctx;
    jp_expr.error_count = 0;
    tm_expr.setParseContext(ctx);
    tm_expr.ReInit (ctx.getCharStream());
    jp_expr.ReInit (tm_expr);

    Parselet result;
    try {
      result = jp_expr.Identifier();
    }
    catch (ParseException exn) {
      throw new com.sap.sql.sqlj.util.ParseException(exn.getMessage(), exn);
    }

    if (jp_expr.token.next!=null) {
      Token lastToken = jp_expr.token.next;
      while (lastToken.next!=null)
        lastToken = lastToken.next;

      int diff = lastToken.endLine - jp_expr.token.next.beginLine + 1;
      ctx.getCharStream().backup(diff);
    }
    purgeStateTables();
    return result;
  }

  /**
   * SqljParse reads m_sqlj_parser from the instance it runs on, so the boss and both children are
   * given the same SQLJ parser.
   */
  public void setSQLJParser(com.sap.sql.sqlj.util.SQLJParser p) {
    jp_top.m_sqlj_parser = p;
    jp_expr.m_sqlj_parser = p;
    m_sqlj_parser = p;
  }

  //////////////////////////////////////////////////////////////////
  // Private stuff

  private JavaParserSub jp_top;
  /**
   * Child parsers for whole units and for expressions; they are set only on the boss and stay null
   * in the children.
   */
  private JavaParserSub jp_expr;
  /**
   * Token managers paired with jp_top and jp_expr; each keeps its own copy buffer.
   */
  private JavaParserSubTokenManager tm_top;
  private JavaParserSubTokenManager tm_expr;

  private void purgeStateTables() {
    jp_expr.ReInit(tm_expr);
  }
    
  private static final Location LOCATION = Location.getLocation(JavaParserSub.class);
               
}
