/*
 * Converts a value read from the table buffer into the class a caller asks for. The input is
 * returned unchanged when it is null, is already of exactly that class, or no target class is
 * given. Numbers are re-boxed to the requested primitive or wrapper type through Number's
 * accessors. Buffer readers and streams are unwrapped to their arrays, and JDBC date and time
 * values are copied into new instances. Any other combination outside the Number branch raises a
 * logged TableBufferRTIllegalArgumentException.
 */
package com.sap.sql.tablebuffer;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Converts Table Buffer run time data types to the requested Java types.
 * 
 */
class TypeConverter {

	/**
	 * Converts JDBC types to Table Buffer types and reverse.
	 * 
	 * @param value
	 *            value to be converted to the type of the javaClass parameter
	 * @param javaClass
	 *            type of the value conversion should be performed to
	 * @return the converted value
	 */
	static Object convert(Object value, Class javaClass) throws TableBufferException {
		// Only an exact class match skips conversion: an Integer requested as int.class still
		// enters here, since int.class differs from Integer.class, and the Integer check below
		// then leaves it as is.
		if (value != null && value.getClass() != javaClass) {
			if(javaClass == null) {
				return value;
			}
			Object convertedValue = value;
			if (value instanceof Number) {
				// Primitive targets convert only when the wrapper type differs; narrowing follows
				// Number's accessors, so Integer 300 requested as byte.class gives 44.
				if (javaClass.equals(short.class)) {
					if (!(value instanceof Short)) {
						convertedValue = Short.valueOf(((Number) value).shortValue());
					}
				} else if (javaClass.equals(int.class)) {
					if (!(value instanceof Integer)) {
						convertedValue = Integer.valueOf(((Number) value).intValue());
					}
				} else if (javaClass.equals(long.class)) {
					if (!(value instanceof Long)) {
						convertedValue = Long.valueOf(((Number) value).longValue());
					}
				} else if (javaClass.equals(byte.class)) {
					if (!(value instanceof Byte)) {
						convertedValue = Byte.valueOf(((Number) value).byteValue());
					}
				} else if (javaClass.equals(float.class)) {
					if (!(value instanceof Float)) {
						convertedValue = Float.valueOf(((Number) value).floatValue());
					}
				} else if (javaClass.equals(double.class)) {
					if (!(value instanceof Double)) {
						convertedValue = Double.valueOf(((Number) value).doubleValue());
					}
				} else if (BigDecimal.class.isAssignableFrom(javaClass)) {
					// Integral inputs convert exactly through longValue; other numbers go through
					// their decimal string, so Float 0.1f becomes BigDecimal 0.1 rather than its
					// binary expansion.
					if (!(value instanceof Short) && !(value instanceof Integer) && !(value instanceof Long)
							&&  !(value instanceof  Byte)) {
						convertedValue = new BigDecimal(((Number) value).toString());
					} else {
						convertedValue = BigDecimal.valueOf(((Number) value).longValue());
					}
				} else if (BigInteger.class.isAssignableFrom(javaClass)) {
					// Fractional inputs are truncated by longValue, so Double 2.7 becomes 2.
					convertedValue = BigInteger.valueOf(((Number) value).longValue()); 
				} else if (Short.class.isAssignableFrom(javaClass)) {
					convertedValue = Short.valueOf(((Number) value).shortValue());
				} else if (Integer.class.isAssignableFrom(javaClass)) {
					convertedValue = Integer.valueOf(((Number) value).intValue());
				} else if (Long.class.isAssignableFrom(javaClass)) {
					convertedValue = Long.valueOf(((Number) value).longValue());
				} else if (Byte.class.isAssignableFrom(javaClass)) {
					convertedValue = Byte.valueOf(((Number) value).byteValue());
				} else if (Float.class.isAssignableFrom(javaClass)) {
					convertedValue = Float.valueOf(((Number) value).floatValue());
				} else if (Double.class.isAssignableFrom(javaClass)) {
					convertedValue = Double.valueOf(((Number) value).doubleValue());
				}
			} else if (javaClass.equals(boolean.class) && Boolean.class.isAssignableFrom(value.getClass())) {

				// nothing to be done!
				
			} else if (javaClass.equals(char[].class) && BufferCharArrayReader.class.isAssignableFrom(value.getClass())) {
				
				convertedValue = ((BufferCharArrayReader) value).getCharArray();
			
			} else if (javaClass.equals(char[].class) && String.class.isAssignableFrom(value.getClass())) {
				
				convertedValue = ((String) value).toCharArray();
			
			} else if (javaClass.equals(String.class) && BufferCharArrayReader.class.isAssignableFrom(value.getClass())) {

				convertedValue = new String(((BufferCharArrayReader) value).getCharArray());
				
			} else if (javaClass.equals(byte[].class) && BufferByteArrayInputStream.class.isAssignableFrom(value.getClass())) {
				
				convertedValue = ((BufferByteArrayInputStream) value).getByteArray();
			
			} else if (javaClass == Date.class) {
				// Copying by milliseconds hands the caller its own instance; a value that is not a
				// Date is returned unchanged.
				if (value instanceof Date) {
					convertedValue = new Date(((Date) value).getTime());
				}
			} else if (javaClass == Date.class) {
				if (value instanceof Date) {
					convertedValue = new Date(((Date) value).getTime());
				}
			} else if (javaClass == Time.class) {
				if (value instanceof Time) {
					convertedValue = new Time(((Time) value).getTime());
				}
			} else if (javaClass == Timestamp.class) {
				if (value instanceof Timestamp) {
					// Timestamp(long) keeps only millisecond precision, so the full nanoseconds
					// are copied explicitly.
					convertedValue = new Timestamp(((Timestamp) value).getTime());
					((Timestamp)convertedValue).setNanos(((Timestamp) value).getNanos());  
				}
				
			} else {
				// Reached for non-Number values with no matching branch, for example a String
				// requested as Integer.class.
				throw TableBufferRTIllegalArgumentException.getAndLog(
						TypeConverter.class,
						"com.sap.exception.standard_0027",
						"(Object value, Class javaClass)",
						"(" + value.getClass() + ", " + javaClass + ")");
			}
			return convertedValue;
		} else {
			return value;
		}
	}

}
