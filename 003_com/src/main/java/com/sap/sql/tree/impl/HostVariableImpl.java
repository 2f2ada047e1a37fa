package com.sap.sql.tree.impl;

import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

/**
 * Representation of a host variable in an SQL statement. This is the equivalent of a
 * {@link java.sql.PreparedStatement PreparedStatement} parameter.
 */
public class HostVariableImpl extends ValueExpressionImpl implements HostVariable {
  private final int position;

  /**
   * Creates additional information about a host variable parsed from an SQL string.
   * 
   * @param aPosition the host variable position
   * @param aTokenPosition the hostvariable token's position
   * @see HostVariable#getTokenPosition()
   */
  public HostVariableImpl(int aPosition, Position aTokenPosition) {
    // The token position goes to the superclass; position is the host variable's own index, which
    // is a separate value.
    super(aTokenPosition);
    position = aPosition;
  }

  /**
   * Creates additional information about a host variable parsed from an SQL string. The value used
   * for the {@link #getTokenPosition() host variable token position} is
   * {@link PositionImpl#FIRST_POSITION}.
   * 
   * @param aPosition the host variable position
   */
  public HostVariableImpl(int aPosition) {
    // Used for host variables that are not parsed from text, so every such node reports the same
    // first position.
    this(aPosition, PositionImpl.FIRST_POSITION);
  }

  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitHostVariableBefore(this);
    visitor.visitHostVariable(this);
  }

  @Override
  public int getPosition() {
    return position;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // Always renders as a plain "?" marker, so the order of host variables in the text decides
    // which value they bind to.
    strBuf.append("?");
  }
}
