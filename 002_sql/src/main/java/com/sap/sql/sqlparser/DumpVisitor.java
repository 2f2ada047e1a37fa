/*
 * Prints a parsed SQL tree to standard output as an indented outline, one node per line. Each
 * "Before" hook prints the node's own toString text, often followed on the same line by a detail
 * such as an operator label, literal value, name or NOT flag. It then widens the shared
 * indentation counter by two, and the matching hook without "Before" narrows it again. Children
 * printed between the two calls therefore appear two spaces further right per nesting level. The
 * outline keeps its shape only if every Before call is matched by its closing call for the same
 * node, in nested order. All output goes through a few private print helpers that share that one
 * counter and write to System.out.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.BooleanAnd;
import com.sap.sql.tree.BooleanNot;
import com.sap.sql.tree.BooleanOr;
import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.ComparisonOperator;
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
import com.sap.sql.tree.SQLStatement;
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

/**
 * Holds one mutable indentation level, so an instance should dump one tree at a time; running two
 * traversals through the same instance at once would mix their margins.
 */
public class DumpVisitor extends SQLVisitor { //NO_UCD
  /**
   * Spaces added per nesting level; every Before hook adds it and every closing hook subtracts it,
   * so both sides must use this same constant to stay balanced.
   */
  private static final int INDENT = 2;
  /**
   * Current left margin in spaces, starting at column zero and back at zero after a fully balanced
   * traversal; if it ever drops below zero, indent() simply prints no spaces.
   */
  private int indentation = 0;

  /**
   * Writes a piece of a line with a trailing space, no newline and no margin; it is used for the
   * parts after the first on a line that print() has already started.
   */
  private void _print(String what) {
        System.out.print(what + " ");
  }

  /**
   * Finishes the current line with the given text, adding neither margin nor trailing space, so it
   * completes a line begun by print().
   */
  private void _println(String what) {
    System.out.println(what);
  }

  /**
   * Finishes the current line with nothing more, used where a Before hook has no detail to add,
   * such as a predicate that is not negated.
   */
  private void _println() {
    System.out.println();
  }

  /**
   * Maps comparison codes 1 to 6 to short labels with a trailing space, without ending the line;
   * any other code prints nothing. Callers holding an enum pass ordinal() + 1, so an operator with
   * ordinal 0 becomes code 1 and prints "EQ ".
   */
  private void _printComparisonOperator(int op) {
    switch (op) {
      case 1:
        _print("EQ");
        break;
      case 2:
        _print("NE");
        break;
      case 3:
        _print("LT");
        break;
      case 4:
        _print("LE");
        break;
      case 5:
        _print("GT");
        break;
      case 6:
        _print("GE");
        break;
    }
  }

  /**
   * Emits exactly indentation spaces: at level 4, which is two nested nodes deep, it prints four
   * spaces, and at zero or below the loop does not run.
   */
  private void indent() {
    for (int i = 0; i < indentation; i++) {
      System.out.print(" ");
    }
  }

  /**
   * Starts a new outline line: margin first, then the text plus a space, leaving the line open for
   * a detail written by _print or _println.
   */
  private void print(String what) {
    indent();
    _print(what);
  }

  /**
   * Prints a complete single-item line; for a node whose text is "X" at level 2 the output is two
   * spaces, "X ", then a newline.
   */
  private void println(String what) {
    print(what);
    _println();
  }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitArithmeticExpressionBefore(com.sap.sql.tree.ArithmeticExpression)
   */
  @Override
  public void visitArithmeticExpressionBefore(final ArithmeticExpression x) {
            // The node text opens the line and the operator symbol for codes 1 to 4 closes it, so
            // code 3 gives "... *"; for any other code no switch branch ends the line.
            print(x.toString());
            switch (x.getOperator()) {
                case 1:
                    _println("+");
                    break;
                case 2:
                    _println("-");
                    break;
                case 3:
                    _println("*");
                    break;
                case 4:
                    _println("/");
                    break;
            }
            // Operand nodes visited before the closing hook print two spaces further right than
            // this expression.
            indentation += INDENT;
  }

