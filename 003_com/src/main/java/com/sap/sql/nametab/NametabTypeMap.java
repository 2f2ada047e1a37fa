/*
 * Translates the integer type codes defined in DDICTypes into java.sql.Types constants and into
 * display names. NametabTable calls both methods for each field descriptor it decodes. Each method
 * throws NametabException with ILLEGAL_INPUT for any code it does not list.
 */
package com.sap.sql.nametab;

import com.sap.sql.log.ExceptionType;

import java.sql.Types;

public class NametabTypeMap {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private NametabTypeMap() {
		
	}

	/**
	 * Several codes share one JDBC type, e.g. CURR, QUAN and DEC all give DECIMAL.
	 */
	public static int getJdbcType(int aDDICType) throws NametabException {
        switch (aDDICType) {
            case DDICTypes.CURR :
            case DDICTypes.QUAN :
            case DDICTypes.DEC :
                return Types.DECIMAL;
            case DDICTypes.CHAR :
            case DDICTypes.CUKY :
            case DDICTypes.UNIT :
            case DDICTypes.LANG :
            case DDICTypes.ACCP :
            case DDICTypes.CLNT :
            // DATS and TIMS are reported as VARCHAR, so dates and times reach callers as strings.
            case DDICTypes.DATS :
            case DDICTypes.NUMC :
            case DDICTypes.TIMS :
            case DDICTypes.SSTR :
				return Types.VARCHAR;
            case DDICTypes.INT1 :
                return Types.TINYINT;
            case DDICTypes.INT2 :
            // PREC shares SMALLINT with INT2.
            case DDICTypes.PREC :
                return Types.SMALLINT;
            case DDICTypes.INT4 :
                return Types.INTEGER;
            case DDICTypes.LCHR :
                return Types.LONGVARCHAR;
            case DDICTypes.LRAW :
				return Types.LONGVARBINARY;
            case DDICTypes.RAW :
                return Types.VARBINARY;
            case DDICTypes.STRG :
                return Types.CLOB;
            case DDICTypes.RSTR :
                return Types.BLOB;
            case DDICTypes.FLTP :
                return Types.DOUBLE;
            default:
            	throw new NametabException("NametabTypeMap", "getJdbcType", ExceptionType.ILLEGAL_INPUT, "DDIC type: " + aDDICType);
        }
	}
	
	/**
	 * Names equal the constant names except RSTR, STRG and SSTR, which give RAWSTRING, STRING and
	 * SSTRING.
	 */
	public static String getDDICTypeName(int aDDICType) throws NametabException {
		switch (aDDICType) {
			case DDICTypes.FLTP :
                return "FLTP";
            case DDICTypes.PREC :
                return "PREC";
            case DDICTypes.DEC :
                return "DEC";
            case DDICTypes.CURR :
                return "CURR";
            case DDICTypes.LCHR :
                return "LCHR";
            case DDICTypes.UNIT :
                return "UNIT";
            case DDICTypes.LANG :
                return "LANG";
            case DDICTypes.CUKY :
                return "CUKY";
            case DDICTypes.NUMC :
                return "NUMC";
            case DDICTypes.CHAR :
                return "CHAR";
            case DDICTypes.QUAN :
                return "QUAN";
            case DDICTypes.ACCP :
                return "ACCP";
            case DDICTypes.CLNT :
                return "CLNT";
            case DDICTypes.INT1 :
                return "INT1";
            case DDICTypes.INT2 :
                return "INT2";
            case DDICTypes.INT4 :
                return "INT4";
            case DDICTypes.LRAW :
                return "LRAW";
            case DDICTypes.RAW :
                return "RAW";
            case DDICTypes.RSTR :
                return "RAWSTRING";
			case DDICTypes.DATS :
                return "DATS";
			case DDICTypes.TIMS :
                return "TIMS";
            case DDICTypes.STRG :
                return "STRING";
            case DDICTypes.SSTR :
                return "SSTRING";
            default:
            	throw new NametabException("NametabTypeMap", "getDDICTypeName", ExceptionType.ILLEGAL_INPUT, "DDIC type: " + aDDICType);
        }
	}
}
