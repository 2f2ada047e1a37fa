/*
 * Collects an alias, a schema name and a table name through chained setters, then builds the
 * concrete aliased table reference.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.impl.AliasedTableReferenceImpl;
import com.sap.sql.tree.impl.TableAlias;

/**
 * The builder for a <code>AliasedTableReferenceImpl</code>.
 */
public interface AliasedTableReferenceBuilder {

    /**
     * Takes the alias as a TableAlias object, while setAliasName takes it as a plain string.
     */
    AliasedTableReferenceBuilder setAlias(TableAlias alias);

    AliasedTableReferenceBuilder setAliasName(String aliasName);

    AliasedTableReferenceBuilder setSchemaName(String schemaName);

    AliasedTableReferenceBuilder setTableName(String tableName);
    
    AliasedTableReferenceImpl build();
}
