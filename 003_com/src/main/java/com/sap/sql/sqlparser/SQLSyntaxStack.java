package com.sap.sql.sqlparser;

import antlr.Token;

import com.sap.sql.tree.ArithmeticExpressionOperator;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SearchCondition;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SortSpecification;
import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.TableElement;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.TreeElement;
import com.sap.sql.tree.ValueExpression;
import com.sap.sql.tree.builder.ColumnReferenceBuilder;
import com.sap.sql.tree.impl.TableConstraintImpl;

import java.util.ArrayList;
import java.util.List;

// To build the parser tree we use a stack of type TreeElement.
// Inner nodes of the tree are represented by the appropriate subclasses.
// The other types of TreeElements are used as leafs and containers (e.g.
// lists) only.
// For the pre-rule parser, table references are only unknown identifier sequences,
// not any admissible table reference. For this reason, the identifier sequences are
// stored as Quad tree elements on the stack.

/**
 * This is the inner data structure of the parser. This type holds a stack of TreeElement instances
 * and enables conversions between types.
 * 
 */
final class SQLSyntaxStack {
  private static final String DUMMY_COLUMN_NAME = "";

  private static final SqlTreeBuilder treeBuilder = SqlTreeBuilder.getInstance();

  private final List<TreeElement> internalStack;

  private final ParserErrorLogger errorLog;

  /**
   * Constructs a new instance.
   * 
   * @param aLogger records any syntactial error.
   */
  SQLSyntaxStack(ParserErrorLogger aLogger) {
    internalStack = new ArrayList<TreeElement>();
    errorLog = aLogger;
  }

  /**
   * This class represents a sequence of ids. So it is used as substitute for all kind of names
   * referencing schema objects.
   * 
   */
  final static class Quad implements TreeElement {
    /**
     * Position of the first token, or null when the Quad was built from an empty token array.
     */
    private final Position m_position;

    /**
     * Tokens are held in the order the grammar pushed them; the pop methods read index 0 as the
     * innermost name (column or table) and higher indexes as ever wider qualifiers.
     */
    private final Token[] m_tokens;

    Quad(final Position position, Token... tokens) {
      m_position = position;
      m_tokens = tokens;
    }

    public Position getTokenPosition() {
      return m_position;
    }

    public Token[] getTokens() {
      return m_tokens;
    }
  }

  /**
   * Pushes a Quad from the given tokens on the stack.
   * 
   * @param tokens the array of tokens encoded in the node.
   */
  void pushTokens(Token... tokens) {
    // A null array is rejected here, but an empty one is accepted and yields a Quad with a null
    // position.
    if (null == tokens) {
      throw new IllegalArgumentException("tokens must not be null.");
    }

    final Position position;
    // With no tokens there is nothing to take a position from, so the Quad carries null and later
    // builders receive that null position.
    if (tokens.length == 0) {
      position = null;
    } else {
      position = new AntlrTokenPosition(tokens[0]);
    }

    push(new Quad(position, tokens));
  }

  /**
   * Pops an element from the stack.
   * 
   * @return the element at the top of the stack.
   */
  private TreeElement pop() {
    // Callers must ensure the stack is not empty; on an empty stack the index is -1 and the list
    // throws IndexOutOfBoundsException.
    int length = internalStack.size();
    TreeElement obj = internalStack.get(length - 1);
    internalStack.remove(length - 1);
    return obj;
  }

  /**
   * Sneak peak on the top of the stack. The stack does not get modified.
   * 
   * @return the element at the top of the stack without removing it.
   */
  TreeElement peek() {
    // Like pop, this throws IndexOutOfBoundsException on an empty stack instead of returning null.
    return internalStack.get(internalStack.size() - 1);
  }

  /**
   * Pushes a new {@code TreeElement} to the top of the stack.
   * <em>
   * <p>Attention:</p>
   * <p>Implementers of this class have to ensure, that every new element is added to the tree.</p>
   * </em>
   * @param newElement the new element.
   */
  void push(final TreeElement newElement) {
    internalStack.add(newElement);
  }

  /**
   * @return true if the stack does not contain any elements.
   */
  private boolean empty() {
    return internalStack.size() == 0;
  }

  /**
   * Deletes the stack's content.
   */
  void clear() {
    internalStack.clear();
  }

  /**
   * Prints all elements on the stack to STDOUT.
   */
  @SuppressWarnings("unused")
  private void dumpSyntaxStack() {
    if (empty()) {
      System.out.println("Stack is empty");
      return;
    }
    System.out.print("Stack top: ");
    for (final TreeElement obj : internalStack) {
      final String element = obj.getClass().getName();
      System.out.println(element);
    }
  }

