/*
 * Declares a package-private interface with no members, visible only within this package.
 */
package com.sap.sql.sqlj.semantics;

interface AAAindex {
}
