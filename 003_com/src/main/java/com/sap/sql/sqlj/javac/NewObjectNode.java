package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;

/**
 * new object operator
 */
public class NewObjectNode extends ExpressionNode {
  /**
   * create new object operator
   */
  NewObjectNode(JavaParserImpl p, Token t, NameNode n, ArgumentListNode a) {
    super(p);
    text = t.getText();
    name = n;
    args = a;
    row = t.beginLine;
    col = t.beginColumn;
  }

  /**
   * create new object operator (with default constructor)
   */
  NewObjectNode(JavaParserImpl p, Token t, NameNode n) {
    this(p, t, n, null);
  }

  /**
   * row where new object operator begins
   */
  int getRow() {
    return row;
  }

  /**
   * column where new object operator begins
   */
  int getColumn() {
    return col;
  }

  /**
   * compute result type of new object operator
   * @return static result type
   */
  JSClass getType() {
    // determine base class type
    JSClass result = null;
    if (name != null) {
      // Only calls with arguments are checked against constructors; with none, the named type is
      // used directly.
      if (args != null) {
        result = name.lookupConstructor(args);
      } else {
        result = name.getType();
      }
    }
    return result;
  }

  /**
   * put out new object operator
   */
  public final void getTextTo(StringBuffer b) {
    // Output is the token text, then the name, then the arguments if any; name must not be null
    // here, although getType tolerates null.
    b.append(text);
    
    name.getTextTo(b);
    if (args != null) {
      args.getTextTo(b);
    }
  }

  /**
   * pass on new scope to base class and arguments
   */
  void scopeChanged() {
    name.setScope(getScope());
    if (args != null) {
      args.setScope(getScope());
    }
  }

  int      row, col;
  String   text;
  NameNode name;
  ArgumentListNode args;
}
