/*
 * Static mapping from JDBC types to ABAP type codes, database type codes and byte lengths, plus
 * alignment of work-area offsets. Each mapper handles VARCHAR, LONGVARCHAR, BINARY, LONGVARBINARY,
 * DECIMAL, SMALLINT, INTEGER, DOUBLE, BLOB and CLOB. Any other type throws
 * IllegalArgumentException. For the DB type, length and alignment, SMALLINT becomes a 1-byte
 * integer when isInt1 is set. A flagged DECIMAL is a decimal float whose length is taken as given.
 */
package com.sap.sql.jdbc.rsql;

import java.sql.Types;

import com.sap.sql.catalog.ntab.NametabTypes;
import com.sap.sql.jdbc.jts.TypeConverter;

class Helper {	
	
	/**
	 * Byte width of one Unicode character, used to scale character lengths and to align character
	 * columns.
	 */
	protected static int SAP_UC_LN = TypeConverter.UNICODE_LENGTH;
	protected static short INT4_LENGTH = 4;
	protected static short INT2_LENGTH = 2;
	protected static short INT1_LENGTH = 1;
	protected static short FLTP_LENGTH = 8;
	/**
	 * Work-area size of the handle that holds LOB and short string data.
	 */
	protected static short STRING_HANDLE_LN = 8;
	
	/*
	 * ABAP Types: type/length definition
	 */	
	private static final int TYPC = 0;      // Character or byte
	private static final int TYPP = 2;      // Character or byte, packed number
	private static final int TYPX = 4;      // Hex string
	private static final int TYPFLOAT = 7;  // Float
	private static final int TYPINT = 8;    // 4-byte integer (signed)
  private static final int TYPINT2 = 9;   // 2-byte integer (signed)
  private static final int TYPINT1 = 10;   // 1-byte integer (signed)
  private static final int TYPCSTRING = 19;   // null-terminated unicode string
  private static final int TYPXSTRING = 20;  //null-terminated hex string		
	private static final int TYPDECF16 = 23;
	private static final int TYPDECF34 = 24;


	/**
	 * Short VARCHARs map to the string type, except in a LIKE condition, where they keep the fixed
	 * character type.
	 */
	protected static short convertToAbapType(int jdbcType, boolean isShortString, boolean isLikeCondition) {
		switch (jdbcType) {
			case Types.VARCHAR :
				if (isShortString && !isLikeCondition)
					return TYPCSTRING; 
				else
					return TYPC;
			case Types.LONGVARCHAR:
				return TYPC;
			case Types.DECIMAL: 
				return TYPP;
			case Types.SMALLINT: 
				return TYPINT2;
			case Types.INTEGER: 
				return TYPINT;
			case Types.DOUBLE:  
				return TYPFLOAT;
			case Types.BINARY: 
			case Types.LONGVARBINARY: 
				return TYPX;
			case Types.BLOB: 
				return TYPXSTRING;
			case Types.CLOB: 
				return TYPCSTRING;
			default:
				throw new IllegalArgumentException("convertToAbapType: Illegal JDBC type "+jdbcType);
		}
	}	
	
	/**
	 * The three D16 codes map to TYPDECF16 and the three D34 codes map to TYPDECF34; any other
	 * code throws.
	 */
	protected static short convertToDecFloatAbapType(short ddicType) {
		if (ddicType==NametabTypes.DDIC_D16D||
			ddicType==NametabTypes.DDIC_D16R||
			ddicType==NametabTypes.DDIC_D16S)
			return TYPDECF16;
		else if (ddicType==NametabTypes.DDIC_D34D||
			ddicType==NametabTypes.DDIC_D34R||
			ddicType==NametabTypes.DDIC_D34S)
			return TYPDECF34;
		else 
		throw new IllegalArgumentException("convertToDecFloatAbapType: Illegal DDIC type "+ddicType);
	}
	
	/**
	 * Checks the same six DDIC codes as convertToDecFloatAbapType, but returns false instead of
	 * throwing.
	 */
	protected static boolean isDecFloat(int ddicType) {
		if (ddicType==NametabTypes.DDIC_D16D||
			ddicType==NametabTypes.DDIC_D34D||
			ddicType==NametabTypes.DDIC_D16R||
			ddicType==NametabTypes.DDIC_D34R||
			ddicType==NametabTypes.DDIC_D16S||
			ddicType==NametabTypes.DDIC_D34S)
			return true;
		else
			return false;
	}	
	
