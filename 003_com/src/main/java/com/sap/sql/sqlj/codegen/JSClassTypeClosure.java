/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.sap.sql.sqlj.codegen;

class JSClassTypeClosure {
}
