package com.sap.sql.tree.builder;

import com.sap.sql.tree.SelectSublist;
import com.sap.sql.tree.TableReference;
import com.sap.sql.tree.ValueExpression;

/**
 * Fluent Builder for a 'SelectSublist'.
 *
 * @see SelectSublist
 */
public interface SelectSublistBuilder {

  /**
   * Sets the value of the select sublist.
   *
   * @param value to be set
   * @return a reference to the builder with the value set
   */
  SelectSublistBuilder setValue(final ValueExpression value);

  /**
   * Sets the alias name of the select sublist.
   *
   * @param aliasName for the sublist
   * @return a reference to the builder with the alias name set
   */
  SelectSublistBuilder setAliasName(final String aliasName);

  /**
   * Sets the table reference of the select sublist.
   *
   * @param tableReference for the sublist
   * @return a reference to the builder with the table reference set
   */
  SelectSublistBuilder setTableReference(final TableReference tableReference);

  /**
   * builds the SelectSublist.
   *
   * @return the new select sublist
   */
  SelectSublist build();
}
