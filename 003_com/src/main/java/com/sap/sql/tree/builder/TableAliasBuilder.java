package com.sap.sql.tree.builder;

import com.sap.sql.tree.impl.TableAlias;

/**
 * Fluent Builder for a 'TableAlias'.
 *
 * @see TableAlias
 */
public interface TableAliasBuilder {

  /**
   * Sets the alias name of the table alias.
   *
   * @param aliasName for the table alias
   * @return a reference to the builder with the alias name set
   */
  TableAliasBuilder setAliasName(final String aliasName);

  /**
   * Sets the key the table alias.
   *
   * @param key for the table alias
   * @return a reference to the builder with the key set
   */
  TableAliasBuilder setKey(final String key);

  /**
   * Sets whether the table alias is a genuine alias.
   *
   * @param genuine is the flag
   * @return a reference to the builder with the genuine set
   */
  TableAliasBuilder setGenuine(final boolean genuine);

  /**
   * builds the table alias.
   *
   * @return the new table alias
   */
  TableAlias build();
}
