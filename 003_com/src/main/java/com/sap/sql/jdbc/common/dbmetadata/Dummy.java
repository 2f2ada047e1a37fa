package com.sap.sql.jdbc.common.dbmetadata;

/**
 * Placeholder row type for result sets that get no rows.
 */
public interface Dummy {
  
}
