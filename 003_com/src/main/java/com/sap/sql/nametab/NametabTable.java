/*
 * Builds a table description from one table's nametab entry, read through a prepared statement.
 * The first result row supplies header values (column count, key count, table type, flags,
 * buffering state) and a byte block of fixed-length field descriptors, one per column, which may
 * continue into later rows. The constructor first calls initNametabTable to pick descriptor length
 * and offsets from version and unicodeLg, then decodes each descriptor into a NametabColumn with a
 * default value taken from DatabaseMetaData. Column lookups then go through fieldNameIndex and
 * primaryKeyIndex into the columns list.
 */
package com.sap.sql.nametab;

import com.sap.sql.catalog.Column;
import com.sap.sql.catalog.ColumnIterator;
import com.sap.sql.catalog.Table;
import com.sap.sql.log.ExceptionType;
import com.sap.sql.types.CommonTypes;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * NametabTable implements Table by reading the necessary information from
 * the nametab. The only important exceptions are NametabExceptions thrown
 * by the constructor.
 *
 */
public class NametabTable implements Table {

	public static final int NOT_BUFFERED           				= 0;
	public static final int PARTIALLY_BUFFERED					= 1;
	public static final int GENERICALLY_BUFFERED				= 2;
	public static final int TOTALLY_BUFFERED					= 3;
	
	/**
	 * Byte offset of the first descriptor inside a fields block; these defaults describe the
	 * layout kept whenever unicodeLg is 2, and initNametabTable overrides them for other cases.
	 */
	private int FDESCR_OFFS = 6;
	
	private int FDESCR1_LEN = 146;
	
	/**
	 * Offsets below are relative to the start of one descriptor copied into fdescrArray.
	 */
	private int FLAG1_OFFS = 0;
	private int DISPLACEMENT_OFFS = 6;
	private int FIELD_TYPE_OFFS = 10;
	private int DBLENGTH_OFFS = 13;
	private int DECIMALS_OFFS = 19;
	private int FIELD_NAME_OFFS = 22;
	private int FIELD_NAME_LEN = 30;
	
	private String tableName = null;
	private String schemaName = null;
	
	private int	columnCnt = 0;
	private int primaryKeyCnt = 0;
	private int tableType = 1;
	private int bufferType = NOT_BUFFERED;
	/**
	 * -1 when unbuffered, 0 when totally buffered, otherwise the number of leading key fields used
	 * for buffering.
	 */
	private int bufferKeyCnt = -1;
	private boolean clientDependent;
    private int clientPosition;
    
    /**
     * Maps field name to its zero-based index in columns; a repeated name keeps only the last
     * index.
     */
    private HashMap fieldNameIndex = new HashMap(256);
    /**
     * Maps a 1-based primary key position to the zero-based index of that column in columns.
     */
    private HashMap primaryKeyIndex = new HashMap(20);

    ArrayList columns = new ArrayList();
    
	private int version;
	private String cp = "UTF-16BE";
	private int unicodeLg = 2;
	/**
	 * When set, each fields block starts with two extra bytes that fieldslg does not count.
	 */
	private boolean skipTwoBytes = false;
	private boolean isInformix = false;
	
	private DatabaseMetaData md;
	
