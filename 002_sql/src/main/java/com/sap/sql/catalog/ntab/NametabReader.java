package com.sap.sql.catalog.ntab;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;

import java.sql.SQLException;

/**
 * The NametabReader class is responsible of accessing the DDIC
 * metadata from JAVA.
 */
public class NametabReader implements CatalogReader {

    /**
     * Return codes shared by the native calls; only OK, TABLE_NOT_FOUND and SQL_ERROR are handled
     * individually.
     */
    private static final int NTAB_RC_OK = 0x00000000;
    private static final int NTAB_RC_SQL_ERROR_OCCURRED = 0x00000001;
    /** Return code of application external errors (for example
     *  the specified table or field does not exist).
     */
    private static final int NTAB_RC_EXTERNAL_ERROR = 0x00000002;
    private static final int NTAB_RC_INTERNAL_ERROR = 0x00000004;
    private static final int NTAB_RC_BUFFER_OVERFLOW = 0x00000010;
    private static final int NTAB_RC_TABLE_NOT_FOUND = 0x00000020;
    private static final int NTAB_RC_FIELD_NOT_FOUND = 0x00000100;
	
  /**
   * A value of 0 means the width has not been fetched yet. It is cached on the first call without
   * synchronization.
   */
  private static int unicodeLength = 0;

  /**
   * Reads the table descriptor for a table.
   *
   * @param tableName name of the table
   * @return descriptor of the table or <code>null</code> if the table does not exist
   * @throws SQLException
   */
  public Table getTable(String tableName) throws SQLException {
    if ((tableName == null) || (tableName.length() == 0)) {
      throw new IllegalArgumentException("given table name is null");
    }
    NametabTableData tbl = null;
    NametabHeader header = new NametabHeader();
    // An empty header is created here for the native call to fill.
    int rc = NametabAccess.getHeader(tableName, header);
    if (rc == NTAB_RC_OK) { // table found successfully
      // Check whether table is a structure:
      char tableForm = header.getTableForm();
      // Structures have no database table, so they are reported as absent, the same as a missing
      // table.
      if (tableForm == NametabTableData.NTAB_STRUCTURE_FORM) {
        // Ignore structures
        return null;
      }
      // Create table descriptor:
      tbl = new NametabTableData(null, tableName, header.getTableType(), tableForm, header.getColumnCount(), header.getPrimaryKeyCount(), header.getGenericKeyCount(), header.getClientColumnIndex(),
          header.getBufferState(), header.isJavaTable(), header.isTableLoggingOn(), header.isDbtabposValid(), header.getTableLength(), header.isReadOnlyView(), header.getRefName());
      // Collect table columns metadata and register columns with table descriptor:
      collectColumns(tableName, tbl);
      // Make the table descriptor immutable:
      tbl.setImmutable();
    } else if (rc == NTAB_RC_TABLE_NOT_FOUND) {
      tbl = null;
    } else {
      if (rc == NTAB_RC_SQL_ERROR_OCCURRED) {
        throw new NametabSQLException("SQL error within native method getHeader occurred");
      } else {
        throw new NametabException("Unexpected return code " + rc + " of native method getHeader");
      }
    }
    return tbl;
  }

  /**
   * Reads the table descriptor for a table but schema name is ignored.
   * 
   * @param schemaName null
   * @param tableName name of the table
   * @return descriptor of the table or <code>null</code> if the table does not exist
   * @throws SQLException
   */
  public Table getTable(String schemaName, String tableName) throws SQLException {
    // no schema names supported:
    if (schemaName != null) {
      throw new IllegalArgumentException("schema name must be null");
    }
    return getTable(tableName);
  }

  /**
   * Reads if the table exists.
   *
   * @param tableName name of the table
   * @return <code>true</code> iff the table exists in the ABAP dictionary
   * @throws SQLException
   */
  public boolean existsTable(String tableName) throws SQLException {
    if ((tableName == null) || (tableName.length() == 0)) {
      throw new IllegalArgumentException("given table name is null");
    }
    int rc = NametabAccess.exists_table(tableName);
    if (rc == NTAB_RC_OK) { // table found successfully
      return true;
    } else if (rc == NTAB_RC_TABLE_NOT_FOUND) { // table does not exist
      return false;
    } else { // SQL error
      if (rc == NTAB_RC_SQL_ERROR_OCCURRED) {
        throw new NametabSQLException("SQL error within native method exists_table occurred");
      } else {
        throw new NametabException("Unexpected return code " + rc + " of native method exists_table");
      }
    }
  }

