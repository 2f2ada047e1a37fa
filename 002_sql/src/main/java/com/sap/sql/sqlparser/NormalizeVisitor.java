/*
 * Turns a parsed SQL syntax tree back into SQL text by building it bottom-up on a stack of
 * StringBuffer fragments. Each visit method pops the fragments its child nodes left on the stack,
 * in reverse order of pushing, then joins them with keywords, parentheses and quoting, and pushes
 * the result back. The stack is the only state the methods share, so every method must pop exactly
 * the fragments its node's children pushed. Lists of like elements, such as select items or IN
 * values, are collected by popping a known count and putting the fragments back into source order.
 * After a whole statement has been visited, getString reads the finished text from the top of the
 * stack.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.DefaultValue;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.JoinedTable;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NonJoinQuery;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.NullValue;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLVisitor;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectForUpdateStatement;
import com.sap.sql.tree.SelectStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.StringLiteral;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TableValue;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.ValueExpression;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * This class constructs a normalized SQL string from a syntax tree.<br>
 * <br>
 * This functionality is similar to toString(), but differs in the following
 * aspect :<br>
 * <ul>
 * <li>identifiers such as sort columns, correlation names and join columns
 * are written as delimited identifiers, i.e. they are quoted with double quotes
 * <li>string literals are delimited with single quotes
 * <li>alias names of columns are quoted with double quotes
 * </ul>
 */

public class NormalizeVisitor extends SQLVisitor
{
  /** Private helper routine
   */

  private void toDelimitedIdentifier(String name, StringBuffer strBuf)
  {
    // Appends the name to strBuf in double quotes and doubles each embedded double quote, so a"b
    // becomes "a""b". Appending rather than returning lets callers write whole lists of
    // identifiers into one buffer.
    strBuf.append('"');
    for ( int i = 0; i < name.length(); ++i ) {
      char c =  name.charAt(i);
      strBuf.append(c);
      if ( c == '"' )
          // Need double up.
        strBuf.append('"');
    }
    strBuf.append('"');
  }

  /**
   * Holds the fragments of visited nodes that their parent has not consumed yet; it is a raw
   * Stack, so every element is cast back to StringBuffer on pop.
   */
  private Stack stack = new Stack();

  /**
   * Uses only the array's length: its elements are not read, and that many fragments are popped
   * from the stack instead. A null or empty array gives null, which callers treat as an absent
   * clause.
   */
  private StringBuffer listToStringBuffer( Object[] arr, String delim )
  {
    if ( arr == null )
      return null;
 
    int count = arr.length;
    if ( count <= 0 )
      return null;
    StringBuffer buf = new StringBuffer();
    appendListToBuffer( count, delim, buf );
    return buf;
  }

  /**
   * Pops count fragments and appends them to buf in source order, separated by delim. With A, B, C
   * pushed (C on top), the pops yield C, B, A; inserting each at index 0 restores A, B, C, written
   * as A,B,C for delim ",". A count of zero leaves buf untouched.
   */
  private void appendListToBuffer( int count, String delim , StringBuffer buf )
  {
    if ( count <= 0 )
      return;

    List l = new LinkedList();
    for ( int i = 0; i < count; ++i )
      l.add( 0, pop() );
   
    Iterator it = l.iterator();
    // The first element gets no delimiter before it; count is at least one here, so it.next()
    // always finds an element.
    buf.append( (StringBuffer) it.next() );
    while ( it.hasNext() ) {
      buf.append( delim );  // Delimit elements!
      buf.append( (StringBuffer) it.next() );
    }
  }

  private void push( StringBuffer buf )
  {
    stack.push( buf );
  }

  private void push( String string )
  {
    push( new StringBuffer( string ) );
  }

  /**
   * Stack.pop throws EmptyStackException on an empty stack, so a visit method that pops more
   * fragments than its children pushed fails here.
   */
  private StringBuffer pop()
  {
    return (StringBuffer)stack.pop();
  }

  /**
   * Codes 1 to 6 give =, <>, <, <=, >, >=; any other code gives null.
   */
  private String printComparisonOperator( int operator )
  {
    switch ( operator ) {
    case 1:
      return "=";
    case 2:
      return "<>";
    case 3:
      return "<";
    case 4:
      return "<=";
    case 5:
      return ">";
    case 6:
      return ">=";
    }
    return null;
  }

// /////////////////////////////////////////////////////
// Visitors.
// /////////////////////////////////////////////////////

