package com.sap.sql.tree;

/**
 * A foreign key constraint. The referencing column names and the referenced column names
 * correspond to each other by position in their arrays.
 */
public interface ReferentialConstraintDefinition extends TableConstraint{

	/**
	 * Gets the names of the columns of the referencing table
	 * @return the names of the columns of the referencing table
	 */
	public String[] getColumnNames();

	/**
	 * Gets the names of the columns of the referenced table
	 * @return the names of the columns of the referenced table
	 */
	public String[] getReferencedColumnNames();

	/**
	 * Gets the name of the referenced table
	 * @return the name of the referenced table
	 */
	public String getReferencedTableName();

}
