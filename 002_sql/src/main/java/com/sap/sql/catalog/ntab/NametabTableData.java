package com.sap.sql.catalog.ntab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.ImmutableTable;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Metadata describing a database table.
 * This is the implementation for an ABAP table specific to the ABAP nametab
 * infrastructure.  This class accumulates the table metadata from different
 * sources and acts as a table description provider.
 * <p>
 * After all table metadata has been added and checked for consistency, the
 * table can be set to read only state by calling {@link #setImmutable()}. 
 */
public class NametabTableData implements ImmutableTable {

	/**
	 * Codes 1 and 2 are Table's TABLE_TYPE and VIEW_TYPE.
	 */
	public static final int LOGICAL_CLUSTER_TABLE_TYPE = 3;
	public static final int LOGICAL_POOL_TABLE_TYPE = 4;
	public static final int PROJECTION_VIEW_TYPE = 5;
	public static final int STRUCTURE_TYPE = 6;

	private static final char NTAB_DOCUMENT_TABLE_TYPE = 'A';
	private static final char NTAB_NORMAL_TABLE_TYPE = 'T';
	private static final char NTAB_LIBRARY_TABLE_TYPE = 'L';
	private static final char NTAB_POOL_TABLE_TYPE = 'P';
	private static final char NTAB_CLUSTER_TABLE_TYPE = 'C';
	private static final char NTAB_VIEW_TABLE_TYPE = 'J';
	private static final char NTAB_ELEMENTARY_TABLE_TYPE = 'E';
	private static final char NTAB_TRANSPARENT_FORM = 'T';
	private static final char NTAB_CLUSTERED_FORM = 'C';
	private static final char NTAB_POOLED_FORM = 'P';
	private static final char NTAB_PROJECTION_FORM = 'V';
	public static final char NTAB_STRUCTURE_FORM = 'J';
	private static final char NTAB_NOT_BUFFERED = ' ';
	private static final char NTAB_FULLY_BUFFERED = 'R';
	private static final char NTAB_GENERICALLY_BUFFERED = 'G';
	private static final char NTAB_SINGLE_KEY_BUFFERED = 'P';

	/** schema name of the table; not used at the moment */
	private String schemaName;
	/** name of the table */
	private String tableName;
	/** name of table used by select in view */
	private final HashSet referencedTableNames = new HashSet();
	/** number of table columns which belong to the primary key */
	private int primaryKeyCount;
	/** index of the client column in the table (-1 if there is none) */
	private int clientColumnIdx;
	/** total number of columns in the table */
	private int columnCount;
	/** indicates how many key fields have to be buffered: -1 if the table is not buffered,
	 * 0 if it is fully buffered, otherwise number of key fields (starting from the first one),
	 * which are buffered */
	private int bufferKeyCount;
	/** table type */
	private int tableType;
	/** is a view */
	private boolean isView;
	/** table record length, 0 if not used */
	private int tableLength;
	
	/** table descriptor is mutable iff has not been set immutable so far */
	private boolean mutable = true;
	/** indicates that the table is a Java table */
	private boolean isJavaTable = false;
	/** indicates that the logging for this table switched on */
	private boolean isTableLoggingOn = false;
	/** indicates that the table can be updated */
	private boolean isUpdatable = true;
	/** indicates that the column database position fields have been filled correctly */
	private boolean isDbtabposValid = false;
	/** indicates that the table contains LOBs */
	private boolean containsLobs = false;
	/** indicates that the table contains nullable columns */
	private boolean containsNullableColumns = false;

	/** this is the set of columns of this table */
	private NametabColumnData[] columns;
	/** columns of the primary key in the order of their key position (no primary key gaps allowed) */
	private NametabColumnData[] keyColumns;
	/** map containing the columns indexed by column names */
	private HashMap columnMap;

	/**
	 * Constructs a mutable table descriptor with given parameters.
	 * @param schemaName the name of the schema the table belongs to
	 * @param tableName the name of the table
	 * @param tableType the type of the table as coded by table types  
	 *        NTAB_NORMAL_TABLE_TYPE, NTAB_LIBRARY_TABLE_TYPE, NTAB_POOL_TABLE_TYPE,
	 *        NTAB_CLUSTER_TABLE_TYPE, NTAB_VIEW_TABLE_TYPE, or NTAB_ELEMENTARY_TABLE_TYPE
	 * @param tableForm the form of the table as coded by table forms 
	 *        NTAB_TRANSPARENT_FORM, NTAB_CLUSTERED_FORM, NTAB_POOLED_FORM,
	 *        NTAB_PROJECTION_FORM, or NTAB_STRUCTURE_FORM
	 * @param columnCount the total number of columns the table contains
	 * @param primaryKeyCount the number of table columns which are part of the primary key
	 * @param genKeyCount the number of generic key fields
	 * @param clientPosition client column position in SQL (starting from 1; 0 if none) 
	 * @param bufState buffering flag (see {@link #NTAB_NOT_BUFFERED NTAB_NOT_BUFFERED}, {@link #NTAB_GENERICALLY_BUFFERED
	 * 		NTAB_GENERICALLY_BUFFERED}, {@link #NTAB_SINGLE_KEY_BUFFERED NTAB_SINGLE_KEY_BUFFERED}, {@link #NTAB_FULLY_BUFFERED NTAB_FULLY_BUFFERED})
	 * @param javaTable is the table a Java table?
	 * @param tableLoggingOn is table logging for this table switched on?
	 * @param dbtabposValid have the column database position fields been filled correctly? 
	 * @param tableLength length of record line
	 * @param isReadOnlyView is a readonly view
	 * @param refTableName name of the referenced table
	 */
	public NametabTableData(
		String schemaName,
		String tableName,
		char tableType,
		char tableForm,
		int columnCount,
		int primaryKeyCount,
		int genKeyCount,
		int clientPosition,
		char bufState,
		boolean javaTable,
		boolean tableLoggingOn,
		boolean dbtabposValid,
		int tableLength,
		boolean isReadOnlyView,
		String refTableName) {
		if (null == tableName || 0 == tableName.length()) {
			throw new IllegalArgumentException("given table name is null");
		}

		// Check and initialize members
		if (columnCount <= 0) {
			throw new IllegalArgumentException("table " + tableName + ": invalid column count");
		}

		// Negative values are rejected because setImmutable sizes the key array
		// from this count.
		if (primaryKeyCount < 0 || primaryKeyCount > columnCount) {
			throw new IllegalArgumentException("table " + tableName + ": invalid primary key count");
		}
		
		if (genKeyCount < -1 || genKeyCount > columnCount) {
					throw new IllegalArgumentException("table " + tableName + ": invalid generic key count");
				}

		// The 1-based client position becomes a 0-based index, so 0 gives -1, meaning not client
		// dependent.
		if (clientPosition < 0 || clientPosition > columnCount) {
			throw new IllegalArgumentException("table " + tableName + ": invalid client column position");
		}

		this.schemaName = schemaName;
		this.tableName = tableName;

		// tableName must be assigned before this call because the error message uses it.
		this.tableType = determineTableType(tableType, tableForm);
		this.isView = (this.tableType == VIEW_TYPE || this.tableType == PROJECTION_VIEW_TYPE);

		this.columnCount = columnCount;
		this.primaryKeyCount = primaryKeyCount;
		this.bufferKeyCount = determineBufferKeyCount(bufState, primaryKeyCount, genKeyCount);
		this.clientColumnIdx = clientPosition - 1;
		this.isJavaTable = javaTable;
		this.isTableLoggingOn = tableLoggingOn;
		this.isDbtabposValid = dbtabposValid;
		this.tableLength = tableLength;

		// A read only view is definitely not updatable. 
		this.isUpdatable = !isReadOnlyView;  
		
		if (this.isView) {
			// Save the name of the referenced table:
			if ((refTableName != null) && (refTableName.length() > 0)) {
				// For views without a reference name, the set stays empty.
				this.referencedTableNames.add(refTableName);
			}
		} else {
			// Save the table name:
			this.referencedTableNames.add(tableName);
		}

		// Initialize column array
		this.columns = new NametabColumnData[columnCount];
	}

	//
	// The following getters are available regardless of mutable state:
	//
	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getSchemaName()
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getName()
	 */
	public String getName() {
		return tableName;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getColumnCnt()
	 */
	public int getColumnCnt() {
		return this.columnCount;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getPrimaryKeyCnt()
	 */
	public int getPrimaryKeyCnt() {
		return primaryKeyCount;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getBufferKeyCnt()
	 */
	public int getBufferKeyCnt() {
		return bufferKeyCount;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getTableLength()
	 */
	public int getTableLength() {
		return tableLength;
	}

	//
	// All other getters are available in immutable state only, all setters in mutable state only.
	//
	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getColumn(java.lang.String)
	 */
	public Column getColumn(String columnName) {
		// These accessors require setImmutable to have run, because columnMap and keyColumns are
		// built there.
		if (mutable)
			mutableStateError();
		return (Column)columnMap.get(columnName);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getColumn(int)
	 */
	public Column getColumn(int position) {
		if (mutable)
			mutableStateError();
		if (position > 0 && position <= columns.length)
			return columns[position - 1];
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getColumns()
	 */
	public ColumnIterator getColumns() {
		if (mutable)
			mutableStateError();
		return new NametabColumnDataIterator(this);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getPrimaryKeyColumn(int)
	 */
	public Column getPrimaryKeyColumn(int position) {
		if (mutable)
			mutableStateError();
		if (position > 0 && position <= primaryKeyCount)
			return keyColumns[position - 1];
		else
			return null;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getTableType()
	 */
	public int getTableType() {
		return tableType;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#isClientDependent()
	 */
	public boolean isClientDependent() {
		return clientColumnIdx >= 0;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#getClientColumn()
	 */
	public Column getClientColumn() {
		if (mutable)
			mutableStateError();
		if (clientColumnIdx < 0) {
			return null;
		} else {
			// This relies on clientPosition having been checked against columnCount in the
			// constructor.
			return columns[clientColumnIdx];
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#containsNullableColumns()
	 */
	public boolean containsNullableColumns() {
		if (mutable)
			mutableStateError();
		return containsNullableColumns;
	}
	

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#containsLobs()
	 */
	public boolean containsLobs() {
		if (mutable)
			mutableStateError();
		return containsLobs;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#isJavaTable()
	 */
	public boolean isJavaTable() {
		if (mutable)
			mutableStateError();
		return isJavaTable;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#isTableLoggingOn()
	 */
	public boolean isTableLoggingOn() {
		if (mutable)
			mutableStateError();
		return isTableLoggingOn;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Table#isDatabasePositionsValid()
	 */
	public boolean isDatabasePositionsValid() {
		if (mutable)
			mutableStateError();
		return isDbtabposValid;
	}

	/**
	 * Makes the table descriptor read-only.
	 * 
	 */
	public void setImmutable() {
		// setImmutable may be called only once; a second call throws.
		if (!mutable)
			immutableStateError();
		
		// Checks that every column is set, that key positions lie within 1..primaryKeyCount
		// without duplicates, and that the count matches exactly. Only then does it build the name
		// map and the LOB flag.
		int keyFound = 0;
		columnMap = new HashMap(columns.length);
		keyColumns = new NametabColumnData[primaryKeyCount];
		for (int i = 0; i < columns.length; ++i) {
			NametabColumnData col = columns[i];
			if (null == col) {
				throw new IllegalStateException(
					"table " + tableName + ": column at position " + (i + 1) + " has not been initialized");
			}
			int keyPos = col.getPrimaryKeyPosition();
			if (keyPos > 0) {
				if (keyPos > primaryKeyCount) {
					throw new IllegalStateException("table " + tableName + ": key column at position " + keyPos + " not defined");
				}
				if (keyColumns[keyPos - 1] != null) {
					throw new IllegalStateException("table " + tableName + ": key column at position " + keyPos + " defined ambiguously");
				}
				keyFound += 1;
				keyColumns[keyPos - 1] = col;
			}
			// With duplicate column names, the later column replaces the earlier one in the map.
			columnMap.put(col.getName(), col);

			if (col.getJdbcType() == Types.CLOB || col.getJdbcType() == Types.BLOB) {
				containsLobs = true;
			}
		}
		if (keyFound != primaryKeyCount) {
			throw new IllegalStateException("table " + tableName + ": invalid number of primary key columns");
		}
		// This flag is flipped last, so a failed check leaves the descriptor mutable.
		mutable = false;
	}
	
	
	/**
	 * Modifies the table descriptor to show that it contains nullable columns
	 */	
	void setContainsNullableColumns(){
		if (!mutable)
			immutableStateError();
		this.containsNullableColumns = true;
		
	}

	/**
	 * Sets the columns descriptor for a given column of this table.
	 *
	 * @param col descriptor of the column
	 * @param columnPosition position of the column in the table (e.g. 1, 2, 3, ...)
	 */
	void setColumn(NametabColumnData col, int columnPosition) {
		if (!mutable)
			immutableStateError();
		if (0 < columnPosition && columnPosition <= columns.length) {
			// A later call for the same position overwrites the earlier column.
			columns[columnPosition - 1] = col;
		} else {
			throw new IllegalArgumentException("table " + tableName + "." + col.getName() + ": invalid position");
		}
	}

	/**
	 * Converts table type and table form into Java-DB type.
	 *
	 * @param ntabTableType table type as defined in <code>nametab.hpp</code>
	 * @param ntabTableForm table form as defined in <code>nametab.hpp</code>
	 * @return tableType Java-DB type
	 * @throws IllegalArgumentException on unexpected type or form
	 */
	private int determineTableType(char ntabTableType, char ntabTableForm) {
		int tableType;
		switch (ntabTableForm) {
			case NTAB_TRANSPARENT_FORM :
				if (ntabTableType == NTAB_VIEW_TABLE_TYPE) {
					tableType = VIEW_TYPE;
				} else {
					tableType = TABLE_TYPE;
				}
				break;
			case NTAB_CLUSTERED_FORM :
				tableType = LOGICAL_CLUSTER_TABLE_TYPE;
				break;
			case NTAB_POOLED_FORM :
				tableType = LOGICAL_POOL_TABLE_TYPE;
				break;
			case NTAB_PROJECTION_FORM :
				tableType = PROJECTION_VIEW_TYPE;
				break;
			case NTAB_STRUCTURE_FORM :
				tableType = STRUCTURE_TYPE;
				break;
			default :
				// An unknown form is rejected with an exception. The table type only matters for
				// the transparent form.
				throw new IllegalArgumentException("table " + tableName + ": illegal table type/form " + ntabTableType + "/" + ntabTableForm);
		}
		return tableType;
	}

	/**
	 * Evaluates the buffer status flag.
	 *
	 * @param ntabBufState the value of the buffering flag
	 * @param primaryKeyCount number of columns building the primary key of the table
	 * @param ntabGenKeyCount number of generic key fields
	 */
	private int determineBufferKeyCount(char ntabBufState, int primaryKeyCount, int ntabGenKeyCount) {
		int bufferKeyCount_ = -1;
		switch (ntabBufState) {
			case NTAB_NOT_BUFFERED :
				// Unknown buffer states also end up as -1, meaning not buffered.
				bufferKeyCount_ = -1;
				break;
			case NTAB_FULLY_BUFFERED :
				bufferKeyCount_ = 0;
				break;
			case NTAB_GENERICALLY_BUFFERED :
				// The generic key count says how many leading key fields are buffered.
				bufferKeyCount_ = ntabGenKeyCount;
				break;
			case NTAB_SINGLE_KEY_BUFFERED :
				bufferKeyCount_ = primaryKeyCount;
				break;
		}
		return bufferKeyCount_;
	}
	/**
	 * Throws exception because method can be called in mutable state only.
	 */
	private void immutableStateError() {
		throw new IllegalStateException("table descriptor " + tableName + " is immutable");
	}

	/**
	 * Throws exception because method can be called in read-only state only.
	 */
	private void mutableStateError() {
		throw new IllegalStateException("table descriptor " + tableName + " is mutable");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sql.catalog.ImmutableTable#getReferencedTableNames()
	 */
	public Set getReferencedTableNames() {
		// The live internal set is returned, not a copy.
		return referencedTableNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sql.catalog.Table#isUpdatable()
	 */
	public boolean isUpdatable() {
		return isUpdatable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sql.catalog.Table#isView()
	 */
	public boolean isView() {
		return isView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.sql.catalog.Table#isGroupedView()
	 */
	public boolean isGroupedView() {
		return false;
	}
}
