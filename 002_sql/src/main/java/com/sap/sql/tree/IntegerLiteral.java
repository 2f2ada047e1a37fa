/*
 * Parses the literal's text once at construction and stores it in the smallest of Short, Integer,
 * Long or BigInteger that can hold it. Rendering is left to the expert.
 */
package com.sap.sql.tree;

import java.math.BigInteger;

public class IntegerLiteral extends Literal {

  private final Number value;

  public IntegerLiteral( String literal, Position position ) {
      super(position);
      BigInteger bigValue = new BigInteger(literal);
      // "32767" has bitLength 15, so 16 selects Short, while "32768" has 16, so 17 selects
      // Integer. Text that is not an integer makes BigInteger throw NumberFormatException.
      int bitLength = bigValue.bitLength() + 1; // + 1 for the sign bit
      if ( bitLength <= 16 ) {
        this.value = new Short(literal);
      } else if ( bitLength <= 32 ) {
        this.value = new Integer(literal);
      } else if ( bitLength <= 64 ) {
        this.value = new Long(literal);
      } else {
        this.value = bigValue;
      }
  }

  public IntegerLiteral( String literal ) {
    this(literal, PositionImpl.FIRST_POSITION);
  }

  public void accept( SQLVisitor visitor ) {
    visitor.visitIntegerLiteralBefore(this);
    visitor.visitIntegerLiteral(this);
  }

  public Number getValue() {
    return this.value;
  }

  void toSqlTxt( SqlTextExpert expert, StringBuilder strBuf ) {
    expert.integerLiteralToText(this, strBuf);
  }

}