  /**
   * Visitor method called by {@link ArithmeticExpression}
   */
  public void visitArithmeticExpression( ArithmeticExpression x )
  {
    ValueExpression lhs = x.getLeftOperand();
    ValueExpression rhs = x.getRightOperand();
    // A null left operand marks a unary expression, for which only one fragment is on the stack.
    if ( lhs != null ) {
      // The right operand was pushed last, so it comes off first.
      StringBuffer rop = pop();
      StringBuffer lop = pop();
      // Nested arithmetic operands are always parenthesised, whatever their precedence, so
      // grouping survives: left a - b and right c with code 3 give (a - b) * c.
      if ( rhs instanceof ArithmeticExpression ) {
        rop.insert( 0, '(' );
        rop.append( ')' );
      }
      if ( lhs instanceof ArithmeticExpression) {
        lop.insert( 0, '(' );
        lop.append( ')' );
      }
      // Codes 1 to 4 give +, -, *, /; any other code adds no operator text between the operands.
      switch ( x.getOperator() ) {
        case 1:
          lop.append( " + " );
          break;
        case 2:
          lop.append( " - " );
          break;
        case 3:
          lop.append( " * " );
          break;
        case 4:
          lop.append( " / " );
          break;
      }
      lop.append( rop );
      push( lop );
    }
    // unary minus
    else if ( x.getOperator() == 2 ) {
      // Only code 2 is written as unary minus; a unary expression with any other code pops and
      // pushes nothing, leaving its operand fragment on the stack unchanged.
      StringBuffer rop = pop();
      if ( rhs instanceof ArithmeticExpression) {
        // A nested operand is parenthesised, so negating a + b gives " - (a + b)"; the leading
        // space is part of the inserted prefix.
        rop.insert( 0, " - (" );
        rop.append( ')' );
      }
      else
        rop.insert( 0, " - " );
      push( rop );
    }
  }

  /**
   * Visitor method called by {@link BetweenPredicate}
   */
  public void visitBetweenPredicate( BetweenPredicate x )
  {
    // Pops in reverse of push order, upper bound, lower bound, then the tested value, whose buffer
    // the result is built in.
    StringBuffer high = pop();
    StringBuffer low = pop();
    StringBuffer wert = pop();
    if (x.isNotBetween())
      wert.append(" NOT BETWEEN ");
    else
      wert.append(" BETWEEN ");
    wert.append(low);
    wert.append(" AND ");
    wert.append(high);
    push(wert);
  }

  /**
   * Visitor method called by {@link BigDecimalLiteral}
   */
  public void visitBigDecimalLiteral( BigDecimalLiteral x )
  {
    push(x.toString());
  }

  /**
   * Visitor method called by {@link BooleanAnd}
   */
  public void visitBooleanAnd( BooleanAnd x )
  {
    // Pops one fragment per operand and reverses them into source order by front insertion, as
    // appendListToBuffer does, but keeps the list so each fragment can be matched to its term's
    // type.
    SearchCondition[] terms = x.getOperands();

    java.util.List list = new LinkedList();
    for ( int i = 0; i < terms.length; ++i )
      list.add( 0, pop() );

    Iterator it = list.iterator();    

    // With an empty operand array it.next() throws NoSuchElementException, so at least one operand
    // is required.
    StringBuffer lhs = (StringBuffer)it.next();
    // Only OR operands get parentheses, since AND binds tighter than OR: terms a, b OR c, d give a
    // AND (b OR c) AND d. Other terms, nested ANDs included, are appended bare.
    if ( terms[0] instanceof BooleanOr ) {
      lhs.insert( 0, '(' );
      lhs.append( ')' );
    }
  
    for ( int i=1; i < terms.length; ++i ) {
      lhs.append( " AND " );
      StringBuffer rhs = (StringBuffer)it.next();
      if ( terms[i] instanceof BooleanOr) {
        lhs.append( '(' );
        lhs.append( rhs );
        lhs.append( ')' );
      }
      else
        lhs.append( rhs );
    }
    push( lhs );
  }

