/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.sap.sql.sqlparser;

class CheckTypeVisitorClosure {
}
