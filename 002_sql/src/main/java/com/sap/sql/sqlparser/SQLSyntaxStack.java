/*
 * Holds a parser's intermediate results on a stack of untyped objects, backed by a list, and hands
 * them back through typed pop methods. Most of these methods cast directly and throw
 * ClassCastException on a mismatch. The value-expression, query and search-condition pops instead
 * accept wrong element types, report the problem to the shared error logger and return
 * placeholders so that parsing can go on. Four-token name arrays are read only when popped, so
 * what each slot means depends on which pop method takes them. A finished parse must leave exactly
 * one statement for popStatement.
 */
package com.sap.sql.sqlparser;

import antlr.Token;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.DerivedTable;
import com.sap.sql.tree.DummySearchCondition;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.TableConstraint;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Although the interface to SQLSyntaxStack looks like an ordinary stack, it doesn't behave
 * exactly like one. When popping <code>ValueExpressions</code> for instance, elements of type
 * Token[4] are turned into <code>ColumnReferences</code>, and elements of any other
 * non-expression type are replaced by a dummy literal. Token[4] elements are likewise turned
 * into <code>TableReferences</code> when popping queries.
 */

final class SQLSyntaxStack {
  private final List<Object> internalStack = new ArrayList<Object>();
  /**
   * Receives entries from the lenient pop methods; popQuery also reads its size to avoid adding a
   * follow-up error.
   */
  private final ParserErrorLogger errorLog;
  /**
   * Placeholder returned by popValueExpression; being static, the same instance is shared by every
   * stack.
   */
  private static final IntegerLiteral DUMMY_INT_LITERAL =
      new IntegerLiteral("42", PositionImpl.FIRST_POSITION);

  SQLSyntaxStack(ParserErrorLogger aLogger) {
    errorLog = aLogger;
  }

  /**
   * Removes and returns the top element. On an empty stack the index is -1, so ArrayList throws
   * IndexOutOfBoundsException, and peek has the same precondition.
   */
  private Object pop() {
    int length = internalStack.size();
    Object obj = internalStack.get(length - 1);
    internalStack.remove(length - 1);
    return obj;
  }

  Object peek() {
    return internalStack.get(internalStack.size() - 1);
  }

  void push(Object newElement) {
    internalStack.add(newElement);
  }

  private boolean empty() {
    return internalStack.size() == 0;
  }

  void clear() {
    internalStack.clear();
  }

  /**
   * Prints the class name of each element in list order, from the first pushed element upwards.
   */
  private void dumpSyntaxStack() {
    String element;

    if (empty()) {
      System.out.println("Stack is empty");
    } else {
      System.out.print("Stack top: ");
      Iterator<Object> iter = internalStack.iterator();
      while (iter.hasNext()) {
        element = iter.next().getClass().getName();
        System.out.println(element);
      }
    }
  }

  /** Returns the single statement on the stack; any other stack size is an error. */
  SQLStatement popStatement() {
    // Exactly one element must remain. Zero, or two or more, leftover elements mean the reductions
    // went wrong, so the message lists the class of every remaining element.
    if (internalStack.size() == 1) {
      return (SQLStatement) pop();
    } else {
      String element;
      StringBuffer msg = new StringBuffer("illegal stack size: ");
      msg.append(Integer.toString(internalStack.size()));
      msg.append("\ncontents:");
      Iterator<Object> iter = internalStack.iterator();
      while (iter.hasNext()) {
        element = iter.next().getClass().getName();
        msg.append("\n");
        msg.append(element);
      }
      throw new IllegalStateException(msg.toString());
    }
  }

  ValueExpression popValueExpression() {
    final ValueExpression expr;
    Object obj = pop();

    // For a value expression the token slots are column, table, schema qualifier and catalog
    // qualifier. Only column and table reach the ColumnReference; the other two are logged and
    // dropped.
    if (obj instanceof Token[]) {
      Token[] quad = (Token[]) obj;
      String colName = (quad[0] == null) ? null : quad[0].getText();
      String tabName = (quad[1] == null) ? null : quad[1].getText();
      String qualifier = (quad[2] == null) ? null : quad[2].getText();

      if ((qualifier == null) == false) {
        errorLog.add(
            new ParserLogEntry(
                "Open SQL",
                new LogEntryImpl("noQualifiedSchemata", qualifier, tabName, colName)));
      }

      qualifier = (quad[3] == null) ? null : quad[3].getText();
      if ((qualifier == null) == false) {
        errorLog.add(
            new ParserLogEntry(
                "Open SQL", new LogEntryImpl("noQualifiedCatalogs", qualifier)));
      }

      // For T.C the position points at T's token, and for a bare C at the column token.
      Token token = (tabName == null) ? quad[0] : quad[1];
      expr = new ColumnReference(tabName, colName, new AntlrTokenPosition(token));

    } else if (obj instanceof ValueExpression) {
      expr = (ValueExpression) obj;

    } else {
      // Any other type is discarded without a log entry.
      expr = DUMMY_INT_LITERAL;
    }
    return expr;
  }