  /**
   * Visitor method called by {@link BooleanNot}
   */
  public void visitBooleanNot( BooleanNot x )
  {
    // AND and OR operands are parenthesised so NOT covers the whole condition, giving NOT (a OR b)
    // instead of NOT a OR b; other operands are prefixed directly.
    StringBuffer buf = pop();
    if (  x.getOperand() instanceof BooleanAnd
       || x.getOperand() instanceof BooleanOr) {
      buf.insert( 0, "(" );
      buf.append( ')' );
    }
    buf.insert( 0, "NOT ");
    push( buf );
  }

  /**
   * Visitor method called by {@link BooleanOr}
   */
  public void visitBooleanOr( BooleanOr x )
  {
    // OR operands are joined without parentheses of their own; an AND child needs none because AND
    // binds tighter, and an enclosing AND or NOT wraps this OR itself.
    push( listToStringBuffer( x.getOperands(), " OR ") );
  }

  /**
   * Visitor method called by {@link ColumnReference}
   */
  public void visitColumnReference( ColumnReference x )
  {
    push( x.toString() );
  }

  /**
   * Visitor method called by {@link ComparisonPredicate}
   */
  public void visitComparisonPredicate( ComparisonPredicate x )
  {
    // Operands that are queries are parenthesised, so a scalar subquery reads (SELECT ...) = 5;
    // the operator is padded with one space on each side.
    StringBuffer rhs = pop();
    StringBuffer lhs = pop();
    if ( x.getLeftOperand() instanceof Query ) {
      lhs.insert( 0, '(' );
      lhs.append( ')' );
    }
    lhs.append( ' ' ).append( printComparisonOperator(x.getOperator()) ).append( ' ' );
    if ( x.getRightOperand() instanceof Query ) {
      lhs.append( '(' );
      lhs.append( rhs );
      lhs.append( ')' );
  	} else {
      lhs.append( rhs );
    }
    push(lhs);
  }

  /**
   * Visitor method called by {@link ConcatenationExpression}
   */
  public void visitConcatenationExpression( ConcatenationExpression x )
  {
    push( listToStringBuffer( x.getOperands(), " || " ) );
  }

  /**
   * Visitor method called by {@link CountAll}
   */
  public void visitCountAll( CountAll x )
  {
    push("COUNT(*)");
  }

  /**
   * Visitor method called by {@link DefaultValue}
   */
  public void visitDefaultValue( DefaultValue x )
  {
    push("DEFAULT");
  }

  /**
   * Visitor method called by {@link DeleteStatement}
   */
  public void visitDeleteStatement( DeleteStatement x )
  {
    // The WHERE fragment lies above the table fragment, so it is popped first and only when a
    // where clause exists; popping it unconditionally would take the table fragment instead.
    StringBuffer where = null;
    if (x.getWhereClause() != null)
      where = pop();
    StringBuffer table = pop();
    StringBuffer buf = table;
    buf.insert(0, "DELETE FROM ");
    if (where != null )
      buf.append(" WHERE ").append(where);
    push(buf);
  }

  /**
   * Visitor method called by {@link DerivedTable}
   */
  public void visitDerivedTable( DerivedTable x )
  {
    // Builds "(subquery ) "corr"" with an optional delimited column list; the popped subquery
    // buffer itself becomes the result. Column names x and y add ("x","y"), while a null or empty
    // array leaves the column list out.
    StringBuffer table = pop();
    StringBuffer buf = table;
    buf.insert( 0, '(' );
    buf.append( " ) " );
    toDelimitedIdentifier( x.getCorrelationName(), buf );
    String[] cols = x.getColumnNames();
    if ( cols != null && cols.length > 0 ) {
      buf.append( " (" );
      toDelimitedIdentifier( cols[0], buf );
      for ( int col_i = 1; col_i < cols.length; ++col_i ) {
        buf.append(",");
        toDelimitedIdentifier( cols[col_i] ,buf );
      }
      buf.append(")");
    }
    push( buf );
  }

  /**
   * Visitor method called by {@link ExistsPredicate}
   */
  public void visitExistsPredicate( ExistsPredicate x )
  {
    StringBuffer subquery = pop();
    StringBuffer buf = subquery;
    buf.insert(0, "EXISTS (");
    buf.append(')');
    push(buf);
  }