    /**
     * The statement takes the table name as its only parameter; result columns 1 to 7, 9 and 10
     * are read by position, and a missing row raises NametabNotFound.
     */
    NametabTable(String tableName, String schemaName, PreparedStatement selectNametabStmt, int version, String cp, int unicodeLg, boolean skipTwoBytes, boolean fieldsAsBlob, DatabaseMetaData md) throws NametabException {
        this.version = version;
        this.cp = cp;
        this.unicodeLg = unicodeLg;
        this.skipTwoBytes = skipTwoBytes;
        this.isInformix = fieldsAsBlob;
        this.md = md;
        // Must run before any descriptor is parsed, because it sets every offset and length used
        // below.
        initNametabTable();
        try {
        	selectNametabStmt.setString(1,tableName);
            
        	ResultSet rs = selectNametabStmt.executeQuery();
            if (rs.next()) {
				this.tableName = tableName;
                this.schemaName = schemaName;
				this.columnCnt = rs.getShort(1);				
				this.primaryKeyCnt = rs.getShort(2);
				this.tableType = determineTableType(rs.getString(3));
				// Bit 2 of the first flag byte marks client dependence; with isInformix the flag
				// arrives as a string, otherwise as raw bytes.
				if (isInformix)
					this.clientDependent = (byte)(rs.getString(4).charAt(0) & 2) != 0;
				else
					this.clientDependent = (rs.getBytes(4)[0] & 2) != 0;
				this.bufferType = determineBufferType(rs.getString(5));
				switch (bufferType) {
					case NOT_BUFFERED:
						this.bufferKeyCnt = -1;
						break;
					case PARTIALLY_BUFFERED:
						this.bufferKeyCnt = this.primaryKeyCnt;
						break;
					case GENERICALLY_BUFFERED:
						{
						// For generic buffering the key count sits in the high byte, e.g. 0x0300
						// >> 8 gives 3.
						short bufparm = rs.getShort(6);
						this.bufferKeyCnt = bufparm >> 8;
						}
						break;
					case TOTALLY_BUFFERED:
						this.bufferKeyCnt = 0;
						break;
					default:
						this.bufferKeyCnt = -1;
						break;
				}
				// A 1-based column number for getClientColumn; 0 makes that method return null.
				clientPosition = this.clientDependent ? rs.getInt(7) : 0;
                
				byte[] fields = null;
				int fieldslg = 0;
				// Number of descriptor bytes in this row's block; with isInformix the block is
				// read as a Blob of exactly that length.
				fieldslg = rs.getInt(9);
				if (isInformix) {
					Blob fieldsBlob = rs.getBlob(10);
					fields = fieldsBlob.getBytes(1, fieldslg);
				} else {
					fields = rs.getBytes(10);
				}
				
				// Defaults are fetched once before the loop and looked up by field name for each
				// column.
				HashMap defaultStringMap = createDefaultMap();

				/*
				  Create for each FDESCR1 entry a column object. In Order to avoid out of range error
				  in case of blocks, FDESCR1 blocks have to be merged. For simple evaluation
				  of primary keys a primaryKeyIndex is built containing for each position in primary key
				  the column object. Analogous for field name evaluation.
				*/
				int keyPos = 0;
                // skip is the start of descriptors in the current block and j the descriptor index
                // within it, so the offset is skip + j * FDESCR1_LEN.
                int skip = FDESCR_OFFS;
                int j = 0;
				int blockCount = 1;
				for (int i = 0; i < columnCnt; i++) {
                            
                        byte[] fdescrArray = new byte[FDESCR1_LEN];
						// E.g. version 1, unicodeLg 1, no extra bytes: FDESCR_OFFS 4, length 78, j
						// 2 gives 4 + 156 = 160.
						int fdescrOffs = skip + (j * FDESCR1_LEN);

						// A descriptor running past the block end is split: with fieldslg 200 and
						// offset 160, 160 + 78 > 200, so 40 bytes come from this block and the
						// remaining 38 from the start of the next row's block.
						if ((fdescrOffs - (skipTwoBytes ? 2 : 0)) + FDESCR1_LEN > fieldslg) {
							int restlen = fieldslg - (fdescrOffs - (skipTwoBytes ? 2 : 0));
							System.arraycopy(fields, fdescrOffs, fdescrArray, 0, restlen);

							if (!rs.next()) throw new NametabException("NametabTable", "NametabTable",
									ExceptionType.INTERNAL_ERROR,
									"Missing fields block in DDNTF for table '" + this.tableName + "' (block count = " + blockCount + ").");
							fieldslg = rs.getInt(9);
							if (isInformix) {
								Blob fieldsBlob = rs.getBlob(10);
								fields = fieldsBlob.getBytes(1, fieldslg);
							} else {
								fields = rs.getBytes(10);
							}

							blockCount += 1;
							// skip becomes the bytes already taken from the new block, and j is -1
							// so the j++ at the loop end makes the next descriptor start at skip.
							skip = FDESCR1_LEN - restlen;
							j = -1;
							System.arraycopy(fields, (skipTwoBytes ? 2 : 0), fdescrArray, restlen, skip);
							// The copy above began after the two leading bytes, so they are added
							// back into skip here.
							skip += (skipTwoBytes ? 2 : 0);
						}
						else System.arraycopy(fields, fdescrOffs, fdescrArray, 0, FDESCR1_LEN);	

					String fieldName = readFieldName(fdescrArray, FIELD_NAME_OFFS);
					// Bit 0 of the flag byte marks a key field; keyPos counts keys in descriptor
					// order, so key positions follow column order.
					boolean pKey = (fdescrArray[FLAG1_OFFS] & 1) != 0;
					if (pKey) {
						keyPos++;
						primaryKeyIndex.put(new Integer(keyPos), new Integer(i));
					}
					fieldNameIndex.put(fieldName, new Integer(i));

					// Version 2 stores displacement and length as 4-byte big-endian values; other
					// versions use 2 bytes.
					int displacement = version == 2 ? readInt4(fdescrArray, DISPLACEMENT_OFFS) : readInt2(fdescrArray, DISPLACEMENT_OFFS);
					int fieldType = readInt1(fdescrArray, FIELD_TYPE_OFFS);
					int jdbcType = NametabTypeMap.getJdbcType(fieldType);
					String typeName = NametabTypeMap.getDDICTypeName(fieldType);
					int dblength = version == 2 ? readInt4(fdescrArray, DBLENGTH_OFFS) : readInt2(fdescrArray, DBLENGTH_OFFS);
					// Character types store a byte length, so it is divided by unicodeLg, e.g. 20
					// bytes with unicodeLg 2 gives size 10.
					int size = (jdbcType == Types.VARCHAR || jdbcType == Types.LONGVARCHAR || jdbcType == Types.CLOB) ? (dblength / unicodeLg) : dblength;
					int decimals = readInt1(fdescrArray, DECIMALS_OFFS);
					// Bit 0x40 set in the flag byte means the column is not nullable.
					boolean nullable = (fdescrArray[FLAG1_OFFS] & 0x40) == 0;

					String defaultStr = (String)defaultStringMap.get(fieldName);
					Object defaultObj = null;
					if (defaultStr != null) defaultObj = createDefaultObj(jdbcType, defaultStr);						

					// Column position is 1-based (i + 1); non-key columns get key position 0.
					NametabColumn col = new NametabColumn(this, fieldName, i + 1, pKey, pKey ? keyPos : 0, jdbcType, typeName, size, decimals, nullable, defaultObj, displacement);
					columns.add(col);

					j++;
				}
				rs.close();

			} else {
                throw new NametabNotFound("NametabTable", "NametabTable", ExceptionType.OBJECT_NOT_FOUND, "Table or view '" + tableName + "' not in nametab.");
			}
        } catch (SQLException e) {
			// A NametabNotFound reaching this handler is rethrown unchanged so callers can tell a
			// missing entry apart; any other SQLException is wrapped as an internal error naming
			// the table.
			if (e instanceof NametabNotFound) throw (NametabException)e;
			throw new NametabException("NametabTable", "NametabTable", ExceptionType.INTERNAL_ERROR, "Unexpected SQL error occured during access of DDNTT/DDNTF for '" + tableName + "': " + e.getMessage());
        }
    }

