/*
 * Fluent builder for a column reference tied to an aliased table; each setter returns the builder,
 * so calls chain before build.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.impl.AliasedColumnReference;
import com.sap.sql.tree.impl.AliasedTableReferenceImpl;

public interface AliasedColumnReferenceBuilder {
   AliasedColumnReferenceBuilder setTokenPosition(Position tokenPosition);
   AliasedColumnReferenceBuilder setColumnName(String columnName);
   AliasedColumnReferenceBuilder setTable(AliasedTableReferenceImpl table);
   AliasedColumnReference build();
}
