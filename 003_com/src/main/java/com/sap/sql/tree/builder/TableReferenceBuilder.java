package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.TableReference;

/**
 * Fluent Builder for a 'TableReference'.
 *
 * @see TableReference
 */
public interface TableReferenceBuilder {

  /**
   * Sets the token position for the table reference.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  TableReferenceBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the name of the table.
   * 
   * @param tableName the name of the table.
   * @return a reference to the builder
   */
  TableReferenceBuilder setTableName(String tableName);

  /**
   * Sets the name of the schema.
   * 
   * @param schemaName the name of the schema.
   * @return a reference to the builder
   */
  TableReferenceBuilder setSchemaName(String schemaName);

  /**
   * Sets the name of the alias.
   * 
   * @param aliasName the name of the alias.
   * @return a reference to the builder
   */
  TableReferenceBuilder setAliasName(String aliasName);


  /**
   * builds the table reference.
   * 
   * @return the new table reference
   */
  TableReference build();
}
