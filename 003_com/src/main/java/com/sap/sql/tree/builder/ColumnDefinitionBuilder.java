/*
 * Fluent builder for one table column: its name, int type code, nullability, literal default,
 * precision, scale and source position.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;

public interface ColumnDefinitionBuilder {
    ColumnDefinitionBuilder setTokenPosition(Position tokenPosition);
    ColumnDefinitionBuilder setColumnName(String columnName);
    ColumnDefinitionBuilder setJdbcType(int jdbcType);
    ColumnDefinitionBuilder setNotNull(boolean notNull);
    /**
     * The default is restricted to a Literal, not an arbitrary value expression.
     */
    ColumnDefinitionBuilder setDefault(Literal defaultValue);
    ColumnDefinitionBuilder setPrecision(int precision);
    ColumnDefinitionBuilder setScale(int scale);
    ColumnDefinition build();
}