  /**
   * Visitor method called by {@link FloatLiteral}
   */
  public void visitFloatLiteral( FloatLiteral x )
  {
    push(x.toString());
  }

  /**
   * Visitor method called by {@link HostVariable}
   */
  public void visitHostVariable( HostVariable x )
  {
    // The node contributes nothing but a positional ? marker.
    push( "?" );
  }

  /**
   * Visitor method called by {@link InListPredicate}
   */
  public void visitInListPredicate( InListPredicate x )
  {
    // The list values were pushed after the tested value, so they are popped first into the IN
    // buffer and the tested value below them comes next. With x, 1, 2 on the stack this gives x IN
    // (1,2); for NOT IN, " NOT" goes before " IN".
    StringBuffer list = new StringBuffer( " IN (" );
    appendListToBuffer( x.getValueList().length, ",", list );
    list.append( ')' );
    StringBuffer testValue = pop();
    StringBuffer buf = testValue;  
    if ( x.isNotIn() )
      buf.append( " NOT" );
    buf.append( list );
    push(buf);
  }

  /**
   * Visitor method called by {@link InsertStatement}
   */
  public void visitInsertStatement( InsertStatement x )
  {
    // The source fragment (such as a VALUES list or a query) is on top, then one fragment per
    // listed column, then the table, and the pops follow that order. A null or empty column list
    // drops the parenthesised column part, giving INSERT INTO T VALUES ... instead of INSERT INTO
    // T (A,B) VALUES ...
    StringBuffer source = pop();
    StringBuffer columns = listToStringBuffer( x.getColumnList(), "," );
    StringBuffer table = pop();
    StringBuffer buf = table;
    buf.insert(0, "INSERT INTO ");
    buf.append(' ');
    if (columns != null )
      buf.append( '(' ).append(columns).append( ") ");
    buf.append(source);
    push( buf );
  }

  /**
   * Visitor method called by {@link InSubqueryPredicate}
   */
  public void visitInSubqueryPredicate( InSubqueryPredicate x )
  {
    StringBuffer subQuery = pop();
    StringBuffer testVal = pop();
    StringBuffer buf = testVal;
    if (x.isNotIn())
      buf.append(" NOT IN (");
    else
      buf.append(" IN (");
    buf.append(subQuery).append( ')' );
    push( buf );
  }

  /**
   * Visitor method called by {@link IntegerLiteral}
   */
  public void visitIntegerLiteral( IntegerLiteral x )
  {
    push( x.toString() );
  }

  /**
   * Visitor method called by {@link JoinedTable}
   */
  public void visitJoinedTable( JoinedTable x )
  {
    // Pops in reverse of push order: the ON condition only when a join condition exists, then the
    // right operand, then the left.
    String join_op = null ;
    String[] qual_cols = x.getNamedColumns();
    StringBuffer on_clause = null;
    if ( x.getJoinCondition() != null )
      on_clause = pop();

    StringBuffer rhs = pop();

    // A right operand that is itself a join or a set operation is parenthesised so a JOIN (b JOIN
    // c) keeps its grouping; a left join operand stays bare because joins chain left to right.
    if ( x.getRightOperand() instanceof JoinedTable
      || x.getRightOperand() instanceof NonJoinQuery ) {
      rhs.insert( 0, '(' );
      rhs.append( ')' );
    }

    StringBuffer lhs = pop();

    if ( x.getLeftOperand() instanceof NonJoinQuery ) {
      lhs.insert(0, '(').append( ')' );
    }

    // Codes 1 to 10 select the join keyword, with each NATURAL form one code above its plain form
    // from code 3 on; any other code throws IllegalStateException.
    switch ( x.getJoinType() ) {
      case 1:
        join_op = " CROSS JOIN ";
        break;
      case 2:
        join_op = " UNION JOIN ";
        break;
      case 3:
        join_op = " INNER JOIN ";
        break;
      case 4:
        join_op = " NATURAL INNER JOIN ";
        break;
      case 5:
        join_op = " LEFT OUTER JOIN ";
        break;
      case 6:
        join_op = " NATURAL LEFT OUTER JOIN ";
        break;
      case 7:
        join_op = " RIGHT OUTER JOIN ";
        break;
      case 8:
        join_op = " NATURAL RIGHT OUTER JOIN ";
        break;
      case 9:
        join_op = " FULL OUTER JOIN ";
        break;
      case 10:
        join_op = " NATURAL FULL OUTER JOIN ";
        break;
      default:
        throw new IllegalStateException("should not be reached");
    }
    StringBuffer buf = lhs;
    buf.append( join_op ).append( rhs );
    // An ON condition takes precedence; otherwise a non-empty named-column list is written as
    // USING ("ID","NAME") with each name delimited. With neither, nothing follows the right
    // operand, as for CROSS or NATURAL joins.
    if ( on_clause != null ) {
      buf.append( " ON " );
      buf.append( on_clause );
    }
    else if ( qual_cols != null && qual_cols.length > 0 ) {
      buf.append(" USING (");
      toDelimitedIdentifier( qual_cols[0], buf );
      for ( int i = 1; i < qual_cols.length; ++i )  {
        buf.append( ',' );
        toDelimitedIdentifier( qual_cols[i], buf );
      }
      buf.append( ')' );
    }
    push(buf);
  }

