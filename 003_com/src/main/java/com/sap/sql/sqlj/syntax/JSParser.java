/*
 * Adapts the generated SQLJ grammar parser to the SQLJParser interface. Each parseSQLJ call points
 * the token manager at the context's character stream, resets the parser onto that manager,
 * remembers the context, and wraps the parse result in a SqljParselet built from the stored
 * factory. A grammar ParseException is logged and rethrown as the util ParseException, keeping
 * only its message.
 */
package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.codegen.ParseletFactory;
import com.sap.sql.sqlj.util.JavaParser;
import com.sap.sql.sqlj.util.ParseContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.SQLJParser;
import com.sap.sql.sqlj.util.io.UCode_CharStream;
import com.sap.tc.logging.Location;

import java.io.UnsupportedEncodingException;

public class JSParser extends SqljParser implements SQLJParser
{

  SqljParserTokenManager tm = new SqljParserTokenManager(new UCode_CharStream(System.in, null));
  ParseletFactory parseletFactory;

  private static final Location LOCATION = Location.getLocation(JSParser.class);

  public JSParser( ParseletFactory f ) throws UnsupportedEncodingException
  { this( f, null );
  }

  public JSParser( ParseletFactory f, JavaParser p ) throws UnsupportedEncodingException
  { super(new SqljParserTokenManager(new UCode_CharStream(System.in, null)));
    parseletFactory = f;
    javaParser = p;
  }
  
  private ParseContext pc;
  ParseContext getParseContext() 
    { return(pc); }
  
  private JavaParser javaParser;
  JavaParser getJavaParser() 
    { return(javaParser); }

  public Parselet parseSQLJ(ParseContext ctx) throws com.sap.sql.sqlj.util.ParseException
    { tm.ReInit( ctx.getCharStream() );
      ReInit( tm );
      // Stored so getParseContext returns the context of the most recent parseSQLJ call.
      pc = ctx;   
      int startLine = ctx.getCharStream().getBeginLine();    
      try
      { SqljParselet spl = new SqljParselet(parseletFactory,startParser());
        return(spl);
      } 
      catch( ParseException e )
      { LOCATION.catching(e);
        throw new com.sap.sql.sqlj.util.ParseException(e.getMessage()); 
      }
    }

  public void setJavaParser( JavaParser p )
    { javaParser = p; }
}
