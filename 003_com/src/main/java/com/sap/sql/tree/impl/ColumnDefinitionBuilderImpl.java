/*
 * Collects a column's name, JDBC type, precision, scale, default literal, NOT NULL flag and token
 * position. build turns the current values into a ColumnDefinitionImpl. Name and type are required
 * by the constructor, and the other values are optional setters that return the builder for
 * chaining.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.ColumnDefinition;
import com.sap.sql.tree.Literal;
import com.sap.sql.tree.Position;
import com.sap.sql.tree.builder.ColumnDefinitionBuilder;

/**
 * Default implementation of ColumnDefinitionBuilder.
 */
final class ColumnDefinitionBuilderImpl implements ColumnDefinitionBuilder {

    private String m_name;
    private int m_jdbcType;
    /**
     * -1 marks precision and scale as not set. The values are passed unchanged to
     * ColumnDefinitionImpl and from there to the expert's columnType.
     */
    private int m_precision = -1;
    private int m_scale = -1;
    private LiteralImpl m_default;
    private boolean m_notNull;
    private Position m_position;

    // constructors

    ColumnDefinitionBuilderImpl(String columnName, int jdbcType) {
        super();
        setColumnName(columnName);
        setJdbcType(jdbcType);
    }

    public ColumnDefinitionBuilder setColumnName(String columnName) {
        // Null names are rejected both from the constructor and from later calls, so build always
        // has a name.
        if (null == columnName) {
            throw new IllegalArgumentException("columnName must not be null.");
        }
        this.m_name = columnName;

        return this;
    }
    
    public ColumnDefinitionBuilder setDefault(Literal defaultLiteral) {
      // The default must be a LiteralImpl, or the cast throws ClassCastException. Passing null
      // clears it, and the column is then written without a DEFAULT clause.
      this.m_default = (LiteralImpl) defaultLiteral;
      return this;
    }

    public ColumnDefinitionBuilder setJdbcType(int jdbcType) {
        m_jdbcType = jdbcType;
        return this;
    }

    public ColumnDefinitionBuilder setNotNull(boolean isNotNull) {
        this.m_notNull = isNotNull;
        return this;
    }

    public ColumnDefinitionBuilder setPrecision(int precision) {
        this.m_precision = precision;
        return this;
    }

    public ColumnDefinitionBuilder setScale(int scale) {
        this.m_scale = scale;
        return this;
    }


    public ColumnDefinitionBuilder setTokenPosition(Position tokenPos) {
        m_position = tokenPos;
        return this;
    }

    /**
     * Each call returns a new definition built from the current values, so the builder can be
     * changed and reused afterwards.
     */
    public ColumnDefinition build() {
        return new ColumnDefinitionImpl(m_name,
                                        m_jdbcType,
                                        m_precision,
                                        m_scale,
                                        m_default,
                                        m_notNull,
                                        m_position);
    }

}
