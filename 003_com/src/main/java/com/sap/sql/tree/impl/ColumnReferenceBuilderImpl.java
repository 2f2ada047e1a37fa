/*
 * Collects a column name, an optional table name and a token position, and build creates a
 * ColumnReferenceImpl from them.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnReference;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.ColumnReferenceBuilder;

/**
 * Implementation of <code>ColumnReferenceBuilder</code>.
 */
final class ColumnReferenceBuilderImpl implements ColumnReferenceBuilder {

    private Position m_position;
    private String m_columnName;
    private String m_tableName;

    ColumnReferenceBuilderImpl(String columnName) {
        m_columnName = columnName;
    }

    public ColumnReferenceBuilder setTokenPosition(Position tokenPosition) {
        m_position = tokenPosition;
        return this;
    }

    public ColumnReferenceBuilder setColumnName(String columnName) {
        m_columnName = columnName;
        return this;
    }

    public ColumnReferenceBuilder setTableName(String tableName) {
        m_tableName = tableName;
        return this;
    }

    public ColumnReference build() {
        // Only the column name is required. It is checked here rather than in the setters, so a
        // null passed to the constructor or to setColumnName fails only when build is called.
        if (m_columnName==null) {
            throw new IllegalArgumentException("Column name may not be null.");
        }
        return new ColumnReferenceImpl(m_tableName, m_columnName, m_position);
    }

}
