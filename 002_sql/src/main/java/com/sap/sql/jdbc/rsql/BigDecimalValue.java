/*
 * Wraps a non-null decimal bind value with its byte length, computed as packed from a digit count
 * or given directly for decimal floats.
 */
package com.sap.sql.jdbc.rsql;

import java.math.BigDecimal;
import java.sql.Types;

public class BigDecimalValue extends ColumnValue {

	private BigDecimal value;
	private boolean isDecFloat = false;
	private int columnLengthB;
	
	public BigDecimalValue(BigDecimal value) {
		if (value==null) throw new IllegalArgumentException("Got NULL as BigDecimalValue");
		this.value = value;
	}

	/**
	 * Uses the packed-number rule in Helper, so 15 digits give 15/2+1 = 8 bytes, and isDecFloat
	 * stays false.
	 */
	protected void setBCDLengthB(int maxDigits) {
		//maxDigits are the digits, single byte can contain 2 digits
		columnLengthB = Helper.getColumnLengthB(Types.DECIMAL, maxDigits, false, false);
	}

	protected void setDecFloatLengthB(int length) {
		columnLengthB = length;
		isDecFloat = true;
	}

	protected BigDecimal getValue() {
		return value;
	}
	protected int getColumnLengthB() {
		return columnLengthB; 
	}
	protected boolean isDecFloat() {
		return isDecFloat;
	}
}
