/*
 * Fluent builder for table references that takes only the table name up front; schema, alias and
 * token position stay null unless set. build creates a new TableReferenceImpl on each call and
 * passes the values in schema, table, alias, position order.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.builder.TableReferenceBuilder;

@SuppressWarnings("javadoc")
final class TableReferenceBuilderImpl implements TableReferenceBuilder
{
    private Position m_position;
    private String m_aliasName;
    private String m_schemaName;
    private String m_tableName;

    TableReferenceBuilderImpl(String tableName)
    {
        setTableName(tableName);
    }

    @Override
    public TableReferenceBuilder setTokenPosition(Position position)
    {
        m_position = position;
        return this;
    }

    @Override
    public TableReferenceBuilder setAliasName(String aliasName)
    {
        m_aliasName = aliasName;
        return this;
    }

    @Override
    public TableReferenceBuilder setSchemaName(String schemaName)
    {
        m_schemaName = schemaName;
        return this;
    }

    @Override
    public TableReferenceBuilder setTableName(String tableName)
    {
        m_tableName = tableName;
        return this;
    }

    @Override
    public TableReference build()
    {
        return new TableReferenceImpl(m_schemaName, m_tableName, m_aliasName, m_position);
    }
}
