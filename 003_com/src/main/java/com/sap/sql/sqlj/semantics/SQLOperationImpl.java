/*
 * Wraps one parsed SQL unit for semantic checking. The constructor does all of the work in a fixed
 * order: it validates the operation code, turns each direct bind expression into a numbered host
 * item, and checks any INTO list to derive the result type. It then lexes the SQL text to give
 * each host item the line of its QUESTION token. HostItemImpl instances report errors through the
 * enclosing error log, and they keep their mode on the bind expression itself. The remaining
 * methods expose host items, result type and descriptor, and most of them read through to the SQL
 * unit.
 */
package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.checker.HostItem;
import com.sap.sql.sqlj.framework.checker.SQLOperation;
import com.sap.sql.sqlparser.SQLParserTokenTypes;
import com.sap.sql.tree.Position;
import com.sap.tc.logging.Location;

import java.util.Enumeration;

public class SQLOperationImpl implements SQLOperation
{
  /**
   * The <CODE>Location</CODE> to use for logging purposes.
   */
  private static final Location LOCATION = Location.getLocation(SQLOperationImpl.class);

  /**
   * Holds the SQL text, operation type, bind expressions, descriptor and position map; most
   * accessors below read or write it directly.
   */
  private com.sap.sql.sqlj.syntax.SQLUnit m_sql_unit;

  /**
   * Shared with every HostItemImpl, which logs lvalue errors here.
   */
  private com.sap.sql.sqlj.framework.error.ErrorLog m_error_log;

  /**
   * Counts the DirectBindExpr host items, and also gives each new item its 1-based number.
   */
  private int m_host_item_count;

  /**
   * Holds HostItemImpl objects in bind-expression order, so element nth-1 is host item nth.
   */
  private java.util.Vector m_host_items;

  /**
   * The result type is whatever the caller passed, or the type derived from the INTO list, or
   * ResultSetIterator_TYPE after a failure.
   */
  private JSClass m_result_type;

  SQLOperationImpl(com.sap.sql.sqlj.framework.error.ErrorLog error_log,
    com.sap.sql.sqlj.syntax.SQLUnit sql_unit, JSClass result_type,
    com.sap.sql.sqlj.semantics.SemanticAnalyzerFactory factory)
  {
    // Glue

    m_sql_unit = sql_unit;
    m_error_log = error_log;
    m_result_type = result_type;
    
    // validate operation type

    setOperationCode(getOperationCode());

    // Host bindings

    m_host_item_count = 0;
    m_host_items = new java.util.Vector();

    // Each bind expression ends up either as the single kept INTO, as a host item numbered 1, 2,
    // ..., or as a logged error.
    java.util.Enumeration bind_exprs = m_sql_unit.getBindExprs();
    com.sap.sql.sqlj.syntax.IntoBindExpr into = null;
    while (bind_exprs.hasMoreElements())
    {
      com.sap.sql.sqlj.syntax.BindExpr bind_expr =
        (com.sap.sql.sqlj.syntax.BindExpr) bind_exprs.nextElement();
      // The braceless else binds to the inner if: a second INTO is reported, and the first INTO
      // stays in effect.
      if (bind_expr instanceof com.sap.sql.sqlj.syntax.IntoBindExpr)
        if (into != null)
          error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
            com.sap.sql.sqlj.mesg.SemanticErrors.severalIntos()));
        else
          into = (com.sap.sql.sqlj.syntax.IntoBindExpr)bind_expr;
      else if (bind_expr
        instanceof com.sap.sql.sqlj.syntax.ReturnBindExpr)
        error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
          com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-1"))); 

      else if (bind_expr instanceof com.sap.sql.sqlj.syntax.DirectBindExpr)
        m_host_items.addElement(new HostItemImpl(
          (com.sap.sql.sqlj.syntax.DirectBindExpr)bind_expr, ++m_host_item_count));