  /**
   * Reads if the table exists. Schema name is ignored.
   *
   * @param schemaName null
   * @param tableName name of the table
   * @return <code>true</code> iff the table exists in the ABAP dictionary
   * @throws SQLException
   */
  public boolean existsTable(String schemaName, String tableName) throws SQLException {
    // no schema names supported:
    if (schemaName != null) {
      throw new IllegalArgumentException("schema name must be null");
    }
    return existsTable(tableName);
  }

  /**
   * The nametab is the logical catalog of the ABAP dictionary.
   */
  public boolean isLogicalCatalogReader() {
    return true;
  }

  /**
   * Returns the length of a Unicode character in bytes.
   * 
   * @return length of a Unicode character
   */
	
	public static int getUnicodeLength(){
		// A native result of 0 would not be cached, so the native call is repeated every time.
		if (0 == NametabReader.unicodeLength){
			NametabReader.unicodeLength = NametabAccess.get_unicode_length();
		}
		return NametabReader.unicodeLength;
	}

  /**
   * Initializes the table descriptor with all the table's columns descriptors
   *
   * @param tableName name of the table
   * @param tableDesc descriptor of the table the columns of which are collected
   * @throws NametabException
   */
   
  private void collectColumns(String tableName, NametabTableData tableDesc)
      throws NametabException {

    int fieldCount = tableDesc.getColumnCnt();
    boolean containsNullableColumns = false;
	
    // Each element must be a real instance because the native code fills the objects rather than
    // the array.
    NametabField[] fields = new NametabField[fieldCount];
    for(int i = 0; i < fieldCount; i++){
      fields[i] = new NametabField();
    }
    int rc = NametabAccess.getFields(tableName, fields);
	
    if (rc == NTAB_RC_OK) { // column metadata collected successfully
		
      NametabColumnData columnData = null;
      for (int i = 1; i <= fieldCount; i++) {
        // Fields are 0-based while column positions are 1-based.
        columnData = collectColumnData(tableDesc, i, fields[ i - 1 ]);
        // Register column with table descriptor:
        tableDesc.setColumn(columnData, i);
        // Check whether column is nullable:
        if (columnData.isNullable()) {
          // This branch is never taken, because isNullable always returns false.
          containsNullableColumns = true;
          tableDesc.setContainsNullableColumns();
        }
      }
    } else {
      if (rc == NTAB_RC_SQL_ERROR_OCCURRED) {
        throw new NametabSQLException("SQL error within native method getFields occurred");
      } else {
        throw new NametabException("Unexpected return code " + rc + " of native method getFields");
      }
    }
  }

  /**
   * Collects the metadata of a table column.
   *
   * @param tableDesc descriptor of the table the column belongs to
   * @param columnIndex index (position) of the column within the table (1, 2, ...)
   * @param field field metadata delivered by the native nametab access
   * @return descriptor with metadata of the specified table column
   * @throws NametabException
   */
  private NametabColumnData collectColumnData(NametabTableData tableDesc, int columnIndex, NametabField field)
      throws NametabException {

    int ix = columnIndex - 1;
    int keyIndex;
	// Key positions follow the assumption that the primary key columns come first. For example,
	// with 2 key columns, columns 1 and 2 get key positions 1 and 2, and all later columns get 0.
	if (columnIndex <= tableDesc.getPrimaryKeyCnt()) {
		if (columnIndex > 0){
			keyIndex = columnIndex;
		} else {
			keyIndex = 0;
		}
	} else {
		keyIndex = 0;	
	}
    // Instantiate NametabColumnData with the field metadata
	
	NametabColumnData result = new NametabColumnData(tableDesc, field.getFieldName(), columnIndex, keyIndex, field.getFieldType(), field.getDbLength(), field.getDbLength2(), field.getDisplacement(), field.getDbtabpos(), field.getDecimals(), field.getDigits(), field.isNullable());

    return result;
  }
}
