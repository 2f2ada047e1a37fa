/*
 * Literal node holding an exact decimal value, rendered into SQL with BigDecimal.toString.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.BigDecimalLiteral;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

import java.math.BigDecimal;

public class BigDecimalLiteralImpl extends LiteralImpl<BigDecimal> implements BigDecimalLiteral {

  private BigDecimal value;

  public BigDecimalLiteralImpl(BigDecimal aValue, Position position) {
    super(position);
    this.value = aValue;
  }

  /**
   * Without a position, the literal is placed at PositionImpl.FIRST_POSITION.
   */
  public BigDecimalLiteralImpl(BigDecimal aValue) {
    this(aValue, PositionImpl.FIRST_POSITION);
  }

  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitBigDecimalLiteralBefore(this);
    visitor.visitBigDecimalLiteral(this);
  }

  public void setScale(int scale) {
    // BigDecimal is immutable, so the rescaled result is stored back; rounding is half-up, e.g.
    // 2.345 at scale 2 becomes 2.35 and 2.344 becomes 2.34.
    this.value = this.value.setScale(scale, BigDecimal.ROUND_HALF_UP);
  }

  // ___________________________________________________________________________

  // Properties

  public BigDecimal getValue() {
    return this.value;
  }

  // ___________________________________________________________________________

  // SQL Text

  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    // toString may use exponent notation, e.g. a value built from "1E+3" is written as 1E+3.
    strBuf.append(this.value.toString());
  }
}
