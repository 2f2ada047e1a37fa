/*
 * Describes one logged parse error: its position, the exception and its message, the tree node it
 * came from, and a caret line marking the column.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.Position;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TreeNode;

public interface LogEntry {
  public int getLine();
  public int getColumn();
  public Position getPosition();
  public String getErrorMessage();
  public JPQLException getError();
  public TreeNode getOriginator();
  public String getIndicatorLine();
  public String getIndicatorLine(String queryString);
}
