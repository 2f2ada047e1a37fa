/*
 * A deprecated interface with no members, so implementing it adds no methods and no behavior.
 */
package com.sap.sql.tree;

@Deprecated
public interface SqlTextExpert
{
}
