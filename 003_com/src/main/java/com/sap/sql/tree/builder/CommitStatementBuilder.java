/*
 * Builder without settings; calling build alone produces the commit statement node.
 */
package com.sap.sql.tree.builder;

import com.sap.sql.tree.CommitStatement;

public interface CommitStatementBuilder {

    CommitStatement build();
}
