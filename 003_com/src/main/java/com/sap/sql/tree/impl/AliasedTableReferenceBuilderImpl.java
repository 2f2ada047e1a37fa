/*
 * Collects the parts of a table reference through chained setters and turns them into an
 * AliasedTableReferenceImpl on build; a TableAlias object, when set, takes precedence over a plain
 * alias name.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.builder.AliasedTableReferenceBuilder;

///////////////////////////////////////////////////////////////////////////////
//                          AliasedTableReferenceBuilderImpl

final
class AliasedTableReferenceBuilderImpl implements AliasedTableReferenceBuilder {

    private TableAlias  m_alias;
    private String      m_aliasName;
    private String      m_schemaName;
    private String      m_tableName;
    
    /**
     * The table name is the only value required up front; schema and alias stay null until set.
     */
    AliasedTableReferenceBuilderImpl(String tableName) {
        
        setTableName(tableName);
    }
    
    
    public AliasedTableReferenceBuilder setAlias(TableAlias alias) {
        m_alias  = alias;
        return(this);
    }

    public AliasedTableReferenceBuilder setAliasName(String aliasName) {
        m_aliasName = aliasName;
        return(this);
    }

    public AliasedTableReferenceBuilder setSchemaName(String schemaName) {
        m_schemaName = schemaName;
        return(this);
    }

    public AliasedTableReferenceBuilder setTableName(String tableName) {
        m_tableName = tableName;
        return(this);
    }

    public AliasedTableReferenceImpl build() {

        // When both an alias object and an alias name are set, the name is dropped, e.g. alias
        // object A plus name "x" builds a reference whose alias is A.
        if (m_alias == null) {
            return(new AliasedTableReferenceImpl(m_schemaName, m_tableName, m_aliasName));
        } else {
            return(new AliasedTableReferenceImpl(m_schemaName, m_tableName, m_alias));
        }
        
    }
}
