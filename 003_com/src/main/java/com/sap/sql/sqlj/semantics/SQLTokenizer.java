package com.sap.sql.sqlj.semantics;

/**
 * Lexes the whole SQL string eagerly and hands out the tokens in order.
 */
public class SQLTokenizer implements java.util.Enumeration
{
  private java.util.List tokens;
  
  private com.sap.sql.sqlparser.SQLLexer lexer;
  
  private int size;
  
  private int pos;

  private static final com.sap.tc.logging.Location LOCATION = 
    com.sap.tc.logging.Location.getLocation(SQLTokenizer.class);
 
  public SQLTokenizer(com.sap.sql.sqlj.framework.error.ErrorLog error_log, String sql)
  {
    java.io.Reader reader = new java.io.StringReader(sql);
    lexer = new com.sap.sql.sqlparser.SQLLexer(reader);
    
    tokens = new java.util.ArrayList();
    // The loop ends only on an EOF_TYPE token. A lexer exception is logged and lexing resumes, so a
    // lexer that keeps failing without progress would never stop.
    for(;;){
        try {
            antlr.Token t = lexer.nextToken();
            if ( t.getType() == antlr.Token.EOF_TYPE) break;    
            else tokens.add( t );
        }
        catch (antlr.TokenStreamException e) {
            LOCATION.catching(e);
            error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(e.getMessage()));
        }    
    }    
    size = tokens.size();
    pos = 0;
  }
  
  public boolean hasMoreElements(){
    if ( pos < size ) return true;
    else return false;
  }
  
  /**
   * Calling this past the end throws IndexOutOfBoundsException rather than NoSuchElementException.
   */
  public Object nextElement(){
    Object o = tokens.get( pos );
    ++pos;
    return o;
  }
}