  /**
   * Visitor method called by {@link LikePredicate}
   */
  public void visitLikePredicate( LikePredicate x )
  {
    // The escape fragment exists only when an escape value is set and lies above the pattern and
    // the tested value, so it is popped first and only then.
    StringBuffer esc =
      x.getEscapeValue() == null ? null : pop();
    StringBuffer pattern = pop();
    StringBuffer wert = pop();
    if ( x.isNotLike() )
      wert.append( " NOT LIKE " );
    else
      wert.append( " LIKE " );
    wert.append( pattern );
    if ( esc != null )
      wert.append(" ESCAPE ").append( esc );
    push( wert );
  }

  /**
   * Visitor method called by {@link NonJoinQuery}
   */
  public void visitNonJoinQuery( NonJoinQuery x )
  {
    // A table reference operand gets a TABLE prefix to form an explicit table expression, and a
    // nested set operation is parenthesised; left table T, right query Q and code 1 give TABLE T
    // UNION Q.
    StringBuffer rhs = pop();
    StringBuffer lhs = pop();

    String nonjoin_op = null;
    if ( x.getRightOperand() instanceof TableReference )
      rhs.insert( 0, "TABLE " );
    else if ( x.getRightOperand() instanceof NonJoinQuery ) {
      rhs.insert( 0, '(' );
      rhs.append( ')' );
    }

    // Codes 1, 3 and 5 give UNION, INTERSECT and EXCEPT, and the next even code adds ALL to each.
    switch ( x.getOperator() ) {
      case 2:
        nonjoin_op = " UNION ALL ";
        break;
      case 1:
        nonjoin_op = " UNION ";
        break;
      case 4:
        nonjoin_op = " INTERSECT ALL ";
        break;
      case 3:
        nonjoin_op = " INTERSECT ";
        break;
      case 6:
        nonjoin_op = " EXCEPT ALL ";
        break;
      case 5:
        nonjoin_op = " EXCEPT ";
        break;
    }

    StringBuffer buf = lhs;
    if ( x.getLeftOperand() instanceof TableReference )
      buf.insert( 0, "TABLE " );
    else if ( x.getLeftOperand() instanceof NonJoinQuery ) {
      buf.insert( 0, '(' );
      buf.append( ')' );
    }
    buf.append( nonjoin_op ).append( rhs );
    push( buf );
  }

  /**
   * Visitor method called by {@link NullPredicate}
   */
  public void visitNullPredicate( NullPredicate x )
  {
    StringBuffer testValue = pop();
    StringBuffer wert = testValue;
    if ( x.isNotNull() )
      wert.append(" IS NOT NULL");
    else
      wert.append(" IS NULL");
    push( wert );
  }

  /**
   * Visitor method called by {@link NullValue}
   */
  public void visitNullValue( NullValue x )
  {
    push( "NULL" );
  }

