/*
 * Holds a float literal and writes it with Float.toString, so 1.5f renders as 1.5 and 1e10f as
 * 1.0E10.
 */
package com.sap.sql.tree;

public class FloatLiteral extends Literal {
    private final float        value;

    public FloatLiteral(float aValue)
    {
      // Without a position the literal is placed at PositionImpl.FIRST_POSITION.
      this(aValue,PositionImpl.FIRST_POSITION) ;
    }

    public FloatLiteral(float aValue, Position position)
    {
      super(position) ;
      this.value = aValue;
    }

    public void accept(SQLVisitor visitor) {
      visitor.visitFloatLiteralBefore(this);
      visitor.visitFloatLiteral(this);
    }

    public float getValue() {
        return value;
    }

    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf)
    {
      strBuf.append(Float.toString(value)) ;
    }
}
