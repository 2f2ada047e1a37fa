/*
 * Marker type for a COMMIT statement; it adds no members to SQLStatement.
 */
package com.sap.sql.tree;

public interface CommitStatement extends SQLStatement {
}
