/*
 * Stand-in for the persistence service's O/R mapping model: a database column, with the state
 * field it holds (if any).
 */
package com.sap.engine.services.orpersistence.model.ormappingmodel;

public class Column {

	private final String columnName;
	private final int jdbcType;
	private final SinglePersistentField singlePersistentField;

	/**
	 * @param jdbcType a java.sql.Types code
	 * @param singlePersistentField the field mapped to the column, or null (a discriminator column)
	 */
	public Column(String columnName, int jdbcType, SinglePersistentField singlePersistentField) {
		this.columnName = columnName;
		this.jdbcType = jdbcType;
		this.singlePersistentField = singlePersistentField;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getJdbcType() {
		return jdbcType;
	}

	public SinglePersistentField getSinglePersistentField() {
		return singlePersistentField;
	}

	public String toString() {
		return columnName;
	}
}
