/*
 * Marker interface grouping body declarations; it adds no members beyond Streamable.
 */
package com.sap.sql.sqlj.codegen.engine;

public interface BodyDecl extends Streamable {
}
