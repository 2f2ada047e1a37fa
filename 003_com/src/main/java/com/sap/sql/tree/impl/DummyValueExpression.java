/*
 * A placeholder value expression whose visit and text output both throw IllegalStateException.
 * This makes any tree that still holds it fail when it is walked or rendered.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.SQLVisitor;

/**
 *
 * A dummy value expression that is not allowed to be accepted.
 */
public class DummyValueExpression extends ValueExpressionImpl {

    public DummyValueExpression(final Position position) {
        super(position);
    }

    /**
     * Passes a null position to the superclass.
     */
    public DummyValueExpression() {
        super(null);
    }

    @Override
    public void accept(final SQLVisitor v) {
        throw new IllegalStateException("the tree contains a dummy value expression");
    }

    @Override
    void toSqlTxt(final SqlTextExpert expert, final StringBuilder strBuf) {
        throw new IllegalStateException("the tree contains a dummy value expression");
    }
}
