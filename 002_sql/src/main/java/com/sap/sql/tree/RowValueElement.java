/*
 * Row value element that can carry a result descriptor; the descriptor is null until
 * setResultDescriptor is called and is not serialized.
 */
package com.sap.sql.tree;

public abstract class RowValueElement extends RowValue {
  RowValueElement(Position position) {
    super(position);
  }

  protected transient ResultDescriptor resultDescriptor = null;

  public ResultDescriptor getResultDescriptor() {
    return resultDescriptor;
  }

  public void setResultDescriptor(ResultDescriptor aResultDescriptor) {
    this.resultDescriptor = aResultDescriptor;
  }
}
