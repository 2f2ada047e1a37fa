package com.sap.sql.tree;

/**
 * One ORDER BY item, giving a column name, a direction and an index.
 */
public interface SortSpecification extends TreeElement {
	/**
	 * getColumnName
	 * 
	 * @return java.lang.String
	 */
	public String getColumnName();

	/**
	 * isDescending
	 * 
	 * @return boolean
	 */
	public boolean isDescending();

	/**
	 * 
	 * @return int
	 */
	public int getIndex();

	/**
	 * @return the Position of the sort specification
	 */
	public Position getTokenPosition();
}
