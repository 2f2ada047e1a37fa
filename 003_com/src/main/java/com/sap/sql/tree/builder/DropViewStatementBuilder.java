/*
 * Builds a drop-view statement; the view is passed as a TableReference.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.DropViewStatement;
import com.sap.sql.tree.TableReference;

public interface DropViewStatementBuilder {
    DropViewStatementBuilder setView(TableReference view);
    DropViewStatement build();
}
