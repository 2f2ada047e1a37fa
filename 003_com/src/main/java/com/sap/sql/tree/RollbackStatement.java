/*
 * Marker type for a ROLLBACK statement; it adds no members to SQLStatement.
 */
package com.sap.sql.tree;

public interface RollbackStatement extends SQLStatement {
}