  RowValue popRowValue() {
    // Any array on top, not just Token[], goes to popValueExpression, which turns other array
    // types into the dummy literal; otherwise the element must be a RowValue or the cast fails.
    if (peek().getClass().isArray()) {
      return popValueExpression();
    } else {
      return (RowValue) pop();
    }
  }

  TableReference popTableReference(String alias) {
    // Here the slots are table, schema, catalog, and a fourth slot that would hold a column name;
    // catalog and column are logged and ignored. The cast fails if the top is not a Token[].
    Token[] quad = (Token[]) pop();
    String tabName = quad[0] == null ? null : quad[0].getText();
    String schName = quad[1] == null ? null : quad[1].getText();
    String qualifier = quad[2] == null ? null : quad[2].getText();
    if ((qualifier == null) == false) {
      errorLog.add(
          new ParserLogEntry(
              "Open SQL",
              new LogEntryImpl("noCatalogAllowed", qualifier, schName, tabName)));
    }
    qualifier = quad[3] == null ? null : quad[3].getText();
    if ((qualifier == null) == false) {
      errorLog.add(
          new ParserLogEntry("SQL", new LogEntryImpl("noColumnNameExpected", qualifier)));
    }
    return new TableReference(schName, tabName, alias, new AntlrTokenPosition(quad[0]));
  }

  Query popQuery(String alias, boolean autoAlias) {
    // Peeks rather than pops so the array case can read the table name before popTableReference
    // removes the element.
    Object obj = peek();
    if (obj.getClass().isArray()) {
      // Without an explicit alias, autoAlias makes the table name serve as alias
      if (null == alias && autoAlias) {
        Token[] quad = (Token[]) obj;
        // For example, a plain table ORDERS with no alias gets the alias ORDERS.
        alias = quad[0].getText();
      }
      return popTableReference(alias);

    } else if (obj instanceof Query) {
      Query query = (Query) pop();
      if (alias != null) {
        // The alias is attached by wrapping the query; without an alias the query is returned
        // unchanged.
        query = new DerivedTable(query, alias);
      }
      return query;

    } else {
      // The unexpected element is discarded. The placeholder table reference keeps the tree
      // buildable, and noQuerySpecified is logged only if nothing has been logged yet.
      pop();
      if (errorLog.size() == 0) {
        errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl("noQuerySpecified")));
      }
      return new TableReference("ERROR", "ERROR");
    }
  }

  SortSpecification popSortSpecification() {
    return (SortSpecification) pop();
  }

  /**
   * Both overloads pop unconditionally. A non-condition element is lost, the key is logged with
   * either a position or two text parameters, and the shared dummy condition is returned.
   */
  SearchCondition popSearchCondition(String errorKey, Position pos) {
    Object obj = pop();
    if (obj instanceof SearchCondition) {
      return (SearchCondition) obj;
    } else {
      errorLog.add(
          new ParserLogEntry("SQL", new LogEntryImpl(errorKey, pos)));
      return DummySearchCondition.getInstance();
    }
  }

  SearchCondition popSearchCondition(String errorKey, String p1, String p2) {
    Object obj = pop();
    if (obj instanceof SearchCondition) {
      return (SearchCondition) obj;
    } else {
      errorLog.add(
          new ParserLogEntry("SQL", new LogEntryImpl(errorKey, p1, p2)));
      return DummySearchCondition.getInstance();
    }
  }

  /**
   * This and the following pops cast without checking, so a mismatched top element throws
   * ClassCastException after it has already been removed.
   */
  Token[] popTokenArray() {
    return (Token[]) pop();
  }

  Hint[] popHintArray() {
    return (Hint[]) pop();
  }

  SetClause popSetClause() {
    return (SetClause) pop();
  }

  SelectSublist popSelectSublist() {
    return (SelectSublist) pop();
  }

  List popList() {
    return (List) pop();
  }

  Literal popLiteral() {
    return (Literal) pop();
  }

  TableElement popTableElement() {
    return (TableElement) pop();
  }

  Hint popHint() {
    return (Hint) pop();
  }

  void pushStatement(SQLStatement stmt) {
    push(stmt);
  }

  /**
   * Returns the top without removing it; the cast fails if it is not a TableConstraint.
   */
  TableConstraint peekTableConstraint() {
    return (TableConstraint) peek();
  }
}
