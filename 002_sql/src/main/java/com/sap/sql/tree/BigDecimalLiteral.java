package com.sap.sql.tree;

import java.math.BigDecimal;

/**
 * <p>
 * Any number literal with a precision/scale that can be represented 
 * within the internal <code>BigDecimal</code> format - without it's string representation
 * pointed up.
 * </p>
 *
 */
public class BigDecimalLiteral extends Literal {
    private BigDecimal value;

    public BigDecimalLiteral(
      final BigDecimal aValue,
      final Position position) {
        super(position);
        value = aValue;
    }

    public BigDecimalLiteral(final BigDecimal aValue) {
        this(aValue, PositionImpl.FIRST_POSITION);
    }

    public void accept(final SQLVisitor visitor) {
        visitor.visitBigDecimalLiteralBefore(this);
        visitor.visitBigDecimalLiteral(this);
    }

    public void setScale(final int scale) {
       // BigDecimal is immutable, so the rounded copy replaces the stored value. Rounding is half
       // up, so 2.345 at scale 2 becomes 2.35, and raising the scale pads with zeros.
       value = value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getValue() {
        return value;
    }

    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
        // BigDecimal.toString may use exponent notation, for example 1E+3 for a value with scale
        // -3.
        strBuf.append(value.toString());
    }

}
