/*
 * Describes one column: its name, lengths, offsets, LOB index and type codes. The type is set in
 * one of two ways. setJdbcType derives the ABAP and database codes through Helper. setDdicType
 * forces DECIMAL and a decimal-float ABAP type. Whichever of the two runs last decides the three
 * type codes, but only setDdicType touches isDecFloat.
 */
package com.sap.sql.jdbc.rsql;

import java.sql.Types;

import com.sap.tc.logging.Location;

class FieldParm {

	private String columnName;
	private int columnLength;
	private int jdbcType;
	private short abapType;
	private short dbType;
	private short decimalCount;
	private int workareaOffset;
	private int nametabOffset;
    private short lobIndex;           //lob data
	
	private boolean isShortString = false;
	private boolean isDecFloat = false;
	
	private static final Location TRACE = Location.getLocation(FieldParm.class);	
	
	protected void setColumnName(String colName) {
		columnName = colName;
	}
	protected void setColumnLength(int colLength) {
		columnLength = colLength;
	}
	/**
	 * For VARCHAR, isShortString selects the string codes, and isLikeCondition keeps the plain
	 * character ABAP type. For SMALLINT, isInt1 selects the 1-byte DB code.
	 */
	protected void setJdbcType(int jdbcType, boolean isShortString, boolean isInt1, boolean isLikeCondition) {
		this.jdbcType = jdbcType;
		abapType = Helper.convertToAbapType(jdbcType, isShortString, isLikeCondition);
		dbType = Helper.convertToDBType(jdbcType, isShortString, isInt1);
		this.isShortString = isShortString;
	}
	/**
	 * The DDIC code itself becomes the DB type. A code that is not a decimal float makes Helper
	 * throw, but only after isDecFloat and jdbcType have already been set.
	 */
	protected void setDdicType(short ddicType) {
		isDecFloat = true;
		jdbcType = Types.DECIMAL;
		abapType = Helper.convertToDecFloatAbapType(ddicType);
		dbType = ddicType;
	}
	protected void setDecimalCount(short decCount) {
		decimalCount = decCount;
	}
	protected void setWorkAreaOffset(int waOffset) {
		workareaOffset = waOffset;
	}
	protected void setNametabOffset(int nametabOffset) {
		this.nametabOffset = nametabOffset;
	}
	protected void setLobIndex(short lobIndex) {
		this.lobIndex = lobIndex;
	}
	protected int getColumnLength() {
		return columnLength;
	}
	protected int getJdbcType() {
		return jdbcType; 
	}
	protected short getDecimalCount() {
		return decimalCount; 
	}
	protected int getWorkareaOffset() {
		return workareaOffset; 
	}
	protected short getLobIndex() {
		return lobIndex; 
	}
	protected boolean isShortString() {
		return isShortString;
	}
	protected boolean isDecFloat() {
		return isDecFloat;
	}
	
	/**
	 * Each line is prefixed with text and position i; jdbcType, isShortString, isDecFloat and
	 * lobIndex are not printed.
	 */
	protected void traceFieldParm(int i, String text) {
		TRACE.debugT(text+"["+i+"].Name: "+columnName);
		TRACE.debugT(text+"["+i+"].Length: "+columnLength);
		TRACE.debugT(text+"["+i+"].AbapType: "+abapType);
		TRACE.debugT(text+"["+i+"].DBType: "+dbType);
		TRACE.debugT(text+"["+i+"].DecCnt: "+decimalCount);
		TRACE.debugT(text+"["+i+"].WAOffset: "+workareaOffset);
		TRACE.debugT(text+"["+i+"].NametabOffset: "+nametabOffset);
	}
}
