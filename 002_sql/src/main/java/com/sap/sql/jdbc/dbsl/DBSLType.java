/*
 * Describes the DBSL data type of one column or parameter, with its lengths, decimals, index and
 * name, and turns raw value buffers into Java values. The static factories jdbcToDBSLType and
 * nativeToDBSLType build instances from a JDBC type plus size or from a native DBSL type, and
 * getJdbcType and getJdbcTypeName map DBSL codes back to JDBC. Each instance getter checks the
 * fixed type, decodes the byte buffer through TypeConverter, and otherwise throws a logged
 * SQLException with key dbsl_1406. Type, decimals, index and name never change after construction,
 * while maxlength and length have setters. The static length constants are queried from DBSLAccess
 * when the class is initialized.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.catalog.ntab.NametabColumnData;
import com.sap.sql.catalog.ntab.NametabTypes;
import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.sql.log.Syslog;
import com.sap.sql.types.CommonTypes;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 *
 * Helper class for data types used by DBSL.
 */
class DBSLType {

    /**
     * Data type
     */
    private final int   type;

    /**
     * Maximum length occurring for any instance of this type
     */
    private long  maxlength;

    /**
     * Real length of a particular type instance.
     */
    private long  length;

    /**
     * Number of decimals
     */
    private final short decimals;

    /**
     * Column name
     */
    private final String columnName;

    /**
     * Index of the column (or parameter) that this type represents.
     */
    private final int columnIndex;

    /**
     * Flag, e.g. for piecewise LOB usage.
     */
    private int flag = 0;

    /**
     * Whether null values are allowed.
     */
    private boolean nullAllowed = DBSLIdentifiers.DBSL_NULL_ALLOWED;


    /**
     * Maximum length for short strings
     */
    final static int MAX_SHORT_CHAR_SIZE = 1333;

    /**
     * Maximum length for short raw values
     */
    final static int MAX_SHORT_RAW_SIZE = 255;

    /**
     * Length of the data types
     */
    final static long
        DBSL_DATA_INTEGER_1_LENGTH =
            DBSLAccess.get_type_length(DBSLIdentifiers.DBSL_DATA_INTEGER_1);

    /**
     * Like the INTEGER_1 length above, this is queried once from DBSLAccess.get_type_length during
     * class initialization, so the first use of DBSLType depends on that call succeeding; the
     * value becomes the fixed maxlength for this type in jdbcToDBSLType.
     */
    final static long
        DBSL_DATA_INTEGER_2_LENGTH =
            DBSLAccess.get_type_length(DBSLIdentifiers.DBSL_DATA_INTEGER_2);

    final static long
        DBSL_DATA_INTEGER_4_LENGTH =
            DBSLAccess.get_type_length(DBSLIdentifiers.DBSL_DATA_INTEGER_4);

    /**
     * The FLOAT length replaces any caller-given length in both jdbcToDBSLType and
     * nativeToDBSLType.
     */
    final static long
        DBSL_DATA_FLOAT_LENGTH =
            DBSLAccess.get_type_length(DBSLIdentifiers.DBSL_DATA_FLOAT);

    /**
     * Constructor.
     *
     * @param type  DBSL type
     * @param maxlength Maximal length for any instance of this type.
     * @param columnIndex {@link #columnIndex columnIndex}
     */
    DBSLType(int type, long maxlength, int columnIndex) {
        // Delegates with the real length equal to maxlength, zero decimals and no column name,
        // which suits the fixed-size and LOB mappings in jdbcToDBSLType.
        this(type, maxlength, maxlength, (short) 0, columnIndex, null);
    }

    /**
     * Constructor.
     *
     * @param type  DBSL type
     * @param maxlength Maximal length for any instance of this type.
     * @param length Real length of an instance of this type.
     * @param decimals Number of decimal digits.
     * @param columnIndex {@link #columnIndex columnIndex}
     * @param columnName Column name of the column holding the value
     * described by this instance.
     */
    DBSLType(int type, long maxlength, long length, short decimals, int columnIndex, String columnName) {
        // Arguments are stored without checks, so a length larger than maxlength or a negative
        // value is kept as given.
        this.type = type;
        this.maxlength = maxlength;
        this.length = length;
        this.decimals = decimals;
        this.columnIndex = columnIndex;
        this.columnName = columnName;
    }

