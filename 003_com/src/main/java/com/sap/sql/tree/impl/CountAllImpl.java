/*
 * The COUNT(*) aggregate as a value expression with no operands. It always renders as the fixed
 * text COUNT(*), and visitors get only a before and an after callback.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.CountAll;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

public class CountAllImpl extends ValueExpressionImpl
  implements CountAll {

  public CountAllImpl(Position tokenPosition) {
    super(tokenPosition);
  }

  public CountAllImpl() {
    // Without an explicit position, the node takes PositionImpl.FIRST_POSITION.
    this(PositionImpl.FIRST_POSITION);
  }


  public void accept(SQLVisitor visitor) {
    visitor.visitCountAllBefore(this);

    visitor.visitCountAll(this);
  }


  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    strBuf.append("COUNT(*)");
  }

}
