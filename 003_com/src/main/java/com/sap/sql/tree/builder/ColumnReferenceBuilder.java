/*
 * Fluent builder for a column reference given by a column name, a table name and the token's
 * source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Position;

/**
 * The builder for a column reference.
 */
public interface ColumnReferenceBuilder {

    ColumnReferenceBuilder setTokenPosition(Position tokenPosition);

    ColumnReferenceBuilder setColumnName(String columnName);

    ColumnReferenceBuilder setTableName(String tableName);

    ColumnReference build();
}
