/*
 * Declares an indexed record of typed values, used as key, generic key and data record across
 * BufferAccess and BufferLoadAccess. Values are set by index through one setter per Java type or
 * through setNull, and are read back as Object through getValue.
 */
package com.sap.sql.buffer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface BufferRecord
{

    /**
     * Setters take boxed types such as Integer rather than int, so null can be passed to each;
     * IllegalArgumentException here is this package's class.
     */
    void setString(int index, String value) throws IllegalArgumentException;

    void setInteger(int index, Integer value) throws IllegalArgumentException;

    void setShort(int index, Short value) throws IllegalArgumentException;

    void setLong(int index, Long value) throws IllegalArgumentException;

    void setFloat(int index, Float value) throws IllegalArgumentException;

    void setDouble(int index, Double value) throws IllegalArgumentException;
    
    void setBigInteger(int index, BigInteger value) throws IllegalArgumentException;

    void setBigDecimal(int index, BigDecimal value) throws IllegalArgumentException;

    void setBoolean(int index, Boolean value) throws IllegalArgumentException;
    
    void setByte(int index, Byte value) throws IllegalArgumentException;

	void setByteArray(int index, byte[] value) throws IllegalArgumentException;

    void setCharArray(int index, char[] value) throws IllegalArgumentException;

    void setCharacter(int index, Character value) throws IllegalArgumentException;

    void setDate(int index, Date value) throws IllegalArgumentException;

    void setTime(int index, Time value) throws IllegalArgumentException;

    void setTimestamp(int index, Timestamp value) throws IllegalArgumentException;
    
    void setNull(int index) throws IllegalArgumentException;
	
    Object getValue(int index) throws IllegalArgumentException;
    
    int getValueCount();
    
    boolean isDefined(int valueIndex) throws IllegalArgumentException;
    
}
