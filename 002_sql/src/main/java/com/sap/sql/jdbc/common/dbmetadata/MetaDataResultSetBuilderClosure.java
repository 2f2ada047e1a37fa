/*
 * Declares an empty, package-private class with no members or behavior.
 */
package com.sap.sql.jdbc.common.dbmetadata;

class MetaDataResultSetBuilderClosure {
}
