package com.sap.sql.types;

import java.sql.SQLException;
import java.sql.Types;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

/**
 * Generic Column for result
 */
public class GenericResultColumn implements ResultDescriptor {
  private final int m_jdbcType;
  private String tableName;
  private String name;
  private String schemaName;
  private int columnIndex;
  private long size;
  private int decimals;
  private boolean nullable;
  private boolean constant;
  private Object defaultValue;
  
  /**
   * Copies every descriptor attribute except the column index, which therefore stays 0 in the
   * copy.
   */
  protected GenericResultColumn(ResultDescriptor rd) {
    m_jdbcType = rd.getJdbcType();
    tableName = rd.getTableName();
    schemaName = rd.getSchemaName();
    name = rd.getName();
    size = rd.getSize();
    decimals = rd.getDecimals();
    nullable = rd.isNullable();
    constant = rd.isConstant();
    defaultValue = rd.getDefault();
  }
  
  
  /**
   * @param aColumn
   */
  protected GenericResultColumn(Column aColumn) {
    // Takes the size from the catalog column; the two-argument form lets a caller override it.
    this(aColumn, aColumn.getSize());
  }
  
  /**
   * @param aColumn
   * @param aSize
   */
  protected GenericResultColumn(final Column aColumn, long aSize) {
    m_jdbcType = aColumn.getJdbcType();
    final Table table = aColumn.getTable();
    // A column with no owning table gets null table and schema names, not empty strings.
    if (table != null)
    {
      tableName = table.getName();
      schemaName = table.getSchemaName();
    } else {
      schemaName = null;
      tableName = null;
    }
    name = aColumn.getName();
    size = aSize;
    decimals = aColumn.getDecimals();
    nullable = aColumn.isNullable();
    // A catalog column is never a constant, whatever the source column says.
    constant = false;
    columnIndex = aColumn.getPosition();
    defaultValue = aColumn.getDefault();
  }
  
  /**
   * @param aJdbcType
   * @param aSize
   * @param aDecimals
   * @param isConstant
   */
  protected GenericResultColumn( final int aJdbcType, long aSize, int aDecimals, boolean isConstant)
  {
    // Used for computed values: the table, schema and name are null, it is not nullable, the
    // column index is 0 and there is no default value.
    m_jdbcType = aJdbcType;
    tableName = null;
    schemaName = null;
    name = null;
    size = aSize;
    decimals = aDecimals;
    nullable = false;
    constant = isConstant;
  }

  /**
   * set the name
   * @param aName
   */
  public void setName(final String aName)
  {
    // The name is the only attribute that can change after construction, for example to apply an
    // alias.
    name = aName;
  }

  public boolean isAssignableToClob() {
    return getJdbcType() == Types.CLOB;
  }
  
  public boolean isUnknown() {
    return false;
  }

  public boolean isComparableWith(ResultDescriptor other) {
    // An unknown operand, such as a parameter marker, compares with anything, so the type check is
    // skipped.
    if (other.isUnknown()) {
      return true;
    }
    return CommonTypes.isComparableWith( m_jdbcType , other.getJdbcType());
    
  }

  /**
   * The checks run from widest to narrowest: any numeric type accepts any numeric type, any
   * character type accepts any character type, and equal types always match. A CLOB target also
   * asks the source whether it fits into a CLOB.
   */
  public boolean isAssignableFrom(ResultDescriptor source) {
    if (source.isUnknown()) {
      return true;
    }
    if (isNumeric() && source.isNumeric()) return true;
    if (isCharacterLike() && source.isCharacterLike()) return true;
    if (getJdbcType() == source.getJdbcType()) return true;
    if (getJdbcType() == Types.CLOB) {
      return source.isAssignableToClob();
    }
    return false;
  }
  
  
  /**
   * @return the table name of result column
   */
  public String getTableName()
  {
    return tableName;
  }
  
  /**
   * @return the schema name of result column
   */
  public String getSchemaName()
  {
    return schemaName;
  }