    /**
     * Convert JDBC type to DBSL type.
     *
     * @param jdbcType JDBC type to convert
     * @param size Size of the data
     * @param scale Number of decimal digits
     * @param columnIndex {@link #columnIndex columnIndex}
     * @param colRef Nametab column data, may be <code>null</code>
     * @return DBSL type
     */
    static DBSLType jdbcToDBSLType(int jdbcType, long size, int scale, int columnIndex, NametabColumnData colRef) {

        // Each case picks a DBSL type and derives its byte length from size; scale is used only
        // for DECIMAL, and colRef is read only for DECIMAL.
        switch (jdbcType)
        {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // The boundary is inclusive: size 255 gives SHORT_RAW and 256 gives LONG_RAW; in
                // both cases size is kept unchanged as maxlength in bytes.
                if (size <= MAX_SHORT_RAW_SIZE) {
                    return new DBSLType(DBSLIdentifiers.DBSL_DATA_SHORT_RAW, size, columnIndex);
                }
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_LONG_RAW, size, columnIndex);
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                // The test compares the character count against 1333, but the stored maxlength is
                // that count times TypeConverter.UNICODE_LENGTH, so the length is measured in
                // bytes while the short/long choice is measured in characters.
                if (size <= MAX_SHORT_CHAR_SIZE) {
                    return new DBSLType(DBSLIdentifiers.DBSL_DATA_SHORT_CHAR, TypeConverter.UNICODE_LENGTH * size, columnIndex);
                }
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_LONG_CHAR, TypeConverter.UNICODE_LENGTH * size, columnIndex);
            case Types.DECIMAL:
                // DDIC types DEC, CURR and QUAN are plain packed decimals, the others decimal floating point
                if (colRef == null || 
                    (colRef.getDDICType() == NametabTypes.DDIC_DEC
                        || colRef.getDDICType() == NametabTypes.DDIC_CURR
                        || colRef.getDDICType() == NametabTypes.DDIC_QUAN)) {
                    // Packed-decimal byte length from the digit count, using integer division:
                    // size 15 gives 7 + 1 = 8 and size 16 gives 8 + 1 = 9. The parameter is
                    // reassigned so that maxlength and length both take the derived value. A null
                    // colRef also lands here.
                    size = (size / 2) + 1;
                    return new DBSLType(DBSLIdentifiers.DBSL_DATA_DECIMAL, size, size, (short) scale, columnIndex, null);
                } else {
                    // Decimal floating point types ignore size. The DB length becomes maxlength
                    // and the ABAP length becomes the real length, so the two may differ.
                    switch (colRef.getDDICType()) {
                        case NametabTypes.DDIC_D16R:
                        case NametabTypes.DDIC_D34R:
                            return new DBSLType(DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW, colRef.getDbLength(), colRef.getAbapLength(), (short) scale, columnIndex, null);
                        case NametabTypes.DDIC_D16D:
                        case NametabTypes.DDIC_D34D:
                            return new DBSLType(DBSLIdentifiers.DBSL_DATA_DECFLOAT_DEC, colRef.getDbLength(), colRef.getAbapLength(), (short) scale, columnIndex, null);
                        case NametabTypes.DDIC_D16S:
                        case NametabTypes.DDIC_D34S:
                            return new DBSLType(DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW_SCALE, colRef.getDbLength(), colRef.getAbapLength(), (short) scale, columnIndex, null);
                        default:
                            // An unsupported DDIC type is reported through DBSLErrorHandler; the
                            // null below is what the caller gets if that call returns normally.
                            DBSLErrorHandler.throwIllegalArgumentException(DBSLType.class, "jdbcTypeToDBSLType(int, long, int, int)", "jdbcType="+jdbcType+" ddicType="+colRef.getDDICType());
                            return null;
                    }
                }
            // The fixed-size numeric types ignore size and scale and take their length from the
            // static constants.
            case Types.INTEGER:
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_INTEGER_4, DBSL_DATA_INTEGER_4_LENGTH, columnIndex);
            case Types.SMALLINT:
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_INTEGER_2, DBSL_DATA_INTEGER_2_LENGTH, columnIndex);
            // FLOAT and DOUBLE both map to DBSL FLOAT, which getJdbcType reports as DOUBLE. Types
            // not listed in this switch, such as BIGINT or REAL, reach the error after it.
            case Types.FLOAT:
            case Types.DOUBLE:
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_FLOAT, DBSL_DATA_FLOAT_LENGTH, columnIndex);
            // LOBs get maxlength 0 whatever size is passed.
            case Types.BLOB:
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_BLOB, 0, columnIndex);
            case Types.CLOB:
                return new DBSLType(DBSLIdentifiers.DBSL_DATA_CLOB, 0, columnIndex);
        }
        // Reached only for JDBC types that no case above handles, since every case returns.
        DBSLErrorHandler.throwIllegalArgumentException(DBSLType.class, "jdbcTypeToDBSLType(int, long, int, int)", "jdbcType="+jdbcType);
        return null;
    }

    /**
     * Unlike jdbcToDBSLType, this keeps the column name, and length always equals maxlength. For
     * FLOAT the given maxlength and decimals are ignored in favour of the static length and zero.
     * Any other native type, such as DECIMAL or NUMC, is taken as it is.
     */
    static DBSLType nativeToDBSLType(int nativeType, long maxlength, short decimals, int columnIndex, String name) {
        // VARCHAR and VARRAW are mapped to their short counterparts, keeping their maximum length;
        // FLOAT gets the static length of its type
        if (nativeType == DBSLIdentifiers.DBSL_DATA_VARCHAR) {
            return new DBSLType(DBSLIdentifiers.DBSL_DATA_SHORT_CHAR, maxlength, maxlength, decimals, columnIndex, name);
        } else if (nativeType == DBSLIdentifiers.DBSL_DATA_VARRAW) {
            return new DBSLType(DBSLIdentifiers.DBSL_DATA_SHORT_RAW, maxlength, maxlength, decimals, columnIndex, name);
        } else if (nativeType == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            return new DBSLType(nativeType, DBSLType.DBSL_DATA_FLOAT_LENGTH, DBSLType.DBSL_DATA_FLOAT_LENGTH, (short)0, columnIndex, name);
        } else {
            return new DBSLType(nativeType, maxlength, maxlength, decimals, columnIndex, name);
        }
    }
    
    /**
     * Holds the same mapping as getJdbcType but resolves the result to a name through CommonTypes,
     * so a change to one chain should be made in the other. Codes not listed, including the
     * decimal float variants, yield the name for Types.OTHER.
     */
    static String getJdbcTypeName(int dbslType) {
        int jdbcType = Types.OTHER;
        if (dbslType == DBSLIdentifiers.DBSL_DATA_SHORT_CHAR) {
            jdbcType = Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            jdbcType = Types.INTEGER;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_NUMC) {
            jdbcType = Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_DECIMAL) {
            jdbcType = Types.DECIMAL;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            jdbcType = Types.DOUBLE;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_BLOB) {
            jdbcType = Types.BLOB;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_CLOB) {
            jdbcType = Types.CLOB;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            jdbcType = Types.SMALLINT;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_SHORT_RAW) {
            jdbcType = Types.BINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_LONG_CHAR) {
            jdbcType = Types.LONGVARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_LONG_RAW) {
            jdbcType = Types.LONGVARBINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_VARCHAR) {
            jdbcType = Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_VARRAW) {
            jdbcType = Types.VARBINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            jdbcType = Types.SMALLINT;
        }
        return CommonTypes.getJdbcTypeName(jdbcType);
    }
    
    /**
     * Several DBSL codes share one JDBC type: SHORT_CHAR, NUMC and VARCHAR all give VARCHAR. The
     * decimal float variants fall through to OTHER.
     */
    static int getJdbcType(int dbslType) {

        if (dbslType == DBSLIdentifiers.DBSL_DATA_SHORT_CHAR) {
            return Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            return Types.INTEGER;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_NUMC) {
            return Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_DECIMAL) {
            return Types.DECIMAL;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            return Types.DOUBLE;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_BLOB) {
            return Types.BLOB;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_CLOB) {
            return Types.CLOB;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return Types.SMALLINT;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_SHORT_RAW) {
            return Types.BINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_LONG_CHAR) {
            return Types.LONGVARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_LONG_RAW) {
            return Types.LONGVARBINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_VARCHAR) {
            return Types.VARCHAR;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_VARRAW) {
            return Types.VARBINARY;
        } else if (dbslType == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            return Types.SMALLINT;
        } else {
            return Types.OTHER;
        }
    }

    /**
     * The decimal float types are not counted here, although getBigDecimal accepts them.
     */
    static boolean isNumeric(int type) {
        if (type == DBSLIdentifiers.DBSL_DATA_INTEGER_4
            || type == DBSLIdentifiers.DBSL_DATA_INTEGER_2
            || type == DBSLIdentifiers.DBSL_DATA_INTEGER_1
            || type == DBSLIdentifiers.DBSL_DATA_FLOAT
            || type == DBSLIdentifiers.DBSL_DATA_DECIMAL) {
            return true;
        } else {
            return false;
        }
    }
        
    /**
     * CLOB is not counted as character-like here, although getString accepts it.
     */
    static boolean isCharacterLike(int type) {
        if (type == DBSLIdentifiers.DBSL_DATA_SHORT_CHAR
            || type == DBSLIdentifiers.DBSL_DATA_NUMC
            || type == DBSLIdentifiers.DBSL_DATA_LONG_CHAR
            || type == DBSLIdentifiers.DBSL_DATA_VARCHAR) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * BLOB is not counted as binary here, although getBytes accepts it.
     */
    static boolean isBinary(int type) {
        if (type == DBSLIdentifiers.DBSL_DATA_SHORT_RAW
            || type == DBSLIdentifiers.DBSL_DATA_LONG_RAW
            || type == DBSLIdentifiers.DBSL_DATA_VARRAW) {
            return true;
        } else {
            return false;
        }
    }
    
    // getters and setters

    int getType() {
        return this.type;
    }

    /**
     * The real length of this instance, which can differ from maxlength, as in the decimal float
     * mappings.
     */
    long getLength() {
        return this.length;
    }

    long getMaxlength() {
        return this.maxlength;
    }

    /**
     * Lengths can be changed after construction, so other code can adjust a type's size before
     * use.
     */
    void setMaxlength(long maxlength)
    {
        this.maxlength = maxlength;
    }
    
    void setLength(long length)
    {
        this.length = length;
    }
    
    String getColumnName() {
        return this.columnName;
    }

    /**
     * Sets only the piecewise bit and keeps any bits already present; nothing shown here clears
     * it.
     */
    void setLobPiecewise() {
       this.flag |= DBSLIdentifiers.DBSL_FLAG_LOB_PIECEWISE;
    }

    /**
     * Overrides the default taken from DBSLIdentifiers.DBSL_NULL_ALLOWED.
     */
    void setNullAllowed(boolean flag) {
        this.nullAllowed = flag;
    }

    /**
     * Integer types pass through their decimal string, so the result is exact and has scale 0.
     * INTEGER_1 reads only buffer[0] as a signed byte, so 0xFF gives -1. DECIMAL uses decimals as
     * the scale. All other types fall through to the error.
     */
    BigDecimal getBigDecimal(byte[] buffer) throws SQLException {

        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            return new BigDecimal(Byte.toString(buffer[0]));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return new BigDecimal(Short.toString(TypeConverter.getShort(buffer)));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            return new BigDecimal(Integer.toString(TypeConverter.getInt(buffer)));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            // BigDecimal(double) keeps the full binary expansion of the double, so a stored 0.1
            // comes back as 0.1000000000000000055511151231257827021181583404541015625 rather than
            // 0.1.
            return new BigDecimal(TypeConverter.getDouble(buffer));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_DECIMAL) {
            return TypeConverter.getBigDecimal(buffer, this.decimals);
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_DECFLOAT_DEC ||
                   this.type == DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW ||
                   this.type == DBSLIdentifiers.DBSL_DATA_DECFLOAT_RAW_SCALE) {
            return TypeConverter.getDecFloatBigDecimal(buffer);
        }
        // The message arguments are the column index, the JDBC type name of this.type, and the
        // name of the requested Java type; every getter below throws the same form.
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.dbsl_1406",
                new Object[] {
                    new Integer( this.columnIndex ),
                    getJdbcTypeName( this.type ),
                    "java.math.BigDecimal"
                } );
    }

    /**
     * Only BLOB is accepted; the buffer is handed to DBSLBlob without decoding.
     */
    DBSLBlob getBlob(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_BLOB) {
            return new DBSLBlob(buffer);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "java.sql.Blob"
                    } );
        }
    }

    /**
     * Returns the passed array itself, so changes made by the caller show through in the buffer.
     * Character types are rejected, not encoded.
     */
    byte[] getBytes(byte[] buffer) throws SQLException {
        if (    this.type == DBSLIdentifiers.DBSL_DATA_SHORT_RAW
             || this.type == DBSLIdentifiers.DBSL_DATA_BLOB
             || this.type == DBSLIdentifiers.DBSL_DATA_LONG_RAW
             || this.type == DBSLIdentifiers.DBSL_DATA_VARRAW )
           return buffer;
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.dbsl_1406",
                new Object[] {
                    new Integer( this.columnIndex ),
                    getJdbcTypeName( this.type ),
                    "byte[]"
                } );
    }

    /**
     * CLOB bytes are decoded to characters by TypeConverter before being wrapped.
     */
    DBSLClob getClob(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_CLOB) {
            return new DBSLClob(TypeConverter.getCharArray(buffer));
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "java.sql.Clob"
                    } );
        }
    }

    /**
     * Only binary integer and FLOAT types are accepted; DECIMAL and the decimal float types are
     * rejected here, though getBigDecimal reads them.
     */
    double getDouble(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            // The signed byte widens directly, so 0x80 gives -128.0.
            return buffer[0];
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return (double) (TypeConverter.getShort(buffer));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            return (double) (TypeConverter.getInt(buffer));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            return TypeConverter.getDouble(buffer);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "double"
                    } );
        }
    }

    /**
     * Accepts the same types as getDouble; a FLOAT value is narrowed to float.
     */
    float getFloat(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            return buffer[0];
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return (float) (TypeConverter.getShort(buffer));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            return (float) (TypeConverter.getInt(buffer));
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_FLOAT) {
            // Narrowing a double to float rounds to float precision, and magnitudes beyond the
            // float range become infinity.
            return (float) TypeConverter.getDouble(buffer);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "float"
                    } );
        }
    }

    /**
     * Only integer types are accepted; FLOAT and DECIMAL are rejected, not truncated.
     */
    int getInt(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            return buffer[0];
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return TypeConverter.getShort(buffer);
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_4) {
            return TypeConverter.getInt(buffer);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "int"
                    } );
        }
    }

    /**
     * Delegates to getInt, so it accepts only the integer types, its values stay within int range,
     * and its error message names int as the target.
     */
    long getLong(byte[] buffer) throws SQLException {
        return getInt(buffer);
    }

    /**
     * Picks a Java class by type: strings for character types, BigDecimal for DECIMAL, boxed
     * numbers, the raw array, or LOB wrappers. The decimal float types are not handled and reach
     * the error.
     */
    Object getObject(byte[] buffer) throws SQLException {

        if (  this.type == DBSLIdentifiers.DBSL_DATA_SHORT_CHAR
           || this.type == DBSLIdentifiers.DBSL_DATA_LONG_CHAR
           || this.type == DBSLIdentifiers.DBSL_DATA_VARCHAR
           || this.type == DBSLIdentifiers.DBSL_DATA_NUMC)
          return TypeConverter.getString(buffer, true);
        // NUMC is returned as a String here, as getString also does.
        if (this.type == DBSLIdentifiers.DBSL_DATA_DECIMAL)
           return TypeConverter.getBigDecimal(buffer, this.decimals);
        if (this.type == DBSLIdentifiers.DBSL_DATA_FLOAT)
           return new Double(TypeConverter.getDouble(buffer));
        // A byte value is boxed as Short to match the SMALLINT that getJdbcType reports for
        // INTEGER_1.
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1)
           return new Short((short) buffer[0]);
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2)
           return new Short(TypeConverter.getShort(buffer));
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_4)
           return new Integer(TypeConverter.getInt(buffer));
        // As in getBytes, the passed array is returned as it is.
        if (    this.type == DBSLIdentifiers.DBSL_DATA_SHORT_RAW
             || this.type == DBSLIdentifiers.DBSL_DATA_LONG_RAW
             || this.type == DBSLIdentifiers.DBSL_DATA_VARRAW)
           return buffer;
        // CLOB yields a DBSLClob here, while getString decodes the same CLOB to a String.
        if (this.type == DBSLIdentifiers.DBSL_DATA_CLOB)
           return new DBSLClob(TypeConverter.getCharArray(buffer));
        if (this.type == DBSLIdentifiers.DBSL_DATA_BLOB)
           return new DBSLBlob(buffer);
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.dbsl_1406",
                new Object[] {
                    new Integer( this.columnIndex ),
                    getJdbcTypeName( this.type ),
                    "java.lang.Object"
                } );
    }

    /**
     * INTEGER_4 is rejected even when its value would fit in a short.
     */
    short getShort(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_1) {
            return (short) buffer[0];
        } else if (this.type == DBSLIdentifiers.DBSL_DATA_INTEGER_2) {
            return TypeConverter.getShort(buffer);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "short"
                    } );
        }
    }

    /**
     * Character types and CLOB are decoded by the same TypeConverter.getString call, so a CLOB can
     * also be read as a String. Numeric types are rejected, not formatted.
     */
    String getString(byte[] buffer) throws SQLException {
        if (this.type == DBSLIdentifiers.DBSL_DATA_SHORT_CHAR
            || this.type == DBSLIdentifiers.DBSL_DATA_CLOB
            || this.type == DBSLIdentifiers.DBSL_DATA_LONG_CHAR
            || this.type == DBSLIdentifiers.DBSL_DATA_VARCHAR
            || this.type == DBSLIdentifiers.DBSL_DATA_NUMC) {
            return TypeConverter.getString(buffer, true);
        } else {
            throw Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.dbsl_1406",
                    new Object[] {
                        new Integer( this.columnIndex ),
                        getJdbcTypeName( this.type ),
                        "java.lang.String"
                    } );
        }
    }

}
