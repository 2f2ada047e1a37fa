package com.sap.sql.catalog.ntab;

/** The NametabField class is just a Data-Transfer-Class between the native Function and 
 * the JAVA Program. It contains a table field
 */
class NametabField {
	/**
	 * These fields are filled by the native getFields call, not by Java code.
	 */
	private String fieldName;
	private int fieldType;
	/**
	 * Passed to NametabColumnData as the ABAP length.
	 */
	private int dbLength;
    /**
     * The number of bytes that are necessary to hold this field in the
     * database.
     */
	private int dbLength2;
    /**
     * The displacement from the start of the key to this field in the
     * RTE runtime table buffer.
     */
	private int displacement;
    /**
     * The sequence number of this field in the SAP database.
     */
	private int dbtabpos;
	private int decimals;
	/**
	 * Used as the size of DECIMAL columns.
	 */
	private int digits;
	private boolean isNullable;

  /**
   * @return the digits
   */
  public int getDigits() {
    return digits;
  }

  /**
   * @return the fieldName
   */
  public String getFieldName() {
    return fieldName;
  }

  /**
   * @return the fieldType
   */
  public int getFieldType() {
    return fieldType;
  }

  /**
   * @return the dbLength
   */
  public int getDbLength() {
    return dbLength;
  }

  /**
   * @return the dbLength2
   */
  public int getDbLength2() {
    return dbLength2;
  }

  /**
   * @return the displacement
   */
  public int getDisplacement() {
    return displacement;
  }

  /**
   * @return the dbtabpos
   */
  public int getDbtabpos() {
    return dbtabpos;
  }

  /**
   * @return the decimals
   */
  public int getDecimals() {
    return decimals;
  }

  /**
   * @return the isNullable
   */
  public boolean isNullable() {
    return isNullable;
  }

}
