/*
 * Declares an empty class visible only within the com.sap.sql.jdbc.common package.
 */
package com.sap.sql.jdbc.common;

class CommonPreparedStatementClosure {}
