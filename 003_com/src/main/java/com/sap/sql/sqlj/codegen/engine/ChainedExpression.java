/*
 * Joins expressions with dots into a member-access chain such as a.b().c. Nested chains that hold
 * no leaf expressions are skipped, so no stray dots appear. addExpression returns this so that
 * calls can be chained.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class ChainedExpression implements Expression {
  public ChainedExpression(Expression base) {
    this();
    exprs_.addElement(base);
  }

  public ChainedExpression() {
    exprs_ = new Vector();
  }

  /**
   * Counts leaf expressions recursively, so a nested chain that holds only empty chains counts as
   * zero.
   */
  private int exprCount() {
    int count = 0;
    int size = exprs_.size();
    for (int i = 0; i < size; i++) {
      Expression expr = (Expression) exprs_.elementAt(i);
      if (expr instanceof ChainedExpression)
        count += ((ChainedExpression) expr).exprCount();
      else
        count++;
    }
    return count;
  }

  public ChainedExpression addExpression(Expression expr) {
    exprs_.addElement(expr);
    return this;
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    int size = exprs_.size();
    boolean exprFound = false;
    int i = 0;
    // The first loop prints the first non-empty element without a dot. Because i is kept, the
    // second loop resumes after that element and prefixes each later non-empty element with a dot.
    // For example, [a, empty chain, b] prints a.b.
    for (; !exprFound && i < size; i++) {
      Expression expr = (Expression) exprs_.elementAt(i);
      if (!(expr instanceof ChainedExpression) || ((ChainedExpression) expr).exprCount() > 0) {
        exprFound = true;
        expr.stream(ps);
      }
    }
    for (; i < size; i++) {
      Expression expr = (Expression) exprs_.elementAt(i);
      if (!(expr instanceof ChainedExpression) || ((ChainedExpression) expr).exprCount() > 0) {
        ps.print(".");
        expr.stream(ps);
      }
    }
  }

  private Vector exprs_ = new Vector();
}