	/**
	 * Executes a SELECT statement against the table DDNTT
	 * to determine the existence of a table in the nametab.
	 * @param tableName Table name.
	 * @param existsNametabStmt Prepared Statement which contains a SELECT statement on DDNTT
	 * with an parametrized WHERE clause, which selects the requested
	 * DDNTT entry. Used to determine whether the nametab contains a specific entry.
	 * @return true, if the nametab contains an entry for the specified table,
	 * otherwise false.
	 * @throws NametabException When setting or executing the prepared statement
	 * resulted in an SQLException.
	 */
	static boolean existsNametab(String tableName, PreparedStatement existsNametabStmt) throws NametabException {
        try {
            boolean rc = false;
            existsNametabStmt.setString(1,tableName);
            ResultSet rs = existsNametabStmt.executeQuery();
            // Only whether at least one row exists matters; the row contents are ignored.
            rc = rs.next();
			rs.close();
            return rc;
        } catch (SQLException e) {
            throw new NametabException("NametabTable", "existsTable", ExceptionType.INTERNAL_ERROR, "Unexpected SQL error occured during access of DDNTT for table '" + tableName + "': " + e.getMessage());
        }
    }
	
	public String getSchemaName() { return this.schemaName; }

	public String getName() {
		return this.tableName;
	}

