/*
 * Marker interface for generated expressions; declares nothing beyond what Streamable requires.
 */
package com.sap.sql.sqlj.codegen.engine;

public interface Expression extends Streamable {
}
