/*
 * Describes a result column whose JDBC value accessors check Java type compatibility by broad
 * category rather than by exact type. Each typed getter and setter first asks isGetableInto or
 * isSetableFrom whether the requested Java class fits the column. On a mismatch a logged
 * SQLException is thrown before the ResultSet or PreparedStatement is touched; otherwise the call
 * goes straight to the JDBC method of the same type. The compatibility test picks numeric,
 * character-like or datetime-like matching from the column's category and defers to
 * GenericResultColumn for anything else. Class objects needed for the checks are loaded once and
 * kept in static fields shared by all instances.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public final class FuzzyResultColumn
	extends GenericResultColumn
	implements ResultDescriptor {

	/**
	 * Class objects used by the type checks, null until the first getter or setter needing one
	 * loads it through loadClass; being static, each is loaded once and then shared by all
	 * instances.
	 */
	static Class classBigDecimal;
	static Class classDate;
	static Class classTime;
	static Class classTimestamp;
	static Class classBlob;
	static Class classClob;
	static Class classString;
	static Class arrayByte;
    /**
     * The Reader and InputStream classes serve both directions: the stream setters and the stream
     * getters share these cached fields.
     */
    static Class classReader;
    static Class classInputStream;
    
	public FuzzyResultColumn(Column aColumn) {
		super(aColumn);
	}
	
	/**
	 * copy constructor for ResultDescriptors
	 * @param other a ResultDescriptor
	 */
	public FuzzyResultColumn(ResultDescriptor other) {
		super(other);
	}
	/**
	 * special constructor for building a ResultColumn during query execution
	 */
	public FuzzyResultColumn(int resultType,long resultPrecision,int resultScale,boolean isConstant) {
		// Takes the type code, precision and scale directly, with no catalog Column; isConstant is
		// passed on unchanged.
		super(resultType,resultPrecision,resultScale,isConstant);
	}

	/**
	 * Returns normally when isGetableInto accepts the class; otherwise builds and logs an
	 * SQLException through Syslog whose message arguments are the column index, the JDBC type name
	 * of this column and the requested Java class name.
	 */
	private void assertGetability(Class javaClass,int columnIndex) throws SQLException {
		if (!isGetableInto(javaClass)) {
			throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1118",new Object[] { new Integer(columnIndex),getJdbcTypeName(),javaClass.getName() } );
		}
	}

	/**
	 * Same pattern as assertGetability for the binding direction, with its own message key; here
	 * the index is the statement's parameter index.
	 */
	private void assertSetability(Class javaClass,int columnIndex) throws SQLException {
		if (!isSetableFrom(javaClass)) {
			throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1112",new Object[] { new Integer(columnIndex),getJdbcTypeName(),javaClass.getName() });
		}
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getInt(java.sql.ResultSet, int)
	 */
	public int getInt(ResultSet resultSet,int columnIndex) throws SQLException {
		// Primitive reads pass the primitive class, Integer.TYPE rather than Integer.class, so the
		// compatibility check is asked about int itself. The check runs before the read, so a
		// mismatched column throws without touching the ResultSet.
		assertGetability(Integer.TYPE,columnIndex);
		return resultSet.getInt(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getLong(java.sql.ResultSet, int)
	 */
	public long getLong(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Long.TYPE,columnIndex);
		return resultSet.getLong(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getFloat(java.sql.ResultSet, int)
	 */
	public float getFloat(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Float.TYPE,columnIndex);
		return resultSet.getFloat(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getBigDecimal(java.sql.ResultSet, int)
	 */
	public BigDecimal getBigDecimal(ResultSet resultSet,int columnIndex) throws SQLException {
		// The conditional loads BigDecimal's Class the first time and stores it in the static
		// field; every later call reuses the cached object. The same pattern serves each reference
		// type below.
		assertGetability(classBigDecimal == null ? (classBigDecimal = loadClass("java.math.BigDecimal")) : classBigDecimal,columnIndex);
		return resultSet.getBigDecimal(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getByte(java.sql.ResultSet, int)
	 */
	public byte getByte(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Byte.TYPE,columnIndex);
		return resultSet.getByte(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getDouble(java.sql.ResultSet, int)
	 */
	public double getDouble(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Double.TYPE,columnIndex);
		return resultSet.getDouble(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getDate(java.sql.ResultSet, int)
	 */
	public Date getDate(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(classDate == null ? (classDate = loadClass("java.sql.Date")) : classDate,columnIndex);
		return resultSet.getDate(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getBoolean(java.sql.ResultSet, int)
	 */
	public boolean getBoolean(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Boolean.TYPE,columnIndex);
		return resultSet.getBoolean(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getShort(java.sql.ResultSet, int)
	 */
	public short getShort(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(Short.TYPE,columnIndex);
		return resultSet.getShort(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getTime(java.sql.ResultSet, int)
	 */
	public Time getTime(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(classTime == null ? (classTime = loadClass("java.sql.Time")) : classTime,columnIndex);
		return resultSet.getTime(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getTimestamp(java.sql.ResultSet, int, java.util.Calendar)
	 */
	public Timestamp getTimestamp(ResultSet resultSet,int columnIndex,Calendar UTCCalendar) throws SQLException {
		assertGetability(classTimestamp == null ? (classTimestamp = loadClass("java.sql.Timestamp")) : classTimestamp,columnIndex);
		// The check uses the Timestamp class only; the Calendar is handed on unchanged to the
		// driver for its conversion.
		return resultSet.getTimestamp(columnIndex,UTCCalendar);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getBlob(java.sql.ResultSet, int)
	 */
	public Blob getBlob(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(classBlob == null ? (classBlob = loadClass("java.sql.Blob")) : classBlob,columnIndex);
		return resultSet.getBlob(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getClob(java.sql.ResultSet, int)
	 */
	public Clob getClob(ResultSet resultSet,int columnIndex) throws SQLException {
		assertGetability(classClob == null ? (classClob = loadClass("java.sql.Clob")) : classClob,columnIndex);
		return resultSet.getClob(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getString(java.sql.ResultSet, int)
	 */
	public String getString(ResultSet resultSet,int columnIndex) throws SQLException {
		// The String getter checks String.class; for a numeric or datetime column the outcome
		// rests on the CommonTypes rule for that category.
		assertGetability(classString == null ? (classString = loadClass("java.lang.String")) : classString,columnIndex);
		return resultSet.getString(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#getBytes(java.sql.ResultSet, int)
	 */
	public byte[] getBytes(ResultSet resultSet,int columnIndex) throws SQLException {
		// "[B" is the JVM name of the byte[] class, so Class.forName returns byte[].class here.
		assertGetability(arrayByte == null ? (arrayByte = loadClass("[B")) : arrayByte,columnIndex);
		return resultSet.getBytes(columnIndex);
	}

	/**
	 * @see com.sap.sql.types.CommonJdbcType#isSetableFrom(java.lang.Class)
	 */
	public boolean isSetableFrom(Class javaClass) {
		// Chooses the matching rule by the column's category, testing numeric, then
		// character-like, then datetime-like, and the first match decides with no fallthrough. For
		// a numeric column asked about String, the answer is whatever
		// CommonTypes.isNumeric(String.class) returns; the character-like rule is never consulted.
		// Only a column in none of the three categories defers to GenericResultColumn.
		if (isNumeric()) {
			return CommonTypes.isNumeric(javaClass);
		}
		if (isCharacterLike()) {
			return CommonTypes.isCharacterLike(javaClass);
		}
		if (isDatetimeLike()) {
			return CommonTypes.isDatetimeLike(javaClass);
		}
		return super.isSetableFrom(javaClass);
	}
	
	/**
	 * @see com.sap.sql.types.CommonJdbcType#isGetableInto(java.lang.Class)
	 */
	public boolean isGetableInto(Class javaClass) {
		// Uses the same category order as isSetableFrom for the read direction, so within the
		// three categories reads and writes of a column accept the same Java classes.
		if (isNumeric()) {
			return CommonTypes.isNumeric(javaClass);
		}
		if (isCharacterLike()) {
			return CommonTypes.isCharacterLike(javaClass);
		}
		if (isDatetimeLike()) {
			return CommonTypes.isDatetimeLike(javaClass);
		}
		return super.isGetableInto(javaClass);
	}
	
	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBoolean(java.sql.PreparedStatement, int, boolean)
     */
    public void setBoolean(PreparedStatement stmt,int index,boolean x) throws SQLException {
		// Each setter checks before binding, so a rejected value never reaches the statement; the
		// primitive setters check the primitive class, as the getters do.
		assertSetability(Boolean.TYPE,index);
    	stmt.setBoolean(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setByte(java.sql.PreparedStatement, int, byte)
     */
    public void setByte(PreparedStatement stmt,int index,byte x) throws SQLException {
		assertSetability(Byte.TYPE,index);
    	stmt.setByte(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setShort(java.sql.PreparedStatement, int, short)
     */
    public void setShort(PreparedStatement stmt,int index,short x) throws SQLException {
		assertSetability(Short.TYPE,index);
    	stmt.setShort(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setInt(java.sql.PreparedStatement, int, int)
     */
    public void setInt(PreparedStatement stmt,int index,int x) throws SQLException {
		assertSetability(Integer.TYPE,index);
    	stmt.setInt(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setLong(java.sql.PreparedStatement, int, long)
     */
    public void setLong(PreparedStatement stmt,int index,long x) throws SQLException {
		assertSetability(Long.TYPE,index);
    	stmt.setLong(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setFloat(java.sql.PreparedStatement, int, float)
     */
    public void setFloat(PreparedStatement stmt,int index,float x) throws SQLException {
		assertSetability(Float.TYPE,index);
    	stmt.setFloat(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setDouble(java.sql.PreparedStatement, int, double)
     */
    public void setDouble(PreparedStatement stmt,int index,double x) throws SQLException {
		assertSetability(Double.TYPE,index);
    	stmt.setDouble(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBigDecimal(java.sql.PreparedStatement, int, java.math.BigDecimal)
     */
    public void setBigDecimal(PreparedStatement stmt,int index,BigDecimal x) throws SQLException {
		assertSetability(classBigDecimal == null ? (classBigDecimal = loadClass("java.math.BigDecimal")) : classBigDecimal,index);
    	stmt.setBigDecimal(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setDate(java.sql.PreparedStatement, int, java.sql.Date)
     */
    public void setDate(PreparedStatement stmt,int index,Date x) throws SQLException {
		assertSetability(classDate == null ? (classDate = loadClass("java.sql.Date")) : classDate,index);
    	stmt.setDate(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setTime(java.sql.PreparedStatement, int, java.sql.Time)
     */
    public void setTime(PreparedStatement stmt,int index,Time x) throws SQLException {
		assertSetability(classTime == null ? (classTime = loadClass("java.sql.Time")) : classTime,index);
    	stmt.setTime(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setTimestamp(java.sql.PreparedStatement, int, java.sql.Timestamp, java.util.Calendar)
     */
    public void setTimestamp(PreparedStatement stmt,int index,Timestamp x,Calendar cal) throws SQLException {
		assertSetability(classTimestamp == null ? (classTimestamp = loadClass("java.sql.Timestamp")) : classTimestamp,index);
    	stmt.setTimestamp(index,x,cal);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setString(java.sql.PreparedStatement, int, java.lang.String)
     */
    public void setString(PreparedStatement stmt,int index,String x) throws SQLException {
		// setString is the only setter in this class that also enforces a length limit, after the
		// type check passes.
		assertSetability(classString == null ? (classString = loadClass("java.lang.String")) : classString,index);
		// A null x binds SQL NULL. A length over getSize() throws through checkLength.
		checkLength(x == null ? 0 : x.length(),"java.lang.String",index);
    	stmt.setString(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBytes(java.sql.PreparedStatement, int, byte[])
     */
    public void setBytes(PreparedStatement stmt,int index,byte[] x) throws SQLException {
		// Unlike setString, the byte array setter applies no length check, only the byte[] type
		// test.
		assertSetability(arrayByte == null ? (arrayByte = loadClass("[B")) : arrayByte,index);
    	stmt.setBytes(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBlob(java.sql.PreparedStatement, int, java.sql.Blob)
     */
    public void setBlob(PreparedStatement stmt,int index,Blob x) throws SQLException {
		assertSetability(classBlob == null ? (classBlob = loadClass("java.sql.Blob")) : classBlob,index);
    	stmt.setBlob(index,x);
	}

	/* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setClob(java.sql.PreparedStatement, int, java.sql.Clob)
     */
    public void setClob(PreparedStatement stmt,int index,Clob x) throws SQLException {
		assertSetability(classClob == null ? (classClob = loadClass("java.sql.Clob")) : classClob,index);
    	stmt.setClob(index,x);
	}

    public void setCharacterStream(PreparedStatement stmt,int index,Reader x,int length)  throws SQLException {
		// The stream setters check the Reader or InputStream class itself; the length argument is
		// passed to the driver unchanged and not checked here.
		assertSetability(classReader == null ? (classReader = loadClass("java.io.Reader")) : classReader,index);
        stmt.setCharacterStream(index,x,length);
    }
        
    public void setBinaryStream(PreparedStatement stmt,int index,InputStream x,int length) throws SQLException {
		assertSetability(classInputStream == null ? (classInputStream = loadClass("java.io.InputStream")) : classInputStream,index);
        stmt.setBinaryStream(index,x,length);
    }

    public Reader getCharacterStream(ResultSet resultSet,int index)  throws SQLException {
		// Getability of the Reader class decides whether the column may be read as a character
		// stream; the Reader comes straight from the ResultSet.
		assertGetability(classReader == null ? (classReader = loadClass("java.io.Reader")) : classReader,index);
        return resultSet.getCharacterStream(index);
    }
        
    public InputStream getBinaryStream(ResultSet resultSet,int index) throws SQLException {
		// As with the Reader getter, the stream returned is the driver's own, with no buffering
		// added here.
		assertGetability(classInputStream == null ? (classInputStream = loadClass("java.io.InputStream")) : classInputStream,index);
        return resultSet.getBinaryStream(index);
    }
    
	/* (non-Javadoc)
	 * @see com.sap.sql.types.CommonJdbcType#getObject(java.sql.ResultSet, int)
	 */
	public Object getObject(ResultSet resultSet,int columnIndex) throws SQLException {
		// No getability check here: whatever Java object the driver maps the column to is returned
		// as is.
		return resultSet.getObject(columnIndex);
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.types.CommonJdbcType#setObject(java.sql.PreparedStatement, int, java.lang.Object)
	 */
	public void setObject(PreparedStatement stmt,int index,Object x) throws SQLException {
		// Likewise unchecked: any object, null included, goes to PreparedStatement.setObject and
		// the driver decides how to bind it.
		stmt.setObject(index,x);
	}
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Rewraps ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the
            // accessors can call this inside expressions while declaring only SQLException; the
            // original message is kept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
