package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * new expression (array)
 */

public class NewArrayOperatorNode extends ExpressionNode {
  /**
   * create new expression
   */
  NewArrayOperatorNode(JavaParserImpl p, ExpressionNode n, Token t1, ExpressionNode e, Token t2) {
    // The index expression is null when the brackets are empty, as in the second constructor.
    super(p);
    base = n;
    lBracketText = t1.getText();
    index = e;
    rBracketText = t2.getText();
  }

  /**
   * create new expression
   */
  NewArrayOperatorNode(JavaParserImpl p, ExpressionNode n, Token t1, Token t2) {
    this(p, n, t1, null, t2);
  }

  /**
   * row where expression begins
   */
  int getRow() {
    return base.getRow();
  }

  /**
   * column where expression begins
   */
  int getColumn() {
    return base.getColumn();
  }

  /**
   * put out expression
   */
  public final void getTextTo(StringBuffer b) {
    base.getTextTo(b);
    b.append(lBracketText);
    if (index != null) {
      index.getTextTo(b);
    }
    b.append(rBracketText);
  }

  /**
   * compute result type of expression
   * @return static result type
   */
  JSClass getType() {
    // Null propagates from an unresolved base type without a further error.
    if (base.getType() == null) {
      return null;
    } else {
      // The result is the array type of the base, for example int gives int[].
      return JSClass.reflectArrayOf(base.getType());
    }
  }

  void scopeChanged() {
    base.setScope(getScope());
    if (index != null) {
      index.setScope(getScope());
    }
  }

  ExpressionNode base;
  String lBracketText;
  ExpressionNode index;
  String rBracketText;
}