  /**
   * Pops a statement from the stack, either a query or a schema modification statement.
   * Throws an {@code IllegalStateException} if the stack does not contain exactly 1 element at the
   * moment.
   * 
   * @return the statement currently at the top of the stack.
   */
  SQLStatement popStatement() {
    // A finished parse must leave exactly one element, the statement itself; any leftover or
    // missing element means a grammar action pushed or popped the wrong number of nodes.
    if (internalStack.size() == 1) {
      // Throws ClassCastException if the single remaining element is not a statement.
      return (SQLStatement) pop();
    }
    // The message lists the class of every element, bottom first, to show which actions left the
    // stack unbalanced.
    StringBuffer msg = new StringBuffer("illegal stack size: ");
    msg.append(Integer.toString(internalStack.size()));
    msg.append("\ncontents:");
    for (final TreeElement obj : internalStack) {
      final String element = obj.getClass().getName();
      msg.append("\n");
      msg.append(element);
    }
    throw new IllegalStateException(msg.toString());
  }

  /**
   * Pops a value expression which is either a column reference or a value expression from the
   * stack. A column reference in open sql will in some cases by just a value expression.
   * 
   * @return the value expression.
   */
  ValueExpression popValueExpression() {
    final TreeElement top = peek();
    // A bare identifier sequence in value position is read as a column reference.
    if (top instanceof Quad) {
      return popColumnReference();
    }
    if (top instanceof ValueExpression) {
      return (ValueExpression) pop();
    }
    // on error return default
    return (ValueExpression) treeBuilder.createIntegerLiteral("42")
        .setTokenPosition(Position.FIRST_POSITION).build();
  }

  /**
   * Pops a column reference from the stack.
   * 
   * @return the column reference.
   */
  ColumnReference popColumnReference() {
    final Quad quad = popQuad();
    final Token[] tokens = quad.getTokens();
    // The builder starts with a placeholder column name, which is replaced whenever at least one
    // token is present; an empty Quad yields a column reference with that placeholder name.
    final ColumnReferenceBuilder columnBuilder = treeBuilder.createColumnReference(DUMMY_COLUMN_NAME).setTokenPosition(quad.getTokenPosition());

    // Token 0 is the column, token 1 the table, token 2 a schema and token 3 a catalog; e.g.
    // tokens [c, t, s] give column c of table t and log noQualifiedSchemata for s.
    if (tokens.length > 0) {
      final String columnName = tokens[0].getText();
      columnBuilder.setColumnName(columnName);

      if (tokens.length > 1) {
        final String tableName = tokens[1].getText();
        columnBuilder.setTableName(tableName);

        if (tokens.length > 2) {
          final String qualifier = tokens[2].getText();
          // A schema qualifier is logged as an error but otherwise ignored, so the built reference
          // still names only table and column.
          errorLog.add(new ParserLogEntry("Open SQL", new LogEntryImpl("noQualifiedSchemata",
              qualifier, tableName, columnName)));

          // A catalog is only examined when a schema is also present, because the checks are
          // nested.
          if (tokens.length > 3) {
            final String catalog = tokens[3].getText();
            errorLog.add(new ParserLogEntry("Open SQL", new LogEntryImpl("noQualifiedCatalogs", catalog)));
          }
        }
      }
    }
    return columnBuilder.build();
  }

  /**
   * Pops a row value from the stack. This might be either a parenthesized list of values or a value
   * expression.
   * 
   * @return the row value.
   */
  RowValue popRowValue() {
    // A Quad is turned into a value expression; any other top element is cast to RowValue, which
    // throws ClassCastException if it is not one.
    if (peek() instanceof Quad) {
      return popValueExpression();
    }
    return (RowValue) pop();
  }

