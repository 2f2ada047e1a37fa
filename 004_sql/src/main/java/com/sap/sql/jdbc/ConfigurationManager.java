package com.sap.sql.jdbc;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Supplies per-schema and per-data-source settings to ContextFactory.mergeProperties, which calls
 * it only on a cache miss and only for registered data sources; a null result leaves the cached
 * level equal to its parent.
 */
public interface ConfigurationManager {
  /**
   * Retrieve the property configuration of a schema.
   * 
   * @param schemaID
   *          identifier of a schema
   * @return the property configuration of a schema.
   * @throws SQLException should contain a detailed message about the error case
   */
  Properties syncSchema(String schemaID) throws SQLException;

  /**
   * Retrieve the property configuration of a datasource, which belongs to a schema.
   * 
   * @param schemaID
   *          identifier of a schema
   * @param dataSourceID
   *          identifier of a dataSource
   * @return the property configuration of a datasource, which belongs to a schema
   * @throws SQLException should contain a detailed message about the error case
   */
  Properties syncDataSource(String schemaID, String dataSourceID) throws SQLException;

}
