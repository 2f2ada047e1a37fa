package com.sap.sql.tree;

/**
 * This class represents a table-valued expression. Its instances
 * can be used in various contexts within an SQL statement:
 * <ul>
 * <li>as part of an INSERT-statement</li>
 * <li>to provide some temporary table within a SELECT-statement</li>
 * </ul>
 * This is achieved by including multiple row values. Each of them is
 * represented by an instance of <code>RowValue</code>.
 * @see RowValue
 */
public class TableValue extends Query {

  // instance variables

  /**
   * The list of row values. Must not be <em>null</em>, must not contain any null values.
   */
  private RowValue[] rowValues;

  // constructors

  /**
   * Constructs a table value expression for the given
   * list of row values. All row values in the list
   * must represent a different row containing values for
   * all columns of the target table.
   *
   * @param aRowValueList A non-empty list of row values. Must not be
   * <em>null</em>.
   * @param aPosition Position in the source. May be <em>null</em>.
   * @see RowValueElementList
   */
  public TableValue(RowValue[] aRowValueList, Position aPosition) {
    // The array is stored as given, so later changes by the caller show through here.
    super(aPosition);
    rowValues = aRowValueList;
  }

  /**
   * Constructs a table value expression for the given
   * list of row values. All row values in the list
   * must represent a different row.
   *
   * @param aRowValueList A non-empty list of row values. Must not be
   * <em>null</em>.
   */
  public TableValue(RowValue[] aRowValueList) {
    this(aRowValueList, null);
  }

  /**
   * Constructs a table value expression for only 
   * one @see(RowValueElementList)
   *
   * @param aRowValueElementList
   */
  public TableValue(RowValueElementList aRowValueElementList) {
    // A single row list is wrapped in a one-element array.
    this(new RowValue[]{aRowValueElementList}, null);
  }

  /**
   * Constructs a table value expression for a single row built
   * from the given row value elements.
   */
  public TableValue(RowValueElement[] rowValueElements) {
    this(new RowValue[]{new RowValueElementList(rowValueElements)}, null);
  }

  public void accept(SQLVisitor visitor) {
    visitor.visitTableValueBefore(this);
    // Null arrays and null entries are tolerated while visiting but not while generating SQL text.
    if (rowValues!=null) {
      for (int i=0;i<rowValues.length;i++) {
        if (rowValues[i]!=null) rowValues[i].accept(visitor);
      }
    }
    visitor.visitTableValue(this);
  }

  /**
   * Return the list of row values.
   */
  public RowValue[] getRowValues() {
    return rowValues;
  }

  /**
   * Set the list of row values.
   *
   * @param rvel
   */
  public void setRowValues( RowValueElementList rvel){
    // Replaces any existing rows with exactly one row.
    rowValues = new RowValue[]{rvel};
  }


  void toSqlTxt(SqlTextExpert expert, StringBuilder strBuf) {
    strBuf.append("VALUES ");
    // The simpler form (RowValueElementList) is treated specially to have a nested representation.
    // We have to handle this for all row value elements in this list.
    toSqlTxtAsList(rowValues[0],expert,strBuf);
    for (int set_i=1; set_i<rowValues.length; set_i++) {
      // Rows are comma-separated, e.g. "VALUES ( 1) , ( 2) ".
      strBuf.append(", ");
      toSqlTxtAsList(rowValues[set_i],expert,strBuf);
    }
  }

  private void toSqlTxtAsList(RowValue value, SqlTextExpert expert, StringBuilder strBuf) {
    // Single elements are wrapped in parentheses so each one forms its own row; row lists write
    // their own text.
    if (value instanceof RowValueElement) {
      strBuf.append("( ");
    }
    value.toSqlTxt(expert, strBuf);
    if (value instanceof RowValueElement) {
      strBuf.append(") ");
    }
  }
}
