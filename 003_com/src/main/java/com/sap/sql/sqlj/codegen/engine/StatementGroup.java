package com.sap.sql.sqlj.codegen.engine;

import com.sap.sql.sqlj.common.ConfigurationException;

import java.io.IOException;
import java.io.PrintWriter;

/** StatementGroup is aggregation of several statements, optionally enclosed in brackets.
 * See StatementBlock
 */
public class StatementGroup implements Statement {
  /** construct group with isBlock
   * @param isBlock true if group is finalized by brackets, false else
   */
  public StatementGroup(boolean isBlock) {
    // Only the bracket flag is set here; the statement list starts empty and is filled by
    // addStatement.
    isBlock_ = isBlock;
  }
  
  /** construct group */
  public StatementGroup() {
    this(false);
  }
  
  /** construct one element group
   * @param initStmt statement
   */
  public StatementGroup(Statement initStmt) {
    this();
    // The statement goes in after delegation, so this group is never bracketed.
    addStatement(initStmt);
  }
  
  /** construct one element group
   * @param isBlock true if group is finalized by brackets, false else
   * @param initStmt statement
   */
  public StatementGroup(boolean isBlock, Statement initStmt) {
    this(isBlock);
    addStatement(initStmt);
  }
  
  /** add a statement to the group
   * @param statement statement to add
   * @return this group
   */
  public StatementGroup addStatement(Statement statement) {
    // There is no check for duplicates, so a statement added twice is streamed twice.
    statements_.addElement(statement);
    return this;
  }
  
  /** @inheritDoc */
  public void stream(PrintWriter ps) throws IOException,CodegenException,ConfigurationException {
    if(isBlock_) ps.println("{");
    // An empty group streams no statements, but a block still prints its bare pair of brackets.
    statements_.stream(ps);
    if(isBlock_) ps.println("}");
  }
  
  private boolean isBlock_ = false;
  private StreamableVector statements_ = new StreamableVector(2);
}