  /**
   * Pops the table reference from the stack.
   * 
   * @param aliasName the query's alias.
   * @return the table reference.
   */
  TableReference popTableReference(final String aliasName) {
    final Quad quad = popQuad();
    final Token[] tokens = quad.getTokens();
    // Token 0 is the table and token 1 the schema; an empty Quad gives null for both, e.g. tokens
    // [T, S] give table T in schema S.
    final String tableName = (tokens.length > 0) ? tokens[0].getText() : null;
    final String schemaName = (tokens.length > 1) ? tokens[1].getText() : null;
    // A third token, taken as a catalog, is logged but dropped from the resulting reference.
    if (tokens.length > 2) {
      final String qualifier = tokens[2].getText();
      errorLog.add(new ParserLogEntry("Open SQL", new LogEntryImpl("noCatalogAllowed", qualifier,
          schemaName, tableName)));
    }
    // A fourth token cannot belong to a table name and is logged as an unexpected column name;
    // both checks can fire for the same reference.
    if (tokens.length > 3) {
      final String columnName = tokens[3].getText();
      errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl("noColumnNameExpected", columnName)));
    }
    return treeBuilder.createTableReference(tableName).setAliasName(aliasName)
        .setSchemaName(schemaName).setTokenPosition(quad.m_position).build();
  }

  /**
   * Pops a Quad from the stack.
   * 
   * @return the quad.
   */
  Quad popQuad() {
    // Throws ClassCastException if the top element is not an identifier sequence.
    return (Quad) pop();
  }

  /**
   * Pops a table query from the stack. This might be either a derived table or a table reference.
   * 
   * @param alias the table's alias.
   * @param autoAlias boolean flag indicating whether an alias must be created automatically.
   * @return the query.
   */
  Query popQuery(String alias, final boolean autoAlias) {
    final TreeElement obj = peek();
    if (obj instanceof Quad) {
      // When asked for an automatic alias and none is given, the table's own name (token 0)
      // becomes the alias; an empty Quad makes this throw ArrayIndexOutOfBoundsException.
      if (null == alias && autoAlias) {
        alias = ((Quad) obj).getTokens()[0].getText();
      }
      return popTableReference(alias);
    } else if (obj instanceof Query) {
      final Query query = (Query) pop();
      // A subquery is wrapped as a derived table only when an alias exists; otherwise the bare
      // query is returned.
      if (alias != null) {
        return treeBuilder.createDerivedTable(query, alias).build();
      }
      return query;
    } else {
      // discard the element that is neither a name nor a query
      pop();
      // The error is logged only when no earlier error exists, since an earlier error is the
      // likely cause and a second entry would only repeat it.
      if (errorLog.size() == 0) {
        errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl("noQuerySpecified")));
      }
      // A placeholder table reference lets the caller carry on building the tree.
      return treeBuilder.createTableReference("ERROR").build();
    }
  }

  /**
   * Pops a sort specification from the stack.
   * 
   * @return the sort specification.
   */
  SortSpecification popSortSpecification() {
    return (SortSpecification) pop();
  }

  /**
   * Pops a search condition from the stack. If the stack's top is not a search condition a logging
   * error will be added.
   * 
   * @param errorKey the key ID of the error if the stack doesn't contain a search condition.
   * @param pos the current token's position.
   * @return the search condition.
   */
  SearchCondition popSearchCondition(final String errorKey, final Position pos) {
    // The top element is removed even when it is not a search condition, so a wrong element never
    // stays behind on the stack.
    final TreeElement obj = pop();
    if (obj instanceof SearchCondition) {
      return (SearchCondition) obj;
    } else {
      // The error is logged at the given position and a dummy condition is returned so tree
      // building can proceed.
      errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl(errorKey, pos)));
      return treeBuilder.createDummySearchCondition().build();
    }
  }

  /**
   * Pops a search condition from the stack.
   * 
   * @param errorKey the key ID of the error if the stack doesn't contain a search condition.
   * @param p1 the first error parameter.
   * @param p2 the second error parameter.
   * @return the search condition.
   */
  SearchCondition popSearchCondition(final String errorKey,
      final String p1,
      final String p2) {
    // Same as the position-based overload, but the error entry carries two message parameters
    // instead of a position.
    final TreeElement obj = pop();
    if (obj instanceof SearchCondition) {
      return (SearchCondition) obj;
    } else {
      errorLog.add(new ParserLogEntry("SQL", new LogEntryImpl(errorKey, p1, p2)));
      return treeBuilder.createDummySearchCondition().build();
    }
  }

  /**
   * Pops a set caluse from the stack.
   * 
   * @return the set clause.
   */
  SetClause popSetClause() {
    return (SetClause) pop();
  }

  /**
   * Pops a select sublist from the stack.
   * 
   * @return the select sublist.
   */
  SelectSublist popSelectSublist() {
    return (SelectSublist) pop();
  }

  /**
   * Pops a literal from the stack.
   * 
   * @return the literal.
   */
  Literal<?> popLiteral() {
    return (Literal<?>) pop();
  }

  /**
   * Pops a table element from the stack.
   * 
   * @return the table element.
   */
  TableElement popTableElement() {
    return (TableElement) pop();
  }

  /**
   * Pops a hint element from the stack.
   * 
   * @return the hint.
   */
  Hint popHint() {
    return (Hint) pop();
  }

  /**
   * Peeks on the top of the stack to return the table constraint (without removing it from the
   * stack).
   * 
   * @return the table constraint.
   */
  TableConstraintImpl peekTableConstraint() {
    // this non popping return is used to build column level, table level and foreign Keys this one
    // by one
    return (TableConstraintImpl) peek();
  }

  /**
   * Creates a dual arithmetic expression from the stack's top value expressions. The stack's top is
   * the right operand, the second top is the left.
   * 
   * @param operator the operator, i.e. the arithmetic operation.
   */
  void createDuadicArithmeticExpression(final ArithmeticExpressionOperator operator) {
    // Operands are popped in reverse: the right operand was pushed last. Each pop also falls back
    // to a placeholder literal when the top is not a value expression.
    final ValueExpression rhs = popValueExpression();
    final ValueExpression lhs = popValueExpression();
    // The expression takes its position from the left operand, so it points at where the whole
    // expression starts.
    push(treeBuilder.createArithmeticExpression(operator).setLeftOperand(lhs).setRightOperand(rhs)
        .setTokenPosition(lhs.getTokenPosition()).build());
  }

  /**
   * Creates a unary/monadic arithmetic expression from the stack's top value expression.
   * 
   * @param operator the operator, i.e. the arithmetic operation.
   * @param position the operator's position in the original statement.
   */
  void createMonadicArithmeticExpression(final ArithmeticExpressionOperator operator,
      final Position position) {
    ValueExpression operand = popValueExpression();
    // Here the position comes from the caller, i.e. the operator token, because the operator comes
    // before its operand.
    push(treeBuilder.createArithmeticExpression(operator).setOnlyOperand(operand)
        .setTokenPosition(position).build());
  }
}
