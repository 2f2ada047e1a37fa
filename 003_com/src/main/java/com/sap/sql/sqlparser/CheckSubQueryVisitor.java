/*
 * Reports subqueries that appear where this check does not allow them, by tracking a single flag
 * across visitor callbacks. The flag is raised when a query node finishes. The next handled
 * callback for a predicate, expression, select item, set clause or row list then logs an error
 * naming the enclosing construct and lowers the flag. EXISTS lowers it without an error, and every
 * statement is accepted.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.ArithmeticExpression;
import com.sap.sql.tree.BetweenPredicate;
import com.sap.sql.tree.ComparisonPredicate;
import com.sap.sql.tree.ConcatenationExpression;
import com.sap.sql.tree.ExistsPredicate;
import com.sap.sql.tree.InListPredicate;
import com.sap.sql.tree.InSubqueryPredicate;
import com.sap.sql.tree.LikePredicate;
import com.sap.sql.tree.NullPredicate;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.QuantifiedComparisonPredicate;
import com.sap.sql.tree.QuerySpecification;
import com.sap.sql.tree.RowValue;
import com.sap.sql.tree.RowValueElement;
import com.sap.sql.tree.RowValueElementList;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.SetClause;
import com.sap.sql.tree.SetFunction;
import com.sap.sql.tree.ValueExpression;

import java.util.List;

/**
 * <p>
 * Check Query Visitor.
 * </p>
 * 
 */
final class CheckSubQueryVisitor extends CheckVisitor {

  /**
   * true iff current statement is query.
   */
  private boolean currentIsQuery = false;

  /**
   * Constructs a check subquery visitor with a reference to the error list.
   * 
   * @param errorList
   *          reference to the error List.
   */
  CheckSubQueryVisitor(List errorList) {
    super(errorList);
  }

  public void visitArithmeticExpression(ArithmeticExpression x) {
    // A raised flag means a query has just finished before this node, so the query is one of its
    // operands; the flag is cleared so enclosing nodes do not report the same query again.
    if (currentIsQuery) {
      // query was met before
      log("subQueryArithmeticNotAllowed", toText(x), x.getTokenPosition());
      currentIsQuery = false;
    }
  }

  public void visitBetweenPredicate(BetweenPredicate x) {
    if (currentIsQuery) {
      // query was met before
      Position pos = null;
      RowValue rowValue = x.getValue();
      // The position comes from the tested value only when that value is a ValueExpression;
      // otherwise null is passed to the log call.
      pos = rowValue instanceof ValueExpression ? ((ValueExpression) rowValue).getTokenPosition() : null;
      log("subQueryBetweenNotAllowed", toText(x), pos);
      currentIsQuery = false;
    }
  }

  public void visitComparisonPredicate(ComparisonPredicate x) {
    if (currentIsQuery) {
      Position pos;
      // Only a query as the left operand is reported; a query elsewhere in the comparison just
      // clears the flag without an error.
      if (x.getLeftOperand() instanceof QuerySpecification) {
        QuerySpecification qs = (QuerySpecification) x.getLeftOperand();
        pos = qs.getTokenPosition();
        log("subQueryComparisonLeftNotAllowed", toText(x), pos);
      }
      currentIsQuery = false;
    }
  }

  public void visitConcatenationExpression(ConcatenationExpression x) {
    if (currentIsQuery) {
      // we have met a query before a concatenation expression: ERROR
      log("subQueryConcatNotAllowed", toText(x), x.getTokenPosition());
      currentIsQuery = false;
    }
  }

  public void visitExistsPredicate(ExistsPredicate x) {
    // exists allows queries but not expression
    currentIsQuery = false;
  }

  public void visitInListPredicate(InListPredicate x) {
    if (currentIsQuery) {
      // query was met before  
      Position pos = null;
      RowValue rowValue = x.getValue();
      pos = rowValue instanceof ValueExpression ? ((ValueExpression) rowValue).getTokenPosition() : null;
      log("subQueryInNotAllowed", toText(x), pos);
      currentIsQuery = false;
    }
  }