  //------------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitArithmeticExpression(com.sap.sql.tree.ArithmeticExpression)
   */
  @Override
  public void visitArithmeticExpression(final ArithmeticExpression n) {
            // Restores the margin raised in visitArithmeticExpressionBefore so the next sibling
            // lines up with this expression.
            indentation -= INDENT;
  }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBetweenPredicateBefore(com.sap.sql.tree.BetweenPredicate)
   */
  @Override
  public void visitBetweenPredicateBefore(final BetweenPredicate x) {
            print(x.toString());
            // NOT is appended only for a negated BETWEEN; otherwise the line is closed with
            // nothing after the node text.
            if (x.isNotBetween()) {
                _println("NOT");
            } else {
                _println();
            }
            // The tested value and both bounds, if visited as children, appear one level deeper
            // under this line.
            indentation += INDENT;
  }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBetweenPredicate(com.sap.sql.tree.BetweenPredicate)
   */
  @Override
  public void visitBetweenPredicate(final BetweenPredicate b) {
      // Undoes the widening from visitBetweenPredicateBefore.
      indentation -= INDENT;
  }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBigDecimalLiteralBefore(com.sap.sql.tree.BigDecimalLiteral)
   */
  @Override
  public void visitBigDecimalLiteralBefore(final BigDecimalLiteral b) {
      print(b.toString());
        // The literal value's own toString text ends the line; if getValue() returned null, this
        // call would throw NullPointerException.
        _println(b.getValue().toString());
      indentation += INDENT;
      }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBigDecimalLiteral(com.sap.sql.tree.BigDecimalLiteral)
   */
  @Override
  public void visitBigDecimalLiteral(final BigDecimalLiteral n) {
      // Closes the level opened for the decimal literal, keeping the counter balanced even though
      // a literal has no children printed under it here.
      indentation -= INDENT;
  }

  //-------------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanAndBefore(com.sap.sql.tree.BooleanAnd)
   */
  @Override
  public void visitBooleanAndBefore(final BooleanAnd b) {
      // Logical connectives print only their node text; their operands follow on deeper lines, so
      // an AND of two comparisons shows as one line with two children indented by two spaces.
      println(b.toString());
        indentation += INDENT;
      }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanAnd(com.sap.sql.tree.BooleanAnd)
   */
  @Override
  public void visitBooleanAnd(final BooleanAnd n) {
    // Returns to the AND node's margin once both operands are printed.
    indentation -= INDENT;
  }

  //-------------------------------------------
    /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanNotBefore(com.sap.sql.tree.BooleanNot)
     */
  @Override
  public void visitBooleanNotBefore(final BooleanNot b) {
      // A negation prints as a single line, and the negated condition follows one level deeper.
      println(b.toString());
        indentation += INDENT;
      }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanNot(com.sap.sql.tree.BooleanNot)
   */
  @Override
  public void visitBooleanNot(final BooleanNot n) {
    indentation -= INDENT;
  }

  //-------------------------------------------
    /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanOrBefore(com.sap.sql.tree.BooleanOr)
     */
  @Override
  public void visitBooleanOrBefore(final BooleanOr b) {
      // Same layout as AND: the node text alone, then the operands indented beneath it.
      println(b.toString());
        indentation += INDENT;
      }

  // -------------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitBooleanOr(com.sap.sql.tree.BooleanOr)
   */
  @Override
  public void visitBooleanOr(final BooleanOr n) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitColumnReferenceBefore(com.sap.sql.tree.ColumnReference)
   */
  @Override
  public void visitColumnReferenceBefore(final ColumnReference c) {
        print(c.toString());
        // The table qualifier is optional: with table T and column C the line ends in "T.C", and
        // with no table name only "C" is printed.
        String tableName = c.getTableName();
        if (null != tableName) {
            _println(tableName + "." + c.getColumnName());
        } else {
            _println(c.getColumnName());
        }
        indentation += INDENT;
      }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitColumnReference(com.sap.sql.tree.ColumnReference)
   */
  @Override
  public void visitColumnReference(final ColumnReference c) {
    // Undoes the widening from visitColumnReferenceBefore.
    indentation -= INDENT;
  }

