package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.ReferentialConstraintDefinition;

/**
 * Fluent Builder for a 'ReferentialConstraintDefinition'.
 *
 * @see ReferentialConstraintDefinition
 */
public interface ReferentialConstraintDefinitionBuilder {

  /**
   * Sets the token position for the referential constraint definition.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  ReferentialConstraintDefinitionBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the constraint name.
   *
   * @param constraintName the constraint name to set
   * @return a reference to the builder
   */
  ReferentialConstraintDefinitionBuilder setConstraintName(final String constraintName);


  /**
   * Sets the name referenced table.
   *
   * @param referencedTableName the name of the referenced table
   * @return a reference to the builder
   */
  ReferentialConstraintDefinitionBuilder setReferencedTableName(final String referencedTableName);



  /**
   * Sets the list of column names.
   *
   * @param columnNames the list of column names
   * @return a reference to the builder
   */
  ReferentialConstraintDefinitionBuilder setColumnNames(
      final String... columnNames);


  /**
   * Sets the list of column names of the referenced table.
   *
   * @param referencedColumnNames the list of columns of the referenced table.
   * @return a reference to the builder
   */
  ReferentialConstraintDefinitionBuilder setReferencedColumnNames(
      final String... referencedColumnNames);

  /**
   * builds the referential constraint definition.
   *
   * @return the new referential constraint definition
   */
  ReferentialConstraintDefinition build();
}
