package com.sap.sql.tree.builder;

import com.sap.sql.tree.Position;
import com.sap.sql.tree.UniqueConstraint;
import com.sap.sql.tree.UniqueSpecifiation;

/**
 * Fluent Builder for a 'UniqueConstraint'.
 *
 * @see UniqueConstraint
 */
public interface UniqueConstraintBuilder {

  /**
   * Sets the token position for the unique constraint.
   * 
   * @param tokenPosition the token position to set
   * @return a reference to the builder
   */
  UniqueConstraintBuilder setTokenPosition(final Position tokenPosition);


  /**
   * Sets the constraint name.
   * 
   * @param constraintName the constraint name to set
   * @return a reference to the builder
   */
  UniqueConstraintBuilder setConstraintName(final String constraintName);

  /**
   * Sets the list of column names.
   * 
   * @param columnNames the list of column names
   * @return a reference to the builder
   */
  UniqueConstraintBuilder setColumnNames(final String... columnNames);


  /**
   * Sets the UniqueSpecifiation specifying the index used for this constraint.
   * 
   * @param uniqueSpecifiation the UniqueSpecifiation specifying the index used for this constraint
   * @return a reference to the builder
   */
  UniqueConstraintBuilder setUniqueSpecifiation(final UniqueSpecifiation uniqueSpecifiation);

  /**
   * builds the unique constraint.
   * 
   * @return the new unique constraint
   */
  UniqueConstraint build();
}