  // ----------------------------------
    public void visitComparisonOperatorBefore(final ComparisonOperator c) {
      // A standalone operator node prints only its toString text on its own line.
      println(c.toString());
      indentation += INDENT;
    }

    public void visitComparisonOperator(final ComparisonOperator c) {
      // Keeps the counter balanced with visitComparisonOperatorBefore.
      indentation -= INDENT;
    }

    // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitComparisonPredicateBefore(com.sap.sql.tree.ComparisonPredicate)
   */
  @Override
  public void visitComparisonPredicateBefore(final ComparisonPredicate c) {
      print(c.toString());
      // The operator label is written on the same line after the node text and _println() then
      // closes it, because _printComparisonOperator never ends a line itself.
      _printComparisonOperator(c.getOperator());
        _println();
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitComparisonPredicate(com.sap.sql.tree.ComparisonPredicate)
   */
  @Override
  public void visitComparisonPredicate(final ComparisonPredicate c) {
    // Restores the margin so the next predicate lines up with this one.
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitConcatenationExpressionBefore(com.sap.sql.tree.ConcatenationExpression)
   */
  @Override
  public void visitConcatenationExpressionBefore(final ConcatenationExpression c) {
      // Only the node text is printed; the concatenated operands appear as children one level
      // deeper.
      println(c.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitConcatenationExpression(com.sap.sql.tree.ConcatenationExpression)
   */
  @Override
  public void visitConcatenationExpression(final ConcatenationExpression n) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitCountAllBefore(com.sap.sql.tree.CountAll)
   */
  @Override
  public void visitCountAllBefore(final CountAll c) {
      // COUNT(*) carries no detail of its own, so just its node text is printed.
      println(c.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitCountAll(com.sap.sql.tree.CountAll)
   */
  @Override
  public void visitCountAll(final CountAll c) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDefaultValueBefore(com.sap.sql.tree.DefaultValue)
   */
  @Override
  public void visitDefaultValueBefore(final DefaultValue d) {
      // DEFAULT has no value to show, so the line holds the node text only.
      println(d.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDefaultValue(com.sap.sql.tree.DefaultValue)
   */
  @Override
  public void visitDefaultValue(final DefaultValue d) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDeleteStatementBefore(com.sap.sql.tree.DeleteStatement)
   */
  @Override
  public void visitDeleteStatementBefore(final DeleteStatement d) {
      // A statement node opens the outline; everything in the DELETE prints at least two spaces
      // in.
      println(d.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDeleteStatement(com.sap.sql.tree.DeleteStatement)
   */
  @Override
  public void visitDeleteStatement(final DeleteStatement d) {
    // Returns to the statement's margin, which is zero when the DELETE is the root of the dump.
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDerivedTableBefore(com.sap.sql.tree.DerivedTable)
   */
  @Override
  public void visitDerivedTableBefore(final DerivedTable d) {
      print(d.toString());
        // The correlation name ends the line; println on a null String prints the text null.
        _println(d.getCorrelationName());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitDerivedTable(com.sap.sql.tree.DerivedTable)
   */
  @Override
  public void visitDerivedTable(final DerivedTable d) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitExistsPredicateBefore(com.sap.sql.tree.ExistsPredicate)
   */
  @Override
  public void visitExistsPredicateBefore(final ExistsPredicate e) {
      // The subquery tested by EXISTS appears beneath this line, one level deeper.
      println(e.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitExistsPredicate(com.sap.sql.tree.ExistsPredicate)
   */
  @Override
  public void visitExistsPredicate(final ExistsPredicate e) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitFloatLiteralBefore(com.sap.sql.tree.FloatLiteral)
   */
  @Override
  public void visitFloatLiteralBefore(final FloatLiteral f) {
      print(f.toString());
        // Float.toString gives Java's shortest form of the float value, so 1.5f appears as "1.5".
        _println(Float.toString(f.getValue()));
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitFloatLiteral(com.sap.sql.tree.FloatLiteral)
   */
  @Override
  public void visitFloatLiteral(final FloatLiteral f) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitHostVariableBefore(com.sap.sql.tree.HostVariable)
   */
  @Override
  public void visitHostVariableBefore(final HostVariable h) {
      print(h.toString());
        // The host variable's position ends the line as a decimal number, so position 3 prints
        // "3".
        _println(Integer.toString(h.getPosition()));
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitHostVariable(com.sap.sql.tree.HostVariable)
   */
  @Override
  public void visitHostVariable(final HostVariable h) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInListPredicateBefore(com.sap.sql.tree.InListPredicate)
   */
  @Override
  public void visitInListPredicateBefore(final InListPredicate i) {
        print(i.toString());
        // NOT is appended only for a negated IN list; otherwise the line ends right after the node
        // text.
        if (i.isNotIn()) {
            _println("NOT");
        } else {
            _println();
        }
        // The tested value and each list element, if visited as children, appear one level deeper.
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInListPredicate(com.sap.sql.tree.InListPredicate)
   */
  @Override
  public void visitInListPredicate(final InListPredicate i) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInsertStatementBefore(com.sap.sql.tree.InsertStatement)
   */
  @Override
  public void visitInsertStatementBefore(final InsertStatement i) {
      // The INSERT's target and values appear as children two spaces further in.
      println(i.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInsertStatement(com.sap.sql.tree.InsertStatement)
   */
  @Override
  public void visitInsertStatement(final InsertStatement i) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInSubqueryPredicateBefore(com.sap.sql.tree.InSubqueryPredicate)
   */
  @Override
  public void visitInSubqueryPredicateBefore(final InSubqueryPredicate i) {
        print(i.toString());
        // Same NOT handling as the IN-list predicate, applied to an IN with a subquery.
        if (i.isNotIn()) {
            _println("NOT");
        } else {
            _println();
        }
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitInSubqueryPredicate(com.sap.sql.tree.InSubqueryPredicate)
   */
  @Override
  public void visitInSubqueryPredicate(final InSubqueryPredicate i) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitIntegerLiteralBefore(com.sap.sql.tree.IntegerLiteral)
   */
  @Override
  public void visitIntegerLiteralBefore(final IntegerLiteral i) {
    print(i.toString());
        // The integer value's toString text ends the line; if getValue() returned null this would
        // throw NullPointerException.
        _println(i.getValue().toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitIntegerLiteral(com.sap.sql.tree.IntegerLiteral)
   */
  @Override
  public void visitIntegerLiteral(final IntegerLiteral i) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitJoinedTableBefore(com.sap.sql.tree.JoinedTable)
   */
  @Override
  public void visitJoinedTableBefore(final JoinedTable j) {
    print(j.toString());
        // Join type codes 1 to 10 select the label that ends the line; for example code 5 prints
        // "LEFT OUTER JOIN" and code 10 "NATURAL FULL OUTER JOIN". Any other code matches no case.
        switch (j.getJoinType()) {
            case 1:
                _println("CROSS JOIN");
                break;
            case 2:
                _println("UNION JOIN");
                break;
            case 3:
                _println("INNER JOIN");
                break;
            case 4:
                _println("NATURAL INNER JOIN");
                break;
            case 5:
                _println("LEFT OUTER JOIN");
                break;
            case 6:
                _println("NATURAL LEFT OUTER JOIN");
                break;
            case 7:
                _println("RIGHT OUTER JOIN");
                break;
            case 8:
                _println("NATURAL RIGHT OUTER JOIN");
                break;
            case 9:
                _println("FULL OUTER JOIN");
                break;
            case 10:
                _println("NATURAL FULL OUTER JOIN");
                break;
        }
        // Both joined tables and any join condition appear beneath this line one level deeper.
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitJoinedTable(com.sap.sql.tree.JoinedTable)
   */
  @Override
  public void visitJoinedTable(final JoinedTable j) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitLikePredicateBefore(com.sap.sql.tree.LikePredicate)
   */
  @Override
  public void visitLikePredicateBefore(final LikePredicate l) {
        print(l.toString());
        // NOT is appended only for a negated LIKE; the value and pattern follow on deeper lines.
        if (l.isNotLike()) {
            _println("NOT");
        } else {
            _println();
        }
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitLikePredicate(com.sap.sql.tree.LikePredicate)
   */
  @Override
  public void visitLikePredicate(final LikePredicate l) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNonJoinQueryBefore(com.sap.sql.tree.NonJoinQuery)
   */
  @Override
  public void visitNonJoinQueryBefore(final NonJoinQuery n) {
    print(n.toString());
        // The enum ordinal is shifted by one to reuse 1-based case labels, so ordinal 0 prints
        // "UNION" and ordinal 5 prints "EXCEPT_ALL"; a seventh or later constant would match no
        // case.
        switch (n.getOperator().ordinal() + 1) {
            case 1:
                _println("UNION");
                break;
            case 2:
                _println("UNION ALL");
                break;
            case 3:
                _println("INTERSECT");
                break;
            case 4:
                _println("INTERSECT ALL");
                break;
            case 5:
                _println("EXCEPT");
                break;
            case 6:
                _println("EXCEPT_ALL");
                break;
        }
        // The two combined queries appear as children under the set operator line.
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNonJoinQuery(com.sap.sql.tree.NonJoinQuery)
   */
  @Override
  public void visitNonJoinQuery(final NonJoinQuery n) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNullPredicateBefore(com.sap.sql.tree.NullPredicate)
   */
  @Override
  public void visitNullPredicateBefore(final NullPredicate n) {
        print(n.toString());
        // NOT is appended for IS NOT NULL, and the line is closed bare for IS NULL.
        if (n.isNotNull()) {
            _println("NOT");
        } else {
            _println();
        }
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNullPredicate(com.sap.sql.tree.NullPredicate)
   */
  @Override
  public void visitNullPredicate(final NullPredicate n) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNullValueBefore(com.sap.sql.tree.NullValue)
   */
  @Override
  public void visitNullValueBefore(final NullValue n) {
      // A NULL value has no detail beyond its node text.
      println(n.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitNullValue(com.sap.sql.tree.NullValue)
   */
  @Override
  public void visitNullValue(final NullValue n) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitQuantifiedComparisonPredicateBefore(com.sap.sql.tree.QuantifiedComparisonPredicate)
   */
  @Override
  public void visitQuantifiedComparisonPredicateBefore(final QuantifiedComparisonPredicate q) {
    print(q.toString());
      // Operator and quantifier share one line: the comparison label is printed with a trailing
      // space, then the quantifier label ends the line. For example, operator ordinal 0 and
      // quantifier ordinal 1 give "EQ ANY". Both enums are shifted by one to fit the 1-based
      // codes.
      _printComparisonOperator(q.getOperator().ordinal() + 1);
        switch (q.getQuantifier().ordinal() + 1) {
            case 1:
                _println("ALL");
                break;
            case 2:
                _println("ANY");
                break;
            case 3:
                _println("SOME");
                break;
        }
        // The compared value and the subquery appear one level deeper.
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitQuantifiedComparisonPredicate(com.sap.sql.tree.QuantifiedComparisonPredicate)
   */
  @Override
  public void visitQuantifiedComparisonPredicate(final QuantifiedComparisonPredicate q) {
    indentation -= INDENT;
  }

  // ----------------------------------
    public void visitQueryBefore(final Query q) {
      // A query node prints only its text, and its parts follow beneath it.
      println(q.toString());
      indentation += INDENT;
    }

    public void visitQuery(final Query q) {
      indentation -= INDENT;
    }

    // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitQuerySpecificationBefore(com.sap.sql.tree.QuerySpecification)
   */
  @Override
  public void visitQuerySpecificationBefore(final QuerySpecification q) {
      // SELECT list, FROM and WHERE parts, if visited as children, print two spaces further in.
      println(q.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitQuerySpecification(com.sap.sql.tree.QuerySpecification)
   */
  @Override
  public void visitQuerySpecification(final QuerySpecification q) {
    indentation -= INDENT;
  }

  // ----------------------------------
    public void visitRowValueBefore(final RowValue r) {
      // A row value prints its text alone, with its elements nested under it.
      println(r.toString());
      indentation += INDENT;
    }

    public void visitRowValue(final RowValue r) {
      indentation -= INDENT;
    }

    // ----------------------------------
    public void visitRowValueElementBefore(final RowValueElement r) {
      // Each row element gets its own line at the current margin.
      println(r.toString());
      indentation += INDENT;
    }

    public void visitRowValueElement(final RowValueElement r) {
      indentation -= INDENT;
    }

    // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitRowValueElementListBefore(com.sap.sql.tree.RowValueElementList)
   */

  @Override
  public void visitRowValueElementListBefore(final RowValueElementList r) {
      // List node line; the elements follow as children.
      println(r.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitRowValueElementList(com.sap.sql.tree.RowValueElementList)
   */
  @Override
  public void visitRowValueElementList(final RowValueElementList r) {
    indentation -= INDENT;
  }

  // ----------------------------------
    public void visitSearchConditionBefore(final SearchCondition s) {
      // A search condition prints its text, then its predicates one level deeper.
      println(s.toString());
      indentation += INDENT;
    }

    public void visitSearchCondition(final SearchCondition s) {
      indentation -= INDENT;
    }

    // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectForUpdateBefore(com.sap.sql.tree.SelectForUpdateStatement)
   */
  @Override
  public void visitSelectForUpdateBefore(final SelectForUpdateStatement s) {
      // SELECT FOR UPDATE opens its own level like the other statement kinds.
      println(s.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectForUpdate(com.sap.sql.tree.SelectForUpdateStatement)
   */
  @Override
  public void visitSelectForUpdate(final SelectForUpdateStatement s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectStatementBefore(com.sap.sql.tree.SelectStatement)
   */
  @Override
  public void visitSelectStatementBefore(final SelectStatement s) {
      // Statement root line; the query tree below it starts two spaces in.
      println(s.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectStatement(com.sap.sql.tree.SelectStatement)
   */
  @Override
  public void visitSelectStatement(final SelectStatement s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectSublistBefore(com.sap.sql.tree.SelectSublist)
   */
  @Override
  public void visitSelectSublistBefore(final SelectSublist s) {
      print(s.toString());
        // The alias ends the line; println prints the text null when there is no alias.
        _println(s.getAliasName());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSelectSublist(com.sap.sql.tree.SelectSublist)
   */
  @Override
  public void visitSelectSublist(final SelectSublist s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSetClauseBefore(com.sap.sql.tree.SetClause)
   */
  @Override
  public void visitSetClauseBefore(final SetClause s) {
      // Only the node text is written, with a trailing space and no newline, so whatever prints
      // next continues on this same line.
      print(s.toString());
        // Indentation still widens, so children printed with print() or println() start with the
        // deeper margin.
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSetClause(com.sap.sql.tree.SetClause)
   */
  @Override
  public void visitSetClause(final SetClause s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSetFunctionBefore(com.sap.sql.tree.SetFunction)
   */
  @Override
  public void visitSetFunctionBefore(final SetFunction s) {
      print(s.toString());
        // Aggregate codes 1 to 5 choose the function name that ends the line; code 4 prints "SUM"
        // and code 5 "COUNT".
        switch (s.getSetFunctionType()) {
            case 1:
                _println("AVG");
                break;
            case 2:
                _println("MIN");
                break;
            case 3:
                _println("MAX");
                break;
            case 4:
                _println("SUM");
                break;
            case 5:
                _println("COUNT");
                break;
        }
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSetFunction(com.sap.sql.tree.SetFunction)
   */
  @Override
  public void visitSetFunction(final SetFunction s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSortSpecificationBefore(com.sap.sql.tree.SortSpecification)
   */
  @Override
  public void visitSortSpecificationBefore(final SortSpecification s) {
      print(s.toString());
        // The sort key is written as the column name on the same line, and the direction word then
        // ends it.
        _print(s.getColumnName()); // TODO print column_index
        // ASC is printed whenever isDescending() is false, so an ordering with no explicit
        // direction also shows ASC.
        if (s.isDescending()) {
            _println("DESC");
        } else {
            _println("ASC");
        }
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitSortSpecification(com.sap.sql.tree.SortSpecification)
   */
  @Override
  public void visitSortSpecification(final SortSpecification s) {
    indentation -= INDENT;
  }

  // ----------------------------------
    public void visitSQLStatementBefore(final SQLStatement s) {
      // Generic statement line; its contents follow one level deeper.
      println(s.toString());
      indentation += INDENT;
    }

    public void visitSQLStatement(final SQLStatement s) {
      indentation -= INDENT;
    }

    // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitStringLiteralBefore(com.sap.sql.tree.StringLiteral)
   */
  @Override
  public void visitStringLiteralBefore(final StringLiteral s) {
      print(s.toString());
        // The string value ends the line exactly as stored, with no quotes added around it.
        _println(s.getValue());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitStringLiteral(com.sap.sql.tree.StringLiteral)
   */
  @Override
  public void visitStringLiteral(final StringLiteral s) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitTableReferenceBefore(com.sap.sql.tree.TableReference)
   */
  @Override
  public void visitTableReferenceBefore(final TableReference t) {
      print(t.toString());
        // Table name and alias share one line after the node text.
        _print(t.getTableName());
        // The "AS " prefix is printed in every case, and string concatenation renders a missing
        // alias as "AS null".
        _println("AS " + t.getAliasName());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitTableReference(com.sap.sql.tree.TableReference)
   */
  @Override
  public void visitTableReference(final TableReference t) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitTableValueBefore(com.sap.sql.tree.TableValue)
   */
  @Override
  public void visitTableValueBefore(final TableValue t) {
    // A table value constructor prints its text, with its rows nested below.
    println(t.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitTableValue(com.sap.sql.tree.TableValue)
   */
  @Override
  public void visitTableValue(final TableValue t) {
    indentation -= INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitUpdateStatementBefore(com.sap.sql.tree.UpdateStatement)
   */
  @Override
    public void visitUpdateStatementBefore(final UpdateStatement u) {
            // UPDATE statement root; its table, SET clauses and condition follow two spaces in.
            println(u.toString());
        indentation += INDENT;
  }

  // ----------------------------------
  /**
   * @see com.sap.sql.tree.SQLVisitor#visitUpdateStatement(com.sap.sql.tree.UpdateStatement)
   */
  @Override
  public void visitUpdateStatement(final UpdateStatement u) {
    // Returns to the statement's margin once the whole UPDATE has been printed.
    indentation -= INDENT;
  }

//----------------------------------
    public void visitValueExpressionBefore(final ValueExpression v) {
      // Fallback line for a value expression: only its toString text, with children one level
      // deeper.
      println(v.toString());
      indentation += INDENT;
    }

    public void visitValueExpression(final ValueExpression v) {
      // Closes the last pairing; after a balanced traversal of a whole statement the counter is
      // back at zero.
      indentation -= INDENT;
    }
}