	public int getColumnCnt() {
		return this.columnCnt;
	}

	public int getPrimaryKeyCnt() {
		return this.primaryKeyCnt;
	}

	public int getBufferKeyCnt() {
		return this.bufferKeyCnt;
	}

	/**
	 * Exact, case-sensitive match on the name as decoded from the descriptor; unknown names give
	 * null.
	 */
	public Column getColumn(String columnName) {
		Integer posInteger = (Integer)fieldNameIndex.get(columnName);
		if (posInteger != null) return (Column)columns.get(posInteger.intValue());
		return null;
	}

	/**
	 * position is 1-based; anything outside 1..columnCnt gives null.
	 */
	public Column getColumn(int position) {
		if (position > 0 && position <= columnCnt) return (Column)columns.get(position - 1);
		return null;
	}

	/**
	 * Positions within the header key count but with no flagged descriptor also yield null.
	 */
	public Column getPrimaryKeyColumn(int position) {
		if (position > 0 && position <= primaryKeyCnt) {
			Integer posInteger = (Integer)primaryKeyIndex.get(new Integer(position));
			if (posInteger != null) return (Column)columns.get(posInteger.intValue());
			return null;
		}
		return null;
	}

	public ColumnIterator getColumns() {
		return new NametabColumnIterator(this);
	}

	public int getTableType() {
		return tableType;
	}

	public boolean isBuffered() {
		return bufferType != NOT_BUFFERED;
	}

	public boolean isClientDependent() {
		return clientDependent;
	}

	public Column getClientColumn() {
		return getColumn(clientPosition);
	}

	public boolean isView() {
		return tableType == VIEW_TYPE;
	}

	// the nametab header read here does not tell how a view is defined
	public boolean isGroupedView() {
		return false;
	}

	public boolean isUpdatable() {
		return true;
	}

	public Set getReferencedTableNames() {
		return Collections.singleton(tableName);
	}

	/**
	 * With unicodeLg 2 every version keeps the default 146-byte layout and only the
	 * first-descriptor offset depends on skipTwoBytes; version 2 otherwise keeps the default field
	 * offsets with 84-byte descriptors, and unknown versions keep all defaults.
	 */
	private void initNametabTable() {
        if (unicodeLg == 2) {
            FDESCR_OFFS = skipTwoBytes ? 8 : 6;
            return;
        }
        
        switch (version) {
            case 0:
                FDESCR1_LEN = 21;
                FDESCR_OFFS = skipTwoBytes ? 4 : 2;
                FLAG1_OFFS = 0;
                DISPLACEMENT_OFFS = 2;
                FIELD_TYPE_OFFS = 4;
                DBLENGTH_OFFS = 5;
                DECIMALS_OFFS = 9;
                FIELD_NAME_OFFS = 10;
                FIELD_NAME_LEN = 10;
                break;
            case 1:
                FDESCR1_LEN = 78;
                FDESCR_OFFS = skipTwoBytes ? 6 : 4;
                FLAG1_OFFS = 0;
                DISPLACEMENT_OFFS = 6;
                FIELD_TYPE_OFFS = 8;
                DBLENGTH_OFFS = 9;
                DECIMALS_OFFS = 13;
                FIELD_NAME_OFFS = 16;
                FIELD_NAME_LEN = 30;
                break;
            case 2:
                FDESCR1_LEN = 84;
                FDESCR_OFFS = skipTwoBytes ? 6 : 4;
                break;
            default:
                break;
        }
    }
	
