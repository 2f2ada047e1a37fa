package com.sap.sql.nametab;

import com.sap.sql.log.ExceptionType;

import java.sql.Types;

public class NametabTypeMap {

	private NametabTypeMap() {
		
	}

	/**
	 * Maps a DDIC type code from the field descriptor to a java.sql.Types constant. Character-like
	 * types, including dates, times and numeric text, map to VARCHAR. Unknown codes throw
	 * ILLEGAL_INPUT, which stops construction of the table.
	 */
	public static int getJdbcType(int aDDICType) throws NametabException {
        switch (aDDICType) {
            case 20 : // CURR
            case 72 : // QUAN
            case 160 : // DEC
                return Types.DECIMAL;
            case 40 : // CHAR
            case 64 : // CUKY
            case 68 : // UNIT
            case 80 : // LANG
            case 148 : // ACCP
            case 152 : // CLNT
            case 156 : // DATS
            case 176 : // NUMC
            case 188 : // TIMS
            case 236 : // SSTRING
				return Types.VARCHAR;
            case 164 : // INT1
                return Types.TINYINT;
            case 168 : // INT2
            case 180 : // PREC
                return Types.SMALLINT;
            case 172 : // INT4
                return Types.INTEGER;
            case 196 : // LCHR
                return Types.LONGVARCHAR;
            case 200 : // LRAW
				return Types.LONGVARBINARY;
            case 184 : // RAW
                return Types.VARBINARY;
            case 228 : // STRING
                return Types.CLOB;
            case 232 : // RAWSTRING
                return Types.BLOB;
            case 136 : // FLTP
                return Types.DOUBLE;
            default:
            	throw new NametabException("NametabTypeMap", "getJdbcType", ExceptionType.ILLEGAL_INPUT, "DDIC type: " + aDDICType);
        }
	}
	
	/**
	 * Returns the DDIC type name for the same set of codes that getJdbcType accepts. These two
	 * switches must stay in step, or a code could pass one method and fail the other.
	 */
	public static String getDDICTypeName(int aDDICType) throws NametabException {
		switch (aDDICType) {
			case 136 :
                return "FLTP";
            case 180 :
                return "PREC";
            case 160 :
                return "DEC";
            case 20 :
                return "CURR";
            case 196 :
                return "LCHR";
            case 68 :
                return "UNIT";
            case 80 :
                return "LANG";
            case 64 :
                return "CUKY";
            case 176 :
                return "NUMC";
            case 40 :
                return "CHAR";
            case 72 :
                return "QUAN";
            case 148 :
                return "ACCP";
            case 152 :
                return "CLNT";
            case 164 :
                return "INT1";
            case 168 :
                return "INT2";
            case 172 :
                return "INT4";
            case 200 :
                return "LRAW";
            case 184 :
                return "RAW";
            case 232 :
                return "RAWSTRING";
			case 156 :
                return "DATS";
			case 188 :
                return "TIMS";
            case 228 :
                return "STRING";
            case 236 :
                return "SSTRING";
            default:
            	throw new NametabException("NametabTypeMap", "getDDICTypeName", ExceptionType.ILLEGAL_INPUT, "DDIC type: " + aDDICType);
        }
	}
}
