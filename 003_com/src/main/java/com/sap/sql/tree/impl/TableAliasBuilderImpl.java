/*
 * Fluent builder for TableAlias. The constructor seeds the key, alias name and genuine flag
 * through the setters, and every build call creates a new TableAlias from the current values, with
 * the key becoming its id.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.builder.TableAliasBuilder;

@SuppressWarnings("javadoc")
final class TableAliasBuilderImpl implements TableAliasBuilder
{
    private String m_key;
    private String m_aliasName;
    private boolean m_genuine;

    TableAliasBuilderImpl(String key, String aliasName, boolean genuine)
    {
        setKey(key);
        setAliasName(aliasName);
        setGenuine(genuine);
    }

    @Override
    public TableAliasBuilder setAliasName(String aliasName)
    {
        m_aliasName = aliasName;
        return this;
    }

    @Override
    public TableAliasBuilder setKey(String key)
    {
        m_key = key;
        return this;
    }

    @Override
    public TableAliasBuilder setGenuine(boolean genuine)
    {
        m_genuine = genuine;
        return this;
    }

    @Override
    public TableAlias build()
    {
        return new TableAlias(m_key, m_aliasName, m_genuine);
    }
}
