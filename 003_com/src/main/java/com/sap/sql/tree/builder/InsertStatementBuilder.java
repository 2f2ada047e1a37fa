package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Hint;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.Query;
import com.sap.sql.tree.TableReference;

public interface InsertStatementBuilder {

    /**
     * 
     * @param table
     *            the target table
     * @return this object
     */
    InsertStatementBuilder setTable(TableReference table);

    /**
     * Columns to fill; their order must match the order of values in the query.
     */
    InsertStatementBuilder setColumns(ColumnReference... columns);

    /**
     * 
     * @param values
     *            the values to insert
     * @return this object
     */
    InsertStatementBuilder setValues(Query values);

    /**
     * Optimizer hints are attached in the order given.
     */
    InsertStatementBuilder setHints(Hint... optimizerHints);

    InsertStatement build();
}
