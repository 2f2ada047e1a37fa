package com.sap.sql.catalog;

import com.sap.sql.types.CommonTypes;

/**
 * Collects the description of one column for {@link TableFactory}. Columns are nullable, have no
 * default, size and decimals 0 and are no key column until set otherwise; a String default is
 * parsed by JDBC type when the table is built.
 */
public class ColumnFactory {
    private final String name;
    private final int jdbcType;
    private boolean nullable = true;
    private boolean primaryKey = false;
    /**
     * 0 means no size was given. Sizes and decimals are stored without any range check.
     */
    private long size = 0;
    private int decimals = 0;
    private Object defaultValue = null;

    public ColumnFactory(String name, int jdbcType) {
        this.name = name;
        this.jdbcType = jdbcType;
    }

    /**
     * Setters return this so one column can be described in a single chained call.
     */
    public ColumnFactory setNullable(boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    public ColumnFactory setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
        return this;
    }

    public ColumnFactory setSize(long size) {
        this.size = size;
        return this;
    }

    public ColumnFactory setDecimals(int decimals) {
        this.decimals = decimals;
        return this;
    }

    /**
     * Any object is accepted, and null means no default. Nothing here checks the value against
     * jdbcType.
     */
    public ColumnFactory setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public int getJdbcType() {
        return this.jdbcType;
    }

    /**
     * Looked up from the type code on each call.
     */
    public String getTypeName() {
        return CommonTypes.getJdbcTypeName(this.jdbcType);
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public boolean isPrimaryKey() {
        return this.primaryKey;
    }

    public long getSize() {
        return this.size;
    }

    public int getDecimals() {
        return this.decimals;
    }

    public Object getDefaultValue() {
        return this.defaultValue;
    }
}
