/*
 * Declares a SqlTreeBuilder with extra abstract factories for tree elements used internally:
 * aliased table and column references, table aliases with an outer-join flag, and a one-row table.
 * getInstance returns whatever InternalTreeBuilderImpl.getInstance supplies.
 */
package com.sap.sql.tree.impl;

import com.sap.sql.tree.SqlTreeBuilder;
import com.sap.sql.tree.builder.AliasedColumnReferenceBuilder;
import com.sap.sql.tree.builder.AliasedTableReferenceBuilder;
import com.sap.sql.tree.builder.OneRowTableBuilder;
import com.sap.sql.tree.builder.TableAliasBuilder;

/**
 * Tree builder with additional factory methods for internally used
 * parse tree elements.
 */
public abstract class InternalTreeBuilder extends SqlTreeBuilder {

  public static InternalTreeBuilder getInstance() {
    return InternalTreeBuilderImpl.getInstance();
  }

  public abstract AliasedTableReferenceBuilder createAliasedTableReference(String name);

  public abstract TableAliasBuilder createTableAlias(String tableName, String alias, boolean outerJoin);

  public abstract AliasedColumnReferenceBuilder createAliasedColumnReference(String name);

  public abstract OneRowTableBuilder createOneRowTable();

}