  /**
   * Visitor method called by {@link QuantifiedComparisonPredicate}
   */
  public void visitQuantifiedComparisonPredicate(
    QuantifiedComparisonPredicate x ) 
  {
    // The subquery fragment lies above the tested value. The operator is followed by a space and
    // the quantifier text carries spaces of its own, so code 1 yields a =  ALL (SELECT ...). Codes
    // 1 to 3 give ALL, ANY, SOME.
    StringBuffer subQuery = pop();
    StringBuffer testValue = pop();
    StringBuffer lhs = testValue;
    lhs.append( ' ' );
    lhs.append(printComparisonOperator(x.getOperator()));
    lhs.append(' ');
    switch ( x.getQuantifier() ) {
    case 1:
      lhs.append(" ALL ");
      break;
    case 2:
      lhs.append(" ANY ");
      break;
    case 3:
      lhs.append(" SOME ");
      break;
    }
    lhs.append( '(' );
    lhs.append( subQuery );
    lhs.append( ')' );
    push( lhs );
  }

  /**
   * Visitor method called by {@link QuerySpecification}
   */
  public void visitQuerySpecification( QuerySpecification x )
  {
    // Pops in reverse clause order: HAVING, group-by items, WHERE, from items, then select items,
    // so those fragments must have been pushed in SELECT-to-HAVING order. HAVING and WHERE are
    // popped only when present.
    StringBuffer buf = new StringBuffer();
    StringBuffer having = x.getHavingClause() == null ? null : pop();
    // Group-by and from items are joined with ", ", select items with ","; each list pops one
    // fragment per array element.
    StringBuffer group = listToStringBuffer( x.getGroupByList(), ", " );
    StringBuffer where = x.getWhereClause() == null ? null : pop();
    StringBuffer from = listToStringBuffer( x.getFromClause(), ", " );
    StringBuffer select = listToStringBuffer( x.getSelectList(), "," );
    // A null or empty select list is written as SELECT *.
    if ( select == null )
      select = new StringBuffer( "*" );

    buf.append("SELECT ");
    if ( x.isDistinct() )
      buf.append("DISTINCT ");
    buf.append(select);
    buf.append(" FROM ").append(from);
    if (where != null ) 
      buf.append(" WHERE ").append( where );
    if (group != null )
      buf.append(" GROUP BY ").append(group);
    if (having != null ) 
      buf.append(" HAVING ").append(having);
    push(buf);
  }

  /**
   * Visitor method called by {@link RowValueElementList}
   */
  public void visitRowValueElementList(RowValueElementList x)
  {
    // Produces a parenthesised tuple such as (1,'a',?), popping one fragment per value in the
    // list.
    StringBuffer buf = new StringBuffer();
    buf.append('(');
    StringBuffer values = listToStringBuffer( x.getValueList(), "," );
    buf.append(values).append( ')' );
    push( buf );
  }

  /**
   * Visitor method called by {@link SelectStatement}
   */
  public void visitSelectStatement( SelectStatement x )
  {
    StringBuffer query = pop();
    StringBuffer buf = query;
    // The order-by items were pushed before the query, so the query fragment is popped first
    // and appendListToBuffer pops the items below it.
    if ( x.getOrderByList() != null && x.getOrderByList().length > 0 ) {
      buf.append( " ORDER BY " );
      appendListToBuffer(x.getOrderByList().length, ",", buf);
    }
    push(buf);
  }

  /**
   * Visitor method called by {@link SelectSublist}
   */
  public void visitSelectSublist(  SelectSublist x )
  {
    // A table reference item becomes T.*, using the popped fragment as prefix. Otherwise a
    // delimited alias is appended unless the value is a column whose name equals the alias, so A
    // AS A comes out as A while A AS B gives A "B".
    StringBuffer result = pop();
    StringBuffer colName = result;

    if ( x.getTableRef() != null )
      colName.append( ".*" );
    else {
      String alias = x.getAliasName();
      if ( alias != null ) {
        if ( !( x.getValue() instanceof ColumnReference )
            || !alias.equals(((ColumnReference)x.getValue()).getColumnName()) ) {
          colName.append(" ");
          toDelimitedIdentifier( alias, colName );
        }
      }
    }
    push( colName );
  }

  /**
   * Visitor method called by {@link SetClause}
   */
  public void visitSetClause(  SetClause x )
  {
    // The target column lies below the value, giving e.g. C = 5.
    StringBuffer value = pop();
    StringBuffer target = pop();
    StringBuffer buf = target;
    buf.append(" = ").append(value);
    push( buf );
  }

