/*
 * Builds one SQL statement from parser tokens in two parallel buffers: the SQL text, where host
 * expressions become " ? " markers, and a text that keeps the source form, with ":" and the bind
 * expression's own text. Bind expressions are kept in bindList in arrival order. posMap maps the
 * SQL-buffer offset where each token starts to its source line and column. Marker lines are
 * computed lazily from the SQL text and cached in markerList, which addQuestionMark and setSQL
 * clear.
 */
package com.sap.sql.sqlj.syntax;

import com.sap.sql.sqlj.semantics.SQLTokenizer;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.io.ErrorLogger;
import com.sap.sql.sqlparser.SQLParserTokenTypes;
import com.sap.tc.logging.Location;

import com.sap.sql.tree.PositionImpl;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class SQLUnit 
{

  private static final Location LOCATION = Location.getLocation(SQLUnit.class);

  private Parselet scope;           // all bindings declared in scope
  private StringBuffer sqlStringBuffer = new StringBuffer();  //accumulator
  private StringBuffer javaCommentText = new StringBuffer();          //includes comments and whitespace
  Vector bindList = new Vector();   
  Vector markerList = null; 
  int operType = 1023;
  // offset of each token in the SQL text -> its position in the source
  private SortedMap posMap = new TreeMap();

  private Serializable descriptor;
  private boolean isFetch, isSelect, hasDynamicParameters;
  boolean debug = false;

  // create the bind collector but treat all the tokens seen so far as not part of the SQL template
  SQLUnit() { isFetch = false; isSelect=false; hasDynamicParameters = false; }
  /**
   * A kind 20 token sets isSelect, which also makes the statement a fetch, while kind 21 sets only
   * isFetch; only the tokens chained in t.specialToken are added, not t itself.
   */
  SQLUnit(Token t) { isSelect = (t.kind==20); isFetch = (t.kind==21) || isSelect; addToken(t.specialToken); }
    
  /**
   * Recurses through the specialToken chain before adding t, so earlier special tokens are
   * appended first.
   */
  void addToken(Token t)
  // while probably unnecessary, trim off any leading whitespace in a SQL expression
  { if(t!=null) 
    { addToken(t.specialToken);
      // While the SQL buffer is empty, kind 8 tokens are skipped, so they never lead the
      // statement; once it holds text, every token is appended. The position is recorded before
      // appending, so its key is the token's start offset.
      if(sqlStringBuffer.length() > 0) { addPosition(t); sqlStringBuffer.append(t.image); javaCommentText.append(t.image); }
      else if(t.kind != 8) { addPosition(t); sqlStringBuffer.append(t.image); javaCommentText.append(t.image); }
    }
  }

  void addQuestionMark(Token t1)
  { if(t1!=null) { addToken(t1.specialToken); addPosition(t1); }
    
    // The marker goes into the SQL at the offset just recorded for t1.
    sqlStringBuffer.append(" ? ");
    javaCommentText.append(":");
    // Marker count changed, so the cached marker lines are stale.
    markerList = null;
    hasDynamicParameters = true;
  }
    
  public void addSpace()
  { sqlStringBuffer.append(" "); }
   
  /**
   * Replaces only the SQL text; javaCommentText and posMap keep their old contents.
   */
  public void setSQL(String sql)
  { sqlStringBuffer = new StringBuffer(sql); markerList = null; }
     
  public String getSQL()
  { if(debug)
    { System.out.println("[" + sqlStringBuffer.toString() + "]"); 
      debug = false;
    }
      
    return sqlStringBuffer.toString(); 
  }
    
  void getTextTo(StringBuffer b)
  { b.append(javaCommentText.toString()); }
    
  void addBindExpr(BindExpr expr)
  { bindList.addElement(expr);
    if(expr!=null) 
    { expr.getTextTo(javaCommentText);
      expr.setScope(scope);
    }
  }
    
  void addIntoBindExpr(Token t, IntoBindExpr e)
  { addToken(t.specialToken);
    addBindExpr(e);
    // No marker is added for an INTO bind, only a separating space.
    sqlStringBuffer.append(" ");
  }
    
  public void prependBindExpr(BindExpr expr) { insertBindExprAt(expr, 1); }
  /**
   * i is 1-based: i=1 inserts at index 0, and i below 1 or above size+1 makes Vector throw.
   */
  public void insertBindExprAt(BindExpr e, int i) 
  { bindList.insertElementAt(e, i-1);
    if(e!=null) e.setScope(scope);
  }
    
  public Enumeration getBindExprs() { return bindList.elements(); }
  public IntoBindExpr getIntoBindExpr() 
  { Enumeration e = getBindExprs();
    while( e.hasMoreElements() )
    { BindExpr be = (BindExpr)e.nextElement();
      if( be instanceof IntoBindExpr )
       return (IntoBindExpr)be;
    }
    return null; 
  };
    
  public ReturnBindExpr getReturnBindExpr() 
  { Enumeration e = getBindExprs();
    while( e.hasMoreElements() )
    { BindExpr be = (BindExpr)e.nextElement();
      if( be instanceof ReturnBindExpr )
        return (ReturnBindExpr)be;
    }
    return null; 
  };

  /**
   * Counts entries that are neither null nor virtual; with [a, null, virtual v] the result is 1.
   */
  public int getNumActualBindExprs()
  {  int i=0; 
     Enumeration e = getBindExprs();
     while(e.hasMoreElements())
     { BindExpr b = (BindExpr)e.nextElement();
       if(b!=null && !b.isVirtual())
       { i++; }
     }
     return i;
  }

  public void setOperationType(int type) { operType = type; }
  public int getOperationType() { return operType;}

  /**
   * n is 1-based; the list is built lazily from the current SQL and holds the line of each token
   * of type QUESTION.
   */
  public int getMarkerPosition(int n)
  { if (markerList == null)
    { markerList = new Vector();
      Enumeration s = new SQLTokenizer(new ErrorLogger(), sqlStringBuffer.toString());
      while(s.hasMoreElements())
      { antlr.Token t = (antlr.Token)s.nextElement();
        if (t.getType() == SQLParserTokenTypes.QUESTION)
        { markerList.addElement(new Integer(t.getLine()));
        }
      }
    }
    
    // An n of 0 or past the marker count is caught and gives -1, e.g. n=3 with two markers.
    try { return ((Integer)markerList.elementAt(n-1)).intValue(); }
    catch (Exception e) { LOCATION.catching(e); return -1; }
  }
    
  Enumeration getTokenList()
  { throw new RuntimeException();    
  }

  void setScope(Parselet s)
  { scope = s;
    Enumeration bindExprs = getBindExprs();
    while(bindExprs.hasMoreElements())
    { Object obj = bindExprs.nextElement();
      if(obj instanceof Parselet)
       { Parselet p = (Parselet)obj;
         p.setScope(scope);
       }
	else if(obj instanceof Elem)
        { Elem e = (Elem)obj;
          e.setScope(scope);
	}
	else if(obj instanceof BindExpr)
        { BindExpr b = (BindExpr)obj;
          b.setScope(scope);
	}
	else if(obj instanceof SQLUnit)
        { SQLUnit u = (SQLUnit)obj;
          u.setScope(scope);
	}
    } 
  }

  public void setDescriptor(Serializable d) { descriptor = d; }
  public Serializable getDescriptor() { return(descriptor); }

  boolean isFetchStatement() { return(isFetch); }
  boolean isSelectStatement() { return(isSelect); }

  public boolean hasDynamicParameters() { return(hasDynamicParameters); }

  private void addPosition(Token t)
  { posMap.put(new Integer(sqlStringBuffer.length()), new PositionImpl(t.beginLine, t.beginColumn)); }

  /**
   * Maps the offset of each token in the SQL text to the line and column of the token in the
   * source.
   */
  public SortedMap getPosMap() { return posMap; }
}
