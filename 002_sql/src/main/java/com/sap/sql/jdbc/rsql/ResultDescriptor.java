package com.sap.sql.jdbc.rsql;

import com.sap.sql.catalog.ntab.NametabColumnData;

/**
 * Contains the column descriptions.
 */
public class ResultDescriptor {
  
  private String columnName;
  private int columnLength; // length of field
  private int jdbcType;
  private short ddicType;
  private boolean isShortString = false;
  private boolean isInt1 = false;
  private boolean isDecFloat = false;
  private short decimalCount; // number of decimal digits behind comma
  private int nametabOffset;

  /**
   * Creates an empty ResultDescriptor.
   */
  public ResultDescriptor(){}

  /**
   * Sets a Descriptor from a NametabColumnData object.
   * @param colRef a NametabColumnData object
   */
  public void setNametabColumnRef(NametabColumnData colRef) {
    this.columnName = colRef.getName();    
    // Size is narrowed to int; DECFLOAT columns overwrite it below.
    this.columnLength = (int) colRef.getSize();
    this.jdbcType = colRef.getJdbcType();
    this.ddicType = colRef.getDDICType();
    this.decimalCount = (short) colRef.getDecimals();
    this.nametabOffset = (int) colRef.getOffset();
    this.isInt1 = colRef.isInt1();
    this.isShortString = colRef.isShortString();
    // Derived from the DDIC type rather than taken from the column data.
    this.isDecFloat = Helper.isDecFloat(ddicType);
    
    if (this.isDecFloat) {
        // decfloat columns use the ABAP length instead of the size
        this.columnLength = (int) colRef.getAbapLength(); 
    }
  }

  /**
   * Returns the column name.
   * @return String column name
   */
  protected String getColumnName() {
    return columnName;
  }
  
  /**
   * Returns the column length.
   * @return int column length
   */
  protected int getColumnLength() {
    return columnLength;
  }

  /**
   * Returns the columnlength in Bytes (shortstring)
   * @return int ColumnLength in Bytes
   */
  protected int getColumnLengthB() {
    // Byte length depends on type, int1 and DECFLOAT flags, so it can differ from getColumnLength.
    return Helper.getColumnLengthB(this.jdbcType, this.columnLength,
        this.isInt1, this.isDecFloat);
  }

  /**
   * Returns the column length of the workarea.
   * @return int ColumnLength of the workarea
   */
  protected int getWorkAreaColumnLength() {
    // Width reserved per value in the value list; SearchCondition uses it to advance offsets.
    return Helper.getWorkAreaColumnLength(this.jdbcType, this.columnLength,
                                     this.isShortString, this.isDecFloat);
  }

  /**
   * Returns the jdbcType.
   * @return int jdbcType
   */
  protected int getJdbcType() {
    return jdbcType;
  }
  
  /**
   * Returns the ddic-type.
   * @return short ddic-type
   */
  protected short getDdicType() {
    return this.ddicType;
  }
  
  /**
   * Returns if column is shortstring
   * @return boolean
   */
  protected boolean isShortString() {
    return isShortString;
  }

  /**
   * Returns if column is a decfloat
   * @return boolean
   */
  protected boolean isDecFloat() {
    return isDecFloat;
  }

  /**
   * Returns if column is an int1
   * @return boolean
   */
  protected boolean isInt1() {
    return isInt1;
  }
  
  /**
   * Returns the number of decimals of the column.
   * @return short decimal count
   */
  protected short getDecimalCount() {
    return decimalCount;
  }
  
  /**
   * Returns the offset in the workarea.
   * @return int offset in the workarea 
   */
  protected int getNametabOffset() {
    return nametabOffset;
  }
}
