/*
 * Mutable holder for one bound value: the value object, an SQL type code, a maximum length, an
 * optional column name and optional catalog column data. The constructors fill the first three or
 * four fields. The other fields stay null or 0 until set, and each getter returns exactly what was
 * last stored.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.catalog.ntab.NametabColumnData;

public class DBSLHostVariable {

	private Object value;
	private int sqlType;
	private long maxlength;
	private String columnName;
	private NametabColumnData columnData;
	
	/**
	 * Leaves every reference null and the type code and maximum length at 0.
	 */
	public DBSLHostVariable() {
	}
	
	public DBSLHostVariable(Object value,int sqlType,long maxlength) {
		this.value = value;
		this.sqlType = sqlType;
		this.maxlength = maxlength;
	}
	
	public DBSLHostVariable(Object value,int sqlType,long maxlength,String columnName) {
		this.value = value;
		this.sqlType = sqlType;
		this.maxlength = maxlength;
		this.columnName = columnName;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}

	public void setSQLType(int sqlType) {
		this.sqlType = sqlType;
	}
	
	public void setMaxlength(long maxlength) {
		this.maxlength = maxlength;
	}
	
	public void setColumName(String columnName) {
		this.columnName = columnName;
	}
	
	public void setNamtabColumnData(NametabColumnData columnData) {
	    this.columnData = columnData;
	}
	
	public Object getValue(){
		return value;
	}

	public int getSQLType() {
		return sqlType;
	}
	
	public long getMaxlength() {
		return maxlength;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public NametabColumnData getNametabColumnData() {
	    return columnData;
	}

}
