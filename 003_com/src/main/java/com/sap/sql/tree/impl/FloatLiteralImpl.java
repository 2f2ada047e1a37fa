/*
 * An immutable float literal with a token position. A visit gives a before-callback followed by an
 * after-callback, and the SQL text is the value as written by Float.toString.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.FloatLiteral;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.PositionImpl;
import com.sap.sql.tree.SQLVisitor;

/**
 * Immutable.
 */
public class FloatLiteralImpl
    extends LiteralImpl<Float>
    implements FloatLiteral
{
    private final float value;

    public FloatLiteralImpl(float aValue) {
        // Without a position argument, the literal uses PositionImpl.FIRST_POSITION.
        this(aValue, PositionImpl.FIRST_POSITION);
    }

    public FloatLiteralImpl(float aValue, Position position) {
        super(position);
    	this.value = aValue;
    }

    @Override
    public void accept(SQLVisitor visitor) {
        visitor.visitFloatLiteralBefore(this);
        visitor.visitFloatLiteral(this);
    }

    public Float getValue()
    {
        // The primitive value is boxed into a Float on each call.
        return value;
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        // Float.toString decides the form. For example, 1.5f gives "1.5" and 1.0E10f gives
        // "1.0E10".
        strBuf.append(Float.toString(value));
    }
}