  /**
   * Visitor method called by {@link SetFunction}
   */
  public void visitSetFunction( SetFunction x )
  {
    // Prefixes are inserted at index 0 from the inside out, DISTINCT first and the function name
    // second, so DISTINCT x becomes COUNT(DISTINCT x). Codes 1 to 5 give AVG, MIN, MAX, SUM,
    // COUNT; another code gets only the closing parenthesis.
    StringBuffer result = pop();
    StringBuffer buf = result;
    if (x.isDistinct())
    buf.insert( 0, "DISTINCT " );
    switch ( x.getSetFunctionType() ) {
      case 1:
        buf.insert( 0, "AVG(" );
        break;
      case 3:
        buf.insert( 0, "MAX(" );
        break;
      case 2:
        buf.insert( 0, "MIN(" );
        break;
      case 4:
        buf.insert( 0, "SUM(" );
        break;
      case 5:
        buf.insert( 0, "COUNT(" );
        break;
    }

    buf.append( ')' );
    push( buf );
  }

  /**
   * Visitor method called by {@link SortSpecification}
   */
  public void visitSortSpecificationBefore(  SortSpecification x  )
  {
    // Pops nothing and starts a fresh fragment. A non-zero index is written as the plain number,
    // e.g. 2 DESC; an index of 0 writes the column name delimited, e.g. "NAME".
    StringBuffer buf = new StringBuffer();
    if ( x.getIndex() != 0 ) {
      buf.append(Integer.toString(x.getIndex()));
    } else {
      toDelimitedIdentifier( x.getColumnName(), buf );
    }
    if ( x.isDescending() )
      buf.append(" DESC");
    push(buf);
  }

  /**
   * Visitor method called by {@link StringLiteral}
   */
  public void visitStringLiteral( StringLiteral x )
  {
    // The value is wrapped in single quotes, doubling any single quotes inside it.
    push('\''+x.getValue().replaceAll("'", "''")+'\'');
  }

  /**
   * Visitor method called by {@link TableReference}
   */
  public void visitTableReference( TableReference x )
  {
    push( x.toString() );
  }

  /**
   * Visitor method called by {@link TableValue}
   */
  public void visitTableValue( TableValue x )
  {
    // Only the first row value's type is checked, and exactly one fragment is popped however many
    // rows the node has. A RowValueElement fragment is wrapped in "( ... ) ", while any other,
    // such as one built by visitRowValueElementList with its own parentheses, is used as is.
    RowValue rowval = x.getRowValues()[0];

    StringBuffer buf = new StringBuffer( "VALUES " );
    if ( rowval instanceof RowValueElement )
      buf.append( "( " );
    buf.append( pop() );
    if ( rowval instanceof RowValueElement )
      buf.append( ") " );
    push( buf );
  }
  /**
   * Visitor method called by {@link UpdateStatement}
   */
  public void visitUpdateStatement( UpdateStatement x )
  {
    // Pops WHERE first when present, then one fragment per set clause, then the table, giving e.g.
    // UPDATE T SET A = 1,B = 2 WHERE ...
    StringBuffer where = x.getWhereClause() == null ? null : pop();
    StringBuffer setlist = listToStringBuffer( x.getSetClauseList(), "," );
    StringBuffer table = pop();
   
    StringBuffer buf = new StringBuffer("UPDATE ");
    buf.append(table).append(" SET ").append( setlist );
    if (where != null ) 
      buf.append(" WHERE ").append(where);
    push(buf);
  }

  /**
   * Visitor-Methode fuer die Verarbeitung von {@link SelectForUpdateStatement}-Statements.
   */
  public void visitSelectForUpdate( SelectForUpdateStatement x )
  {
    // The update-field fragments lie above the query and are popped first; with none, only " FOR
    // UPDATE " is appended, otherwise " OF " and the fields joined with ", " follow.
    StringBuffer list = listToStringBuffer( x.getUpdateFieldList(), ", " );
    StringBuffer query = pop();
    StringBuffer buf = query;
    buf.append( " FOR UPDATE " );
    if ( list != null )
      buf.append( " OF " ).append( list );
    push(buf);
  }

  /**
   * Reads the top fragment without popping, so repeated calls give the same text; an empty stack
   * gives an empty string.
   */
  public String getString() {
    if ( stack.size() > 0 ) {
      return stack.peek().toString();
    }
    else {
      return "";
    }
  }
}
