/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.sap.sql.jdbc.common.dbmetadata;

public class GetColumnsRow {
  
}
