/*
 * Declares the operations that bind a Java value to a parameter of a PreparedStatement, one per
 * JDBC setter type plus setNull, so a column type can decide how each kind of value is bound.
 * Every method takes the statement and the parameter index and may throw SQLException. The stream
 * setters carry a length alongside the stream, and setTimestamp carries a Calendar for the
 * conversion.
 */
package com.sap.sql.types;

import com.sap.sql.jdbc.common.CommonPreparedStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public interface HostvariableSetter {


	void setNull(PreparedStatement stmt,int index) throws SQLException;


	void setBoolean(PreparedStatement stmt,int index,boolean x) throws SQLException;


	void setByte(PreparedStatement stmt,int index,byte x) throws SQLException;


	void setShort(PreparedStatement stmt,int index,short x) throws SQLException;


	void setInt(PreparedStatement stmt,int index,int x) throws SQLException;


	void setLong(PreparedStatement stmt,int index,long x) throws SQLException;


	void setFloat(PreparedStatement stmt,int index,float x) throws SQLException;


	void setDouble(PreparedStatement stmt,int index,double x) throws SQLException;


	void setBigDecimal(PreparedStatement stmt,int index,BigDecimal x) throws SQLException;


	void setDate(PreparedStatement stmt,int index,Date x) throws SQLException;


	void setTime(PreparedStatement stmt,int index,Time x) throws SQLException;


	void setString(PreparedStatement stmt,int index,String x) throws SQLException;


	void setBytes(PreparedStatement stmt,int index,byte[] x) throws SQLException;


	void setBlob(PreparedStatement stmt,int index,Blob x) throws SQLException;


	void setClob(PreparedStatement stmt,int index,Clob x) throws SQLException;

	void setTimestamp(PreparedStatement stmt,int index,Timestamp x,Calendar cal) throws SQLException;


    void setCharacterStream(PreparedStatement stmt,int index,Reader x,int length)  throws SQLException;
        
    void setBinaryStream(PreparedStatement stmt,int index,InputStream x,int length) throws SQLException;


	/**
	 * dispatchSetObject is the only method that takes a CommonPreparedStatement rather than a
	 * plain PreparedStatement, and it receives an untyped Object, leaving the choice of setter to
	 * the implementation.
	 */
	void dispatchSetObject(CommonPreparedStatement stmt,int index,Object x) throws SQLException;  
}