	/**
	 * Maps a JDBC type to the DDIC database type code.
	 */
	protected static short convertToDBType(int jdbcType, boolean isShortString, boolean isInt1) {
		// VARCHAR and SMALLINT each have two codes, chosen by isShortString and isInt1.
		switch (jdbcType) {
			case Types.VARCHAR :
				if (isShortString) return 19;
				else return 0;
			case Types.LONGVARCHAR:	return 196;
			case Types.BINARY: return 4;
			case Types.LONGVARBINARY:	return 200;
			case Types.DECIMAL: return 2;
			case Types.SMALLINT: 
				if (isInt1) {
					return 10;
				}
				else return 9;
			case Types.INTEGER: return 8;
			case Types.DOUBLE: return 7;
			case Types.BLOB: return 232;
			case Types.CLOB: return 228;
			default:
				throw new IllegalArgumentException("convertToDBType: Invalid JDBC type"+jdbcType);
		}
	}	
	
	/**
	 * Length in bytes of a column value of the given JDBC type.
	 */
	protected static int getColumnLengthB(int jdbcType, int colLength, boolean isInt1, boolean isDecFloat) {
		// Binary types keep colLength as bytes, character types multiply it by SAP_UC_LN, and
		// fixed-size numbers ignore it.
		switch (jdbcType) {
			case Types.LONGVARBINARY:
			case Types.BINARY: 
			case Types.BLOB:
				return colLength;
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CLOB:
				return colLength*SAP_UC_LN;
			case Types.DECIMAL: 
				if (isDecFloat) { //colLength is length
					return colLength;
				}
				else { //packed number: two digits per byte plus sign
					// Integer division: 15 digits give 7+1 = 8 bytes and 16 digits give 8+1 = 9,
					// which leaves room for the sign.
					return colLength/2+1; 
				}
			case Types.INTEGER: 
				return INT4_LENGTH;
			case Types.SMALLINT: 
				if (isInt1) {
					return INT1_LENGTH;
				}
				else return INT2_LENGTH; 
			case Types.DOUBLE: 
				return FLTP_LENGTH;
			default:
				throw new IllegalArgumentException("getColumnLengthB: Invalid JDBC type"+jdbcType);
		}
	}	
		
	/**
	 * LOBs and short strings are held as string handles in the work area.
	 */
	protected static int getWorkAreaColumnLength(int jdbcType, int colLength, boolean isShortString, boolean isDecFloat) {
		// Short VARCHARs and LOBs take only a fixed handle. Everything else uses its byte length,
		// and because isInt1 is passed as false, SMALLINT counts as 2 bytes here.
		if (jdbcType==Types.CLOB||jdbcType==Types.BLOB||(jdbcType==Types.VARCHAR&&isShortString)) {
			return STRING_HANDLE_LN;
		}
		else { // all other
			return getColumnLengthB(jdbcType, colLength, false, isDecFloat);
		}
	}	
	
	/**
	 * Rounds offset up to the next multiple of the type's alignment. For example, INTEGER at
	 * offset 5 gives 5%4 = 1, so the result is 5+4-1 = 8, while an offset of 8 stays 8.
	 */
	protected static int align(ResultDescriptor rd, int offset) {
		int jdbcType = rd.getJdbcType();
		int alignSize;
		switch (jdbcType) {
			case Types.VARCHAR :
				if (rd.isShortString()) alignSize = STRING_HANDLE_LN;
				else alignSize = SAP_UC_LN;
				break;
			case Types.BINARY: 
			case Types.LONGVARBINARY: alignSize = 1; break;
			case Types.SMALLINT: 
				if (rd.isInt1()) {
					alignSize = INT1_LENGTH;
				}
				else alignSize = INT2_LENGTH;
				break;
			case Types.INTEGER: alignSize = INT4_LENGTH; break;
			case Types.DOUBLE: alignSize = FLTP_LENGTH; break;
			case Types.DECIMAL: 
				if (rd.isDecFloat()) { //colLength is length
					// A decimal float aligns to its own full length.
					alignSize =  rd.getColumnLength();
				}
				else {
					// Packed numbers are byte-aligned, like binary data.
					alignSize = 1; 
				}
				break;
			case Types.LONGVARCHAR: alignSize = SAP_UC_LN; break;
			case Types.BLOB: alignSize = STRING_HANDLE_LN; break;
			case Types.CLOB: alignSize = STRING_HANDLE_LN; break;
			default:
				throw new IllegalArgumentException("align: Invalid JDBC type"+jdbcType);
		}
		int newOffset;
		if (offset%alignSize==0) newOffset = offset;
		else  newOffset = offset + alignSize - offset%alignSize;
		return newOffset;
	}	
	
}