      else
        error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
          com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-2"))); 
        
    }

    // An INTO list is checked only when no result type was supplied; having both is reported as an
    // error.
    if (into != null)
    
      if (m_result_type != null)
      
        // its an error to have both an iterator type and an "INTO <expr>
        // [,...]" clause
      
        error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
          com.sap.sql.sqlj.mesg.SemanticErrors.intoAndValue()));
      
      else {
        
        // check the items of the INTO list and derive the iterator result type
        
        try { 
          Enumeration parselets = into.getParselets();
          
          // Gives a 1-based item number for the error messages.
          int into_expr_no = 0;
          // Turns false at the first ErrorDescriptor and stays false for the remaining items.
          boolean ok = true;
          
          while (parselets.hasMoreElements()) {
            ++into_expr_no;
            com.sap.sql.sqlj.util.Parselet parselet = (com.sap.sql.sqlj.util.Parselet) parselets.nextElement();
            com.sap.sql.sqlj.util.ExpressionDescriptor ed =
              (com.sap.sql.sqlj.util.ExpressionDescriptor) parselet.getDescriptor();
            
            // A non-assignable item is reported but leaves ok unchanged, so an iterator class is
            // still created.
            if (!ed.isAssignable())
              error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
                com.sap.sql.sqlj.mesg.SemanticErrors.intoListItemMustBeLvalue(into_expr_no)));
            
            if (ed instanceof com.sap.sql.sqlj.javac.ErrorDescriptor) {
              ok = false;
              error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
                com.sap.sql.sqlj.mesg.SemanticErrors.invalidJavaTypeForINTOItem
                (into_expr_no, ed.getName())));
            }
           
            // With three valid items, newIteratorClass runs three times and the count ends at 3.
            // If item 2 is in error, item 1 counts 1, and items 2 and 3 set
            // ResultSetIterator_TYPE.
            if (!ok) {
              
              // once an item was in error, only a generic result set iterator is used
              
              m_result_type = com.sap.sql.sqlj.framework.JSClass.ResultSetIterator_TYPE;
              
            } else {
              
              // create the iterator class for the INTO list
              
              m_result_type = factory.m_pf.newIteratorClass(into);
              
              m_intoBindExprCount++;
    
            }
          }
          

        } catch (java.lang.ClassNotFoundException e) {
          
          LOCATION.catching(e);
          
          m_result_type = com.sap.sql.sqlj.framework.JSClass.ResultSetIterator_TYPE;
          
          // Lexes the SQL text again and looks only at its first token.
          antlr.Token first = (antlr.Token) tokens().nextElement();
          
          // When the SQL starts with a QUESTION token, the failed INTO list silently falls back to
          // the generic iterator.
          boolean fetch_stmt = first.getType() == SQLParserTokenTypes.QUESTION;
          
          // no error is reported when the first token is a QUESTION
          
          if (!fetch_stmt)
            error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
              com.sap.sql.sqlj.mesg.SemanticErrors.illegalIntoList(e.getMessage())));
          
        }
      }
     
    // the host item count must match the unit's bind expression count

    if (m_host_item_count != m_sql_unit.getNumActualBindExprs())
      error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
        com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-3"))); 
      
    // If the statement starts with a KEYWORD_set token followed by a
    // parameter token (QUESTION), that first host item is set to mode 4.
    // All parameter tokens assign line positions to the host items.

    int item = 0;
    
    // tcount tracks only the first two tokens. Setting it to -99999 switches that check off for
    // the rest of the loop, while host item positions keep being assigned from every QUESTION
    // token.
    Enumeration e = tokens();
    // Holds 0 before the first token, 1 after a leading KEYWORD_set, and -99999 once the check is
    // done.
    int tcount = 0;
    while (e.hasMoreElements() )
    {
         HostItemImpl hi;
         
         antlr.Token t =  (antlr.Token)e.nextElement();
         int type = t.getType();
        
         if (0 <= tcount ) {
            tcount++;
            if (1 == tcount) {
                if (t.getType() == SQLParserTokenTypes.KEYWORD_set) {
                    // keep counting
                }
                else {
                	tcount = -99999;	
                }
            }
            else if (2 == tcount) {
                if (t.getType()  == SQLParserTokenTypes.QUESTION) {
                    // item is still 0 here, because the QUESTION count below runs after this
                    // block; this is therefore the first host item. For "SET ? = ...", the first
                    // host item becomes mode 4.
                    hi = (HostItemImpl)(m_host_items.elementAt(item));
                    if (hi.getHostItemMode() != 4 ) {
                        // Mode 0 changes silently, mode 4 is left alone, and any other mode
                        // changes with a warning.
                        if (hi.getHostItemMode() != 0)
                            // a mode other than 0 is changed with a warning
                            error_log.addEntry(new com.sap.sql.sqlj.framework.error.Warning(
                              com.sap.sql.sqlj.mesg.SemanticErrors.setModeChangedToOut()));
                        
                        // setHostItemMode also logs an lvalue error if the item is not assignable.
                        hi.setHostItemMode(4);
                        
                    }
                }
                tcount = -99999;
            }    
        }
        // The nth QUESTION token maps to the nth host item. Extra tokens are reported and
        // skipped instead of indexing past the vector.
        if (type == SQLParserTokenTypes.QUESTION ) {
          // With 2 host items and 3 QUESTION tokens, the third token gives item 3, which is
          // reported and skipped.
          item++;
          if (item > m_host_item_count ) {
            error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
              com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-4")));
            continue;
        }
        hi = (HostItemImpl)(m_host_items.elementAt(item-1));
        hi.setPos(t.getLine());
      }
    }
    // Host items without a matching QUESTION token keep position 0.
    if (item < m_host_item_count )
      error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
        com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-5"))); 
  }

  // SQLOperation interface

  @Override
  public String getSQLString()
  {
    // less ugly exception instead of NullPointerException
    if (m_sql_unit.getSQL() == null) {
      // Throws IllegalArgumentException when the unit has no SQL, instead of letting a null reach
      // the lexer.
      throw new IllegalArgumentException
        ("SQLUnit.getSQL() returns null");
    }
    
    return m_sql_unit.getSQL();
  }

  @Override
  public void setSQLString(String sql)
  {
    // Changes only the text that later tokens() calls lex; the host item positions assigned in the
    // constructor are not recomputed.
    m_sql_unit.setSQL(sql);
  }

  @Override
  public java.util.Enumeration tokens()
  {
         // Each call lexes the whole current SQL string again into a fresh, independent
         // enumeration, and logs lexer errors to the shared log.
         return new SQLTokenizer(m_error_log, this.getSQLString());
  }

  @Override
  public int getOperationCode()
  {
    return m_sql_unit.getOperationType();
  }

  @Override
  public void setOperationCode(int operation_type)
  {
    // Codes of OTHER and above are always accepted. Below OTHER, only the listed codes pass.
    if (operation_type != BLOCK 
     && operation_type != CALL 
     && operation_type != COMMIT 
     && operation_type != INTO 
     && operation_type != POSITIONED 
     && operation_type != QUERY 
     && operation_type != QUERY_FOR_UPDATE 
     && operation_type != ROLLBACK 
     && operation_type != STATEMENT 
     && operation_type != SET_TRANSACTION 
     && operation_type != UNKNOWN
    && operation_type != VALUES 
    && operation_type != FETCH  
    && operation_type != UNTYPED_SELECT 
    && operation_type != ITERATOR_CONVERSION 
    && operation_type < OTHER)
    
    throw new IllegalArgumentException("com.sap.sql.sqlj.semantics.SQLOperationImpl.setOperationCode(int): illegal operation code " + operation_type);

    // The constructor calls this with the unit's own type, so an unlisted code below OTHER makes
    // construction throw before any host items are built.
    m_sql_unit.setOperationType(operation_type);
  }

  // Vendor API interface

  @Override
  public void setDescriptor(java.io.Serializable descriptor)
  {
    // The descriptor is stored on the SQL unit, so it stays with the unit rather than with this
    // wrapper.
    m_sql_unit.setDescriptor(descriptor);
  }

  public java.io.Serializable getDescriptor(){
    return m_sql_unit.getDescriptor();
  }

  /**
   * Inner class, so it can reach m_error_log. It takes type, name and assignability from the
   * parselet's descriptor, and it delegates its mode to the DirectBindExpr.
   */
  class HostItemImpl
    implements com.sap.sql.sqlj.framework.checker.HostItem
  {
    private com.sap.sql.sqlj.syntax.DirectBindExpr m_dbe;

    /**
     * Source line of the matching QUESTION token, set by the outer constructor; 0 until then.
     */
    private int m_pos;

    /**
     * 1-based host item number, used in lvalue error messages.
     */
    private int m_nth;

    private JSClass m_type;

    private String m_name;

    private boolean m_lvalue;

    HostItemImpl(com.sap.sql.sqlj.syntax.DirectBindExpr dbe, int n)
    {
      // back to translator-parser structure

      m_dbe = dbe;
      m_nth = n;

      // collect target information from descriptor

      com.sap.sql.sqlj.util.Parselet parselet = m_dbe.getParselet();
      // A null parselet is logged, and the item is left with null type and name and is not an
      // lvalue.
      if (parselet == null) {
            String msg
                = com.sap.sql.sqlj.mesg.SemanticErrors.internalError("SQLOperationImpl-6:")
                + "(Internal error: DirectBindExpression has a NULL parselet!)";
            m_error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(msg));
            return;
      }
      com.sap.sql.sqlj.util.TypeDescriptor decl = null;
      decl = parselet.getDescriptor();
      // With no descriptor, the item ends with null type and name and is not an lvalue.
      if (decl == null)
      {
        if (parselet instanceof com.sap.sql.sqlj.javac.SimpleNameNode){
            com.sap.sql.sqlj.javac.SimpleNameNode pn = (com.sap.sql.sqlj.javac.SimpleNameNode) parselet;
            m_name = pn.getText();
        }
        m_type = null;
        m_name = null;
        m_lvalue = false;
      }
      else
        try
        {
          // A class descriptor gives only a type; such an item is never an lvalue.
          if (decl instanceof com.sap.sql.sqlj.util.ClassDescriptor)
          {
            com.sap.sql.sqlj.util.ClassDescriptor cd =
              (com.sap.sql.sqlj.util.ClassDescriptor) decl;
            m_type = cd.getReflection();
            m_name = null;
            m_lvalue = false;
          }
          else if (decl instanceof com.sap.sql.sqlj.util.ExpressionDescriptor)
          {
            com.sap.sql.sqlj.util.ExpressionDescriptor ed =
              (com.sap.sql.sqlj.util.ExpressionDescriptor) decl;
            m_name = ed.getName();
            m_type = ed.getReflection();
            m_lvalue = ed.isAssignable();
            // The mode comes from the bind expression. Modes 4 and 2 require an assignable
            // expression.
            int hm = getHostItemMode();
            if (!m_lvalue &&
                ( hm == 4
                || hm == 2))
              m_error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
                com.sap.sql.sqlj.mesg.SemanticErrors.hostItemMustBeLvalue(m_nth)));
          }
        }
        catch (java.lang.ClassNotFoundException e)
        {
          // When the reflected class cannot be loaded, the exception is logged and the item keeps
          // no type, name or lvalue status.
          LOCATION.catching(e);
          m_type = null;
          m_name = null;
          m_lvalue = false;
        }
    }

    void setPos(int pos){
        m_pos = pos;
    }

    @Override
    public int getHostItemPosition()
    {
      return m_pos;
    }

    @Override
    public JSClass getHostItemType()
    {
      return m_type;
    }

    @Override
    public String getHostItemName()
    {
      return m_name;
    }

    @Override
    public int getHostItemMode()
    {
      // The mode lives on the bind expression, so any change made here persists in the syntax
      // tree.
      return m_dbe.getModality();
    }

    @Override
    public void setHostItemMode(int mode)
    {
      // Only modes 0, 1, 2 and 4 are accepted; any other value throws.
      if (mode != 1
        && mode != 4
        && mode != 2
        && mode != 0)
        throw new IllegalArgumentException("HostItem.setHostItemMode(" + mode +
          ") - illegal mode value.");
      // The mode is stored before the lvalue check, so an lvalue error still leaves the new mode
      // in place.
      m_dbe.setModality(mode);
      if (!m_lvalue && (mode == 4
        || mode == 2))
        m_error_log.addEntry(new com.sap.sql.sqlj.framework.error.JSError(
          com.sap.sql.sqlj.mesg.SemanticErrors.hostItemMustBeLvalue(m_nth)));
    }
  }

  /**
   * Instance initializers run before the constructor body, so both fields are already 0 when the
   * constructor increments m_intoBindExprCount.
   */
  private int m_result_index = 0;
  private int m_intoBindExprCount = 0;
  

  // Result interface 

  public boolean hasIntoBindExpr() {
  	// True once at least one INTO item produced the derived iterator class.
  	return  m_intoBindExprCount > 0;
  }
  
  public int getIntoBindExpressionCount() {
    return m_intoBindExprCount;
  }


  public int hostItemCount() {
    return m_host_item_count;
  }

  public HostItem hostItem(int nth) {
    // Indexing is 1-based: hostItem(1) returns element 0, while 0 or a value above the count
    // returns null.
    nth--;
    if (nth < 0 || nth >= m_host_item_count)
      return null;
    return (HostItem)(m_host_items.elementAt(nth));
  }

  public JSClass getResultType() {
    return m_result_type;
  }

  public void setResultType(JSClass rt) {
    m_result_type = rt;
  }
  
  public void setResultParamIndex(int n) {
    // With 2 host items, n may be 0 to 3.
    if (n < 0 || n > hostItemCount() + 1)
      throw new ArrayIndexOutOfBoundsException(n);
    // Once a nonzero index is set, any later call throws. Setting 0 leaves the index unset, so it
    // can still be called again.
    if (m_result_index != 0)
      throw new IllegalArgumentException("can only set result param once");
    if (n != 0) {
      // insert the return bind expression at that position
      m_sql_unit.insertBindExprAt(com.sap.sql.sqlj.syntax.ReturnBindExpr.COLUMN_RETURN, n);
    }
    m_result_index = n;
  }
  
  public int getResultParamIndex() {
    return m_result_index;
  }

  public com.sap.sql.tree.Position mapSourceCodePosition(int     pos){
    java.util.SortedMap pm = m_sql_unit.getPosMap();
    // tail.get(pos) matches only an entry whose key equals pos, so any other position returns
    // null. The map must use Integer keys for the lookup to work.
    java.util.SortedMap tail = pm.tailMap(new Integer(pos));
    Position p = (com.sap.sql.tree.Position)(tail.get(new Integer(pos)));
    return p;
  }

}