	private int determineBufferType(String bufstate) {
		// Empty, blank and unrecognised states all count as not buffered.
		if (bufstate.length() == 0) return NOT_BUFFERED;

		switch (bufstate.charAt(0)) {
			case ' ':
				return NOT_BUFFERED;
			case 'P':
				return PARTIALLY_BUFFERED;
			case 'G':
				return GENERICALLY_BUFFERED;
			case 'R':
				return TOTALLY_BUFFERED;
			default:
				return NOT_BUFFERED;
		}
	}
	
	private int determineTableType(String tableType) {
		// 'J' yields 2 and every other first character yields 1; an empty string makes charAt(0)
		// throw StringIndexOutOfBoundsException.
		switch (tableType.charAt(0)) {
			case 'T':
				return 1;
			case 'J':
				return 2;
			default:
				return 1;
		}
	}
	
    private String readFieldName(byte[] b, int offs) throws NametabException {
        int len = 0;
        while (b[offs + len] != 0 || (unicodeLg == 2 && b[offs + len + 1] != 0)) len += unicodeLg;
        try {
            String fNameStr = readString(b, offs, len, cp);
            return fNameStr;
        } catch (UnsupportedEncodingException e) {
          throw new NametabException("NametabTable", "readFileName", ExceptionType.INTERNAL_ERROR, "UnsupportedEncodingException: " + e.getMessage());
        }
    }

    /**
     * Big-endian, e.g. bytes 00 00 01 02 give 258.
     */
    private int readInt4(byte[] b, int offs) {
        return ((b[offs+0] & 0xff) << 24) | ((b[offs+1] & 0xff) << 16) |
               ((b[offs+2] & 0xff) <<  8) | ( b[offs+3] & 0xff);
    }

    private int readInt2(byte[] b, int offs) {
        return ((b[offs+0] & 0xff) << 8) | (b[offs+1] & 0xff);
    }
  
    private int readInt1(byte[] b, int offs) {
        return b[offs] & 0xff;
    }

    private String readString(byte[] b, int offs, int len, String cp) throws UnsupportedEncodingException {
        return new String(b, offs, len, cp);
    }
	
	private HashMap createDefaultMap() throws SQLException {
		HashMap map = new HashMap(256);
		// Values are the metadata COLUMN_DEF strings, which may be null; the result set is closed
		// even if reading fails.
		ResultSet rs = md.getColumns(null, this.schemaName, this.tableName, null);
		try {
			while (rs.next()) {
				map.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_DEF"));
			}
		} finally {
			rs.close();
		}
		return map;
	}

