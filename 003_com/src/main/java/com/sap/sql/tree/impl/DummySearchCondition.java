/*
 * A placeholder search condition held as a single shared instance. Visiting it, turning it into
 * text or evaluating it all throw IllegalStateException, so any tree that still contains it fails
 * as soon as it is walked, rendered or evaluated.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.SQLVisitor;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A dummy search condition that is not allowed to be evaluated and not allowed
 * to be accepted.
 */
public class DummySearchCondition extends SearchConditionImpl {

    /**
     * The private constructor means INSTANCE is the only object of this class.
     */
    private DummySearchCondition() {};

    /**
     * Throws instead of calling back, so a visitor never sees this node.
     */
    public void accept(final SQLVisitor v) {
        throw new IllegalStateException("the tree contains a dummy search condition");
    }

    @Override
    void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
        throw new IllegalStateException("the tree contains a dummy search condition");
    }

    /**
     * @throws IllegalStateException
     */
    @Override
    public boolean evaluate(HostVariableValues values, ResultSet rs) throws SQLException {
        throw new IllegalStateException("the tree contains a dummy search condition");
    }

    /**
     * Created once when the class is initialised. getInstance returns this same object on every
     * call.
     */
    private static final DummySearchCondition INSTANCE = new DummySearchCondition();

    public static DummySearchCondition getInstance() {
        return INSTANCE;
    }

}
