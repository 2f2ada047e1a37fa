package com.sap.sql.tree.impl;

import com.sap.sql.tree.CurrentDateValueFunction;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 * Implementation of the Current Date Value Function
 */
public class CurrentDateValueFunctionImpl
    extends ValueExpressionImpl
    implements CurrentDateValueFunction {

    /**
     * Construct a new instance.
     */
    public CurrentDateValueFunctionImpl() {
        // No token position is recorded for a function created without one.
        this(null);
    }

    /**
     * Construct a new instance with the position of the token
     * within the original SQL input String.
     *
     * @param position The position of the Token within the original SQL input String.
     */
    public CurrentDateValueFunctionImpl(Position position) {
        super(position);
    }

    /*
     * Documentation is inherited.
     */
    public void accept(SQLVisitor visitor) {
        visitor.visitCurrentDateValueFunction(this);
    }

    /*
     * Documentation is inherited.
     */
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        expert.currentDateValueFunctionToText(this, strBuf);
    }

}