  /**
   * @return the name of result column
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the column index of result column
   */
  public int getColumnIndex()
  {
    return columnIndex;
  }

  /**
   * @return the size of result column
   */
  public long getSize()
  {
    return size;
  }

  /**
   * @return the decimals of result column
   */
  public int getDecimals()
  {
    return decimals;
  }

  /**
   * @return whether table column null / not null
   */
  public boolean isNullable()
  {
    return nullable;
  }
    
  /**
   * @return whether the column is constant
   */
  public boolean isConstant()
  {
    return constant;
  }

  /**
   * @return the default value
   */
  public Object getDefault()
  {
    return defaultValue;
  }
  
  /**
   * @return true if column type is approximate numeric else false
   */
  public boolean isApproxNumeric()
  {
    return CommonTypes.isApproxNumeric( m_jdbcType);
  }

  /**
   * @return true if column type is character like else false
   */
  public boolean isCharacterLike()
  {
    return CommonTypes.isCharacterLike(m_jdbcType);
  }

  /**
   * @return true if column type is binary else false
   */
  public boolean isBinary()
  {
    return CommonTypes.isBinary( m_jdbcType);
  }

  /**
   * @return true if column type is comparable else false
   */
  public boolean isComparable()
  {
    return CommonTypes.isComparable( m_jdbcType);
  }
  
  /**
   * @return true if column type is exact numeric or approx numeric else false
   */
  public boolean isNumeric()
  {
    // Approximate numeric is checked first, so an unknown column, which reports approximate
    // numeric, always counts as numeric.
    return isApproxNumeric() || isExactNumeric();
  }
  
  /**
   * @return the jdbc type of the column type
   */
  public int getJdbcType()
  {
    return m_jdbcType;
  }

  /**
   * @return the name of the type
   */
  public String getJdbcTypeName()
  {
    return CommonTypes.getJdbcTypeName(m_jdbcType);
  }
  
  /**
   * @return true if column type is actual numeric (like integer) else false
   */
  public boolean isExactNumeric()
  {
    return CommonTypes.isExactNumeric(m_jdbcType);
  }

  /**
   * @return true if column type is supported
   */
  public boolean isSupported()
  {
    return CommonTypes.isSupported(m_jdbcType);
  }

    /**
     * namespaced type name
     * 
     * @return the type name
     */
    public String getTypeName()
    {
      return getJdbcTypeName();
    }

    /**
     * @return true if column type is date, time or timestamp
     */
    public boolean isDatetimeLike() {
      return CommonTypes.isDatetimeLike(m_jdbcType);
    }

    /**
     * @return true if a value of the Java class can be set into a column of this type
     */
    public boolean isSetableFrom(Class javaClass) {
      final int[] jdbcTypes = CommonTypes.setableFrom(javaClass);
      for (int i = 0; jdbcTypes != null && i < jdbcTypes.length; i++) {
        if (jdbcTypes[i] == m_jdbcType) return true;
      }
      return false;
    }

    /**
     * @return true if a column of this type can be read into the Java class
     */
    public boolean isGetableInto(Class javaClass) {
      final Class[] classes = CommonTypes.getableInto(m_jdbcType);
      for (int i = 0; classes != null && i < classes.length; i++) {
        if (classes[i] == javaClass) return true;
      }
      return false;
    }

    /**
     * A value longer than the size of the column is rejected; a length or size of 0 or less is
     * not checked.
     */
    protected void checkLength(long length, String type, int index) throws SQLException {
      long size = getSize();
      if (length > 0L && size > 0L && length > size) {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1115",
            new Object[] { new Integer(index), getJdbcTypeName(), new Long(size), type, new Long(length)});
      }
    }

    /**
     * @return the default mapping class
     */
    public Class defaultMapping() {
      // Returns the first entry of the type's mapping list, so that list must not be empty for
      // this type.
      return CommonTypes.getableInto(m_jdbcType)[0];
    }
}
