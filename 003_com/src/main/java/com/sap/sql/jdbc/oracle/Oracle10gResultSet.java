/*
 * Narrows integer column values only after a range check, so callers never receive a silently
 * wrapped byte, short or int. The index and name overloads of each getter follow the same read,
 * compare and cast sequence on top of the base class's getLong.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This implementation of ResultSet provides range-checked access to numbers. The byte, short and int getters read the
 * value as long and throw an SQLException with SQLState 22003 if it does not fit the requested type.
 */
public class Oracle10gResultSet extends BasicResultSet {

    public Oracle10gResultSet(BasicJdbcObjectFactory factory, Statement statement, ResultSet results) throws SQLException {
        super(factory, statement, results);
    }

    /**
     * The bounds are inclusive, so -128 and 127 are returned. A value of 128 throws, where a plain
     * cast would have yielded -128.
     */
    public byte getByte(int columnIndex) throws SQLException {
        long result = super.getLong(columnIndex);
        if ((result < -128L) || (result > 127L)) {
            throw new SQLException("Numeric value out of range for datatype byte: " + result, "22003");
        }
        return (byte)result;
    }

    public byte getByte(String columnName) throws SQLException {
        long result = super.getLong(columnName);
        if ((result < -128L) || (result > 127L)) {
            throw new SQLException("Numeric value out of range for datatype byte: " + result, "22003");
        }
        return (byte)result;
    }

    /**
     * Short.MIN_VALUE and Short.MAX_VALUE pass, while 40000 throws, where the cast alone would
     * give -25536.
     */
    public short getShort(int columnIndex) throws SQLException {
        long result = super.getLong(columnIndex);
        if ((result < Short.MIN_VALUE) || (result > Short.MAX_VALUE)) {
            throw new SQLException("Numeric value out of range for datatype short: " + result, "22003");
        }
        return (short)result;
    }

    public short getShort(String columnName) throws SQLException {
        long result = super.getLong(columnName);
        if ((result < Short.MIN_VALUE) || (result > Short.MAX_VALUE)) {
            throw new SQLException("Numeric value out of range for datatype short: " + result, "22003");
        }
        return (short)result;
    }

    /**
     * Reading as long lets values beyond the int range be detected, so 2147483648 throws instead
     * of wrapping to -2147483648.
     */
    public int getInt(int columnIndex) throws SQLException {
        long result = super.getLong(columnIndex);
        if ((result < Integer.MIN_VALUE) || (result > Integer.MAX_VALUE)) {
            throw new SQLException("Numeric value out of range for datatype int: " + result, "22003");
        }
        return (int)result;
    }

    public int getInt(String columnName) throws SQLException {
        long result = super.getLong(columnName);
        if ((result < Integer.MIN_VALUE) || (result > Integer.MAX_VALUE)) {
            throw new SQLException("Numeric value out of range for datatype int: " + result, "22003");
        }
        return (int)result;
    }
    
}