	/**
	 * Chooses a parser by the Java class that CommonTypes.defaultMapping gives for the JDBC type;
	 * types matching no branch yield null.
	 */
	private Object createDefaultObj(int jdbcType, String defaultStr) {
		Object defaultObj = null;
		Class defaultClass = CommonTypes.defaultMapping(jdbcType);
			// Class objects are loaded once and cached in the static fields below.
			if (defaultClass == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) ||
		    	defaultClass == (clobClass == null ? (clobClass = classForName("java.sql.Clob")) : clobClass))
				defaultObj = new String(defaultStr);
			else if (defaultClass == (byteArrayClass == null ? (byteArrayClass = classForName("[B")) : byteArrayClass) ||
					 defaultClass == (blobClass == null ? (blobClass = classForName("java.sql.Blob")) : blobClass)) {
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				String byteStr = defaultStr.toUpperCase();
				// A leading quote drops both the first and the last character.
				if (byteStr.charAt(0) == '\'' || byteStr.charAt(0) == '"') byteStr = byteStr.substring(1, byteStr.length() - 1);
				// each pair of hex digits becomes one byte
				for (int k = 0; k + 1 < byteStr.length(); k = k + 2) {
					String subStr = byteStr.substring(k, k + 2);
					byte sum = 0;
					// For "1F": k2 = 1 reads '1' and adds 16, k2 = 0 reads 'F' and adds 15, so sum
					// is 31; characters outside 0-9 and A-F count as 0, and an odd trailing digit
					// is skipped by the outer loop.
					for (int k2 = 1; k2 >= 0; k2--) {
						byte h = 0;
						switch (subStr.charAt(-1 * (k2 - 1))) {
							case '0': h = 0; break;
							case '1': h = 1; break;
							case '2': h = 2; break;
							case '3': h = 3; break;
							case '4': h = 4; break;
							case '5': h = 5; break;
							case '6': h = 6; break;
							case '7': h = 7; break;
							case '8': h = 8; break;
							case '9': h = 9; break;
							case 'A': h = 10; break;
							case 'B': h = 11; break;
							case 'C': h = 12; break;
							case 'D': h = 13; break;
							case 'E': h = 14; break;
							case 'F': h = 15; break;
						}
						sum += (16 * k2 * h) + (h * -1 * (k2 - 1));
					}
					bStream.write(sum);
				}
				defaultObj = (Object)bStream.toByteArray();
			} else if (defaultClass == short.class) {
				// Leading spaces are skipped and only text up to the next space is parsed, e.g. "
				// 12 abc" gives 12; the int and BigDecimal branches do the same.
				int k = 0;
				while (k < defaultStr.length() && defaultStr.charAt(k) == ' ') k++;
				String helpStr = defaultStr.substring(k, defaultStr.length());
				defaultObj = helpStr.indexOf(' ') > 0 ? new Short(helpStr.substring(0, helpStr.indexOf(' '))) : new Short(helpStr);
			} else if (defaultClass == int.class) {
				int k = 0;
				while (k < defaultStr.length() && defaultStr.charAt(k) == ' ') k++;
				String helpStr = defaultStr.substring(k, defaultStr.length());
				defaultObj = helpStr.indexOf(' ') > 0 ? new Integer(helpStr.substring(0, helpStr.indexOf(' '))) : new Integer(helpStr);
			} else if (defaultClass == long.class)
				defaultObj = new Long(defaultStr.trim());
			else if (defaultClass == float.class)
				defaultObj = new Float(defaultStr);
			else if (defaultClass == double.class)
				defaultObj = new Double(defaultStr);
			else if (defaultClass == (bigDecimalClass == null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass)) {
				int k = 0;
				while (k < defaultStr.length() && defaultStr.charAt(k) == ' ') k++;
				String helpStr = defaultStr.substring(k, defaultStr.length());
				defaultObj = helpStr.indexOf(' ') > 0 ? new BigDecimal(helpStr.substring(0, helpStr.indexOf(' '))) : new BigDecimal(helpStr);
			} else if (defaultClass == (dateClass == null ? (dateClass = classForName("java.sql.Date")) : dateClass))
				defaultObj = Date.valueOf(defaultStr);
			else if (defaultClass == (timeClass == null ? (timeClass = classForName("java.sql.Time")) : timeClass))
				defaultObj = Time.valueOf(defaultStr);
			else if (defaultClass == (timestampClass == null ? (timestampClass = classForName("java.sql.Timestamp")) : timestampClass)) {
				defaultObj = Timestamp.valueOf(defaultStr);
			} else if (defaultClass == boolean.class)
				defaultObj = new Boolean(defaultStr);
			return defaultObj;
	}
	
	static Class stringClass;
	static Class clobClass;
	static Class byteArrayClass;
	static Class blobClass;
	static Class bigDecimalClass;
	static Class dateClass;
	static Class timeClass;
	static Class timestampClass;

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError so callers need no checked
	 * handling.
	 */
	static Class classForName(String className) {
		Class classType = null;
		try {
			classType = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return classType;
	}
}