  public void visitInSubqueryPredicate(InSubqueryPredicate x) {
    if (currentIsQuery) {
      // A query as the tested value is reported, while a query serving as the IN source clears the
      // flag silently.
      if (x.getValue() instanceof QuerySpecification) {
        Position pos = null;
        RowValue rowValue = x.getValue();
        pos = rowValue instanceof ValueExpression ? ((ValueExpression) rowValue).getTokenPosition() : null;
        log("subQueryInNotAllowed", toText(x), pos);
      }
      // EITHER query in value OR query in IN values  
      currentIsQuery = false;
    }

  }

  public void visitLikePredicate(LikePredicate x) {
    if (currentIsQuery) {
      Position pos = null;
      RowValue rowValue = x.getMatchValue();
      pos = rowValue instanceof ValueExpression ? ((ValueExpression) rowValue).getTokenPosition() : null;
      log("subQueryLikeNotAllowed", toText(x), pos);
      currentIsQuery = false;
    }
  }

  public void visitNullPredicate(NullPredicate x) {
    if (currentIsQuery) {
      Position pos = null;
      RowValue rowValue = x.getValue();
      pos = rowValue instanceof ValueExpression ? ((ValueExpression) rowValue).getTokenPosition() : null;
      log("subQueryIsNullNotAllowed", toText(x), pos);
      currentIsQuery = false;
    }
  }

  public void visitQuantifiedComparisonPredicate(QuantifiedComparisonPredicate x) {
    if (currentIsQuery) {
      Position pos;
      // Reports with the same message key as a left-hand comparison query when the compared value
      // is itself a query.
      if (x.getValue() instanceof QuerySpecification) {
        QuerySpecification qs = (QuerySpecification) x.getValue();
        pos = qs.getTokenPosition();
        log("subQueryComparisonLeftNotAllowed", toText(x), pos);
      }
      currentIsQuery = false;
    }
  }

  /**
   * <p>
   * visit query in syntax tree.
   * </p>
   * <p>
   * Reset the query flag.
   * </p>
   * 
   * @param x
   *          sql node.
   */
  public void visitQuerySpecificationBefore(QuerySpecification x) {
    // Clearing at query start drops any flag left by an earlier query, so nodes inside this query
    // are not blamed for it.
    currentIsQuery = false;
  }

  /**
   * <P>
   * This emittor is called when a query end node is visited.
   * </p>
   * 
   */
  public void visitQuerySpecification(QuerySpecification x) {
    // The flag stays raised until the next handled callback examines and clears it.
    currentIsQuery = true;
  }

  public void visitRowValueElementList(RowValueElementList x) {
    if (currentIsQuery) {
      // No position is available for a row list, and the cast picks the log overload taking a
      // Position.
      log("subQueryRowValueElementListNotAllowed", toText(x), (Position) null);
      currentIsQuery = false;
    }
  }

  public void visitSelectSublist(SelectSublist x) {
    if (currentIsQuery) {
      // query in select list is an error
      log("subQuerySelectListNotAllowed", toText(x.getValue()), x.getValue().getTokenPosition());
      currentIsQuery = false;
    }
  }

  public void visitSetClause(SetClause x) {
    if (currentIsQuery) {
      // query in set clause is an error
      Position pos = null;
      RowValueElement element = x.getValue();
      pos = element instanceof ValueExpression ? ((ValueExpression) element).getTokenPosition() : null;
      log("subQuerySetClauseNotAllowed", toText(x.getValue()), pos);
      currentIsQuery = false;
    }
  }

  /**
   * The empty body leaves the flag untouched, so a query under a set function stays pending for
   * the next handled enclosing node.
   */
  public void visitSetFunction(SetFunction x) {
  }

  @Override
  public boolean acceptsStatement(SQLStatement tree) {
    // Returning true applies this check to every kind of statement.
    return true;
  }
}
