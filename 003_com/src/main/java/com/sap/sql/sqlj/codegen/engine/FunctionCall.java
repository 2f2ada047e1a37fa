/*
 * Emits a call as name(arg, arg, ...), with arguments added in order through addParameter or
 * through the helpers that wrap literals; NewCall reuses it for constructor calls.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

public class FunctionCall implements Expression {
  public FunctionCall(String functionName) {
    name_ = functionName;
    args_ = new StreamableVector(2);
    args_.delimiter(", ");
  }

  public void addParameter(Expression expr) {
    args_.addElement(expr);
  }

  /**
   * A null argument produces the literal null. Other text is wrapped in double quotes as-is, so
   * any quotes or backslashes inside it pass unchanged into the generated source.
   */
  public void addString(String txt){
    if (txt == null) {
      addParameter(new ObjectExpression("null"));
    } else {
      addParameter(new ObjectExpression('"' + txt + '"'));
    }
  }

  public void addInt(int i){
    Integer obj = new Integer(i);
    addParameter(new ObjectExpression(obj));
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    ps.print(name_ + "(");
    args_.stream(ps);
    ps.print(")");
  }

  private String name_;
  private StreamableVector args_;
}
