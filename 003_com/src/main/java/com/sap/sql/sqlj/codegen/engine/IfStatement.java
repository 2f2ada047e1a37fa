/*
 * Emits an if statement: the condition on the first line, the then statement below it, and an else
 * branch only when one was supplied.
 */
package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Streams if statement for code generation.
 */
public class IfStatement implements Statement {

  public IfStatement(Expression condition, Statement thenStmt,
      Statement elseStmt) {
    m_cond = condition;
    m_then = thenStmt;
    m_else = elseStmt;
  }

  /**
   * The two-argument form stores a null else branch, which stream treats as having no else clause.
   */
  public IfStatement(Expression condition, Statement thenStmt) {
    this(condition, thenStmt, null);
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException, ConfigurationException {
    ps.print("if (");
    m_cond.stream(ps);
    // No braces are added around the branches, so a branch with several statements has to stream
    // its own block.
    ps.println(")");

    m_then.stream(ps);

    if (m_else != null) {
      ps.println("else");
      m_else.stream(ps);
    }
  }

  private Expression m_cond;
  private Statement m_then;
  private Statement m_else;
}
