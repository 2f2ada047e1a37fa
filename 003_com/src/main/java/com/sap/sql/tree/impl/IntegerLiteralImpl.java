/*
 * Holds an integer SQL literal as the narrowest of Short, Integer, Long or BigInteger that fits
 * its decimal text, and renders it through the SqlTextExpert.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.IntegerLiteral;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

import java.math.BigInteger;

public class IntegerLiteralImpl extends LiteralImpl<Number> implements
    IntegerLiteral {

  private final Number value;

  public IntegerLiteralImpl(String literal, Position position) {
    super(position);

    // Text that is not a valid integer throws NumberFormatException here.
    BigInteger aValue = new BigInteger(literal);
    int aSize = aValue.bitLength() + 1; // +1 for the possible sign
    // The bit length leaves out the sign, hence the added one. 32767 and -32768 both have
    // bitLength 15, giving 16 and a Short. 32768 gives 17 and an Integer. Anything over 64 stays a
    // BigInteger.
    if (aSize <= 16) {
      value = new Short(literal);
    } else if (aSize <= 32) {
      value = new Integer(literal);
    } else if (aSize <= 64) {
      value = new Long(literal);
    } else {
      value = aValue;
    }
  }

  /**
   * The token position defaults to PositionImpl.FIRST_POSITION.
   */
  public IntegerLiteralImpl(String literal) {
    this(literal, PositionImpl.FIRST_POSITION);
  }

  @Override
  public void accept(SQLVisitor visitor) {
    visitor.visitIntegerLiteralBefore(this);
    visitor.visitIntegerLiteral(this);
  }

  @Override
  public Number getValue() {
    return value;
  }

  @Override
  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    expert.integerLiteralToText(this, strBuf);
  }
}
