package com.sap.sql.tree.impl;

import com.sap.sql.tree.DataManipulationStatement;

/**
 * Root class for DML statement interface implementations.
 */
public abstract class DataManipulationStatementImpl
    extends SQLStatementImpl
    implements DataManipulationStatement {

    /**
     * Final, so the target table is fixed when the statement is constructed.
     */
    private final TableReferenceImpl table;

    /**
     * Constructor.
     *
     * @param aTable The table, to which the statement is applied.
     */
    DataManipulationStatementImpl(TableReferenceImpl aTable) {
        table = aTable;
    }

    public final TableReferenceImpl getTable() {
        return table;
    }
}
