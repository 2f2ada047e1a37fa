package com.sap.sql.catalog.ntab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.Table;

import java.io.Serializable;
import java.sql.Types;

/**
 * Descriptor for a column of a table.
 */
public class NametabColumnData implements Column, Serializable {

	/**
	 * table this column belongs to
	 */
	private NametabTableData table;
	/**
	 * column name
	 */
	private String name;
	/**
	 * DDIC type
	 */
	private int ddicType;

	/**
	 * column position according to the table description (starting from 1)
	 */
	private int describedPos;

	/**
	 * column position in primary key (starting from 1). Position is 0 if column doesn't belong
	 * to primary key.
	 */
	private int primaryKeyPos;

	/**
	 * column type as defined in <code>java.sql.Types</code>
	 */
	private int jdbcType;

	/**
	 * true iff given type of this column is SPTA_SHORT_STRING
	 * (ABAP "ltrstr" type.)
	 */
	private boolean isShortString;

	/**
	 * true iff the column type of this column is SPTA_DDIC_INT1 
	 * (a 1 byte unsigned integer)
	 */
	private boolean isInt1;

	/**
	 * true iff given type of this column is either SPTA_NUMC, SPTA_CSEQU, SPTA_LCHR, or SPTA_VARDECFLT
	 * (numeric string)
	 */
	private boolean isNumericCharacter;

	/**
	 * type name as defined in <code>Column</code>
	 */
	private String typeName;

	/**
	 * column size
	 */
	private long size;

	/**
	 * column offset
	 */
	private long offset;

	/**
	 * column ABAP length in bytes (except for char/string/numc fields, where characters
	 * are counted)
	 */
	private long abapLength;

	/**
	 * column SQL length in bytes (except for DBChar fields, where characters
	 * are counted)
	 */
	private long dbLength;

	/**
	 * position of column in database table
	 */
	private int dbtabpos;

	/**
	 * number of fractional digits. 0 for any non decimal type
	 */
	private int decimals;

	private boolean nullable;
	/**
	 * this column does not have a default as the ABAP user does not have
	 * one when creating insert statements
	 */
	private boolean noDefault;

	private static final String defaultObject = "I am the Default";

	/**
	 * Validates the arguments, derives type flags and size from the DDIC type, then registers
	 * itself with the table at describedPos. The table must therefore still be mutable.
	 */
	public NametabColumnData(
		NametabTableData table,
		String columnName,
		int describedPos,
		int keyPos,
		int ddicType,
		int length,
		int length2,
		int offset,
		int dbtabpos,
		int decimals,
		int digits,
		boolean nullable)
		throws NametabException {

		if (null == columnName || 0 == columnName.length()) {
			throw new IllegalArgumentException("table " + table.getName() + ": missing column name");
		}

		if (describedPos < 1) {
			throw new IllegalArgumentException("table " + table.getName() + "." + columnName + ": invalid column position");
		}

		if (keyPos < 0) {
			throw new IllegalArgumentException("table " + table.getName() + "." + columnName + ": invalid key position");
		}

		if (decimals < 0) {
			throw new IllegalArgumentException("table " + table.getName() + "." + columnName + ": invalid decimals value");
		}

		this.table = table;
		this.name = columnName;
		this.describedPos = describedPos;
		this.primaryKeyPos = keyPos;
		this.ddicType = ddicType;
		// These flags must match the mapping used by NametabTypes.
		this.isShortString = ddicType == NametabTypes.DDIC_SSTR;
		this.isInt1 = ddicType == NametabTypes.DDIC_INT1;
		this.noDefault = ddicType==NametabTypes.DDIC_RAW||ddicType==NametabTypes.DDIC_STRG||ddicType == NametabTypes.DDIC_RSTR;
		this.isNumericCharacter = ddicType==NametabTypes.DDIC_NUMC||ddicType==NametabTypes.DDIC_ACCP||ddicType==NametabTypes.DDIC_TIMS||ddicType==NametabTypes.DDIC_DATS;
		this.jdbcType = NametabTypes.getJdbcType(ddicType);
		this.typeName = NametabTypes.getDDICTypeName(ddicType);
		this.abapLength = length;
		this.dbLength = length2;
		// The size is derived from the JDBC type, so jdbcType must be set before this line.
		this.size = determineSize(jdbcType, digits, length2);
		this.offset = offset;
		this.dbtabpos = dbtabpos;

		// Decimals are kept only for DECIMAL columns and are 0 for every other type, whatever
		// value was passed in.
		this.decimals = 0;

		if (jdbcType == Types.DECIMAL) {
			this.decimals = decimals;

			// For DECIMAL, size is the digit count, so a column with 5 digits accepts at most 5
			// decimals.
			if (this.decimals > this.size) {
				throw new IllegalArgumentException("table " + table.getName() + "." + columnName + ": decimals > size (" + decimals + ", " + size + ")");
			}
		}

		this.nullable = nullable;

		// Registration inside the constructor means collectColumns' later setColumn call stores
		// the same object again at the same position.
		this.table.setColumn(this, this.describedPos);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getTable()
	 */
	public Table getTable() {
		return table;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getPosition()
	 */
	public int getPosition() {
		return describedPos;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#isPrimaryKey()
	 */
	public boolean isPrimaryKey() {
		return 0 < primaryKeyPos;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getPrimaryKeyPosition()
	 */
	public int getPrimaryKeyPosition() {
		return primaryKeyPos;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getJdbcType()
	 */
	public int getJdbcType() {
		return jdbcType;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getTypeName()
	 */
	public String getTypeName() {
		return this.typeName;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getSize()
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return DDIC type
	 */
	public short getDDICType() {
		return (short) ddicType;
	}

	/**
	 * @return the ABAP length in bytes (except for char/string/numc fields, where characters
	 *         are being counted)
	 */
	public long getAbapLength() {
		return abapLength;
	}

	/**
	 * @return the length in bytes
	 */
	public long getDbLength() {
		return dbLength;
	}

	/**
	 * @return byte offset of column in key or record buffer
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * @return the position of the corresponding field in the TableDesc of the ABAP table
	 */
	public int getDatabasePosition() {
		return dbtabpos;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#isShortString()
	 */
	public boolean isShortString() {
		return isShortString;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#isInt1()
	 */
	public boolean isInt1() {
		return isInt1;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#isNumericCharacter()
	 */
	public boolean isNumericCharacter() {
		return isNumericCharacter;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#getDecimals()
	 */
	public int getDecimals() {
		return decimals;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.catalog.Column#isNullable()
	 */
	public boolean isNullable() {
		// Always reports false, whatever nullable flag was stored, so a table never gets marked as
		// containing nullable columns.
		return false;
	}

	/**
	 * @return the column_default field
	 */
	public Object getDefault() {
		// Returns the placeholder object as a non-null marker that a default exists. Null means no
		// default.
		return noDefault ? null : defaultObject;
	}

	/**
	 * Column types not listed here get size 0.
	 */
	private long determineSize(int jdbcType, int digits, int dbLength) {
		long tmp = 0;

		switch (jdbcType) {
			case Types.BINARY :
			case Types.VARBINARY :
			case Types.LONGVARBINARY :
			case Types.BLOB :
				tmp = dbLength;
				break;
			case Types.LONGVARCHAR :
			case Types.VARCHAR :
			case Types.CLOB :
				// The character length is the byte length divided by the Unicode char width. For
				// example, 20 bytes with a width of 2 gives 10.
				tmp = dbLength / NametabReader.getUnicodeLength();
				break;
			case Types.DECIMAL :
				tmp = digits;
				break;
		}

		return tmp;
	}
}
