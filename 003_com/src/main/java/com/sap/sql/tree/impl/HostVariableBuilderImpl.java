package com.sap.sql.tree.impl;

import com.sap.sql.tree.HostVariable;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.HostVariableBuilder;

/**
 * Floating HostVariable builder not associated with a parse tree.
 */
final class HostVariableBuilderImpl implements HostVariableBuilder {
  /**
   * Stays null unless setTokenPosition is called, so build() then passes a null token position to
   * HostVariableImpl.
   */
  private int m_hostVarPosition;
  private Position m_tokenPosition;

  /**
   * Floating HostVariable builder which is not associated with a parse tree.
   * Assigns no token position.
   * 
   * @param position the value of the {@link HostVariable#getPosition()}
   */
  HostVariableBuilderImpl(int position) {
    setHostVariablePosition(position);
  }

  @Override
  public HostVariableBuilder setHostVariablePosition(int position) {
    m_hostVarPosition = position;
    return this;
  }

  @Override
  public HostVariableBuilder setTokenPosition(Position position) {
    m_tokenPosition = position;
    return this;
  }

  @Override
  public HostVariable build() {
    // Every call creates a new node from the current field values, so one builder can produce
    // several host variables.
    return new HostVariableImpl(m_hostVarPosition, m_tokenPosition);
  }
}
