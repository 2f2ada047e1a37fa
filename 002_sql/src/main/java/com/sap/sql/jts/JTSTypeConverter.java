/*
 * Converts one value to the Java class a caller asks for. Numbers are widened or narrowed to the
 * requested primitive wrapper, BigDecimal or BigInteger, and character or byte holders are turned
 * into arrays or strings. Any other pairing is rejected with a logged runtime exception.
 */
package com.sap.sql.jts;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This class converts data types.
 */
class JTSTypeConverter {
  
  static Object convert (Object value, Class javaClass) {
    Object convertedValue;
    
    // A null value, or a value whose class is exactly the target, comes back unchanged. A subclass
    // does not count as exact, so it goes on to the branches below.
    if ((value == null) || (value.getClass() == javaClass)) {
      return value;
    } else {
      // A null target class means no conversion is wanted.
      if (javaClass == null) {
        return value;
      }
      convertedValue = value;
      if (value instanceof Number) {    
        // A primitive TYPE target receives the matching wrapper, and a value that is already that
        // wrapper is kept as is. For example, an Integer 5 requested as int.TYPE is returned as
        // the same Integer.
        if (javaClass.equals(Short.TYPE)) {
          if (! (value instanceof Short)) {
            // Narrowing follows Java primitive conversion, so it can wrap silently: an Integer
            // 70000 becomes the Short 4464.
            convertedValue = new Short(((Number) value).shortValue());
          }
        } else  if (javaClass.equals(Integer.TYPE)) {
          if (! (value instanceof Integer)) {
            convertedValue = new Integer(((Number) value).intValue());
          }
        } else  if (javaClass.equals(Long.TYPE)) {
          if (! (value instanceof Long)) {
            convertedValue = new Long(((Number) value).longValue());
          }
        } else  if (javaClass.equals(Byte.TYPE)) {
          if (! (value instanceof Byte)) {
            convertedValue = new Byte(((Number) value).byteValue());
          }
        } else  if (javaClass.equals(Float.TYPE)) {
          if (! (value instanceof Float)) {
            convertedValue = new Float(((Number) value).floatValue());
          }
        } else  if (javaClass.equals(Double.TYPE)) {
          if (! (value instanceof Double)) {
            convertedValue = new Double(((Number) value).doubleValue());
          }
        } else  if (BigDecimal.class.isAssignableFrom(javaClass)) {
          // integral values are converted exactly via long, all other numbers via their
          // string representation
          if ((value instanceof Short) || (value instanceof Integer) || (value instanceof Long)  || (value instanceof Byte)) {
            // Integral values pass through long without loss, while other numbers go through
            // toString. A Double 0.1 therefore becomes a BigDecimal of 0.1 rather than its binary
            // expansion.
            convertedValue = BigDecimal.valueOf(((Number) value).longValue());
          } else {
            convertedValue = new BigDecimal(((Number) value).toString());
          }
        } else  if (BigInteger.class.isAssignableFrom(javaClass)) {
          // Any fraction is dropped by longValue, so a Double 2.9 gives a BigInteger 2.
          convertedValue = BigInteger.valueOf(((Number) value).longValue());
        } else  if (Short.class.isAssignableFrom(javaClass)) {
          convertedValue = new Short(((Number) value).shortValue());
        } else  if (Integer.class.isAssignableFrom(javaClass)) {
          convertedValue = new Integer(((Number) value).intValue());
        } else  if (Long.class.isAssignableFrom(javaClass)) {
          convertedValue = new Long(((Number) value).longValue());
        } else  if (Byte.class.isAssignableFrom(javaClass)) {
          convertedValue = new Byte(((Number) value).byteValue());
        } else  if (Float.class.isAssignableFrom(javaClass)) {
          convertedValue = new Float(((Number) value).floatValue());
        } else  if (Double.class.isAssignableFrom(javaClass)) {
          convertedValue = new Double(((Number) value).doubleValue());
        }
      } else if (((javaClass.equals(Boolean.TYPE)) && Boolean.class.isAssignableFrom(value.getClass()))) {
        // Boolean for boolean: no conversion necessary
      } else if (javaClass.equals(char[].class) && JTSCharArrayReader.class.isAssignableFrom(value.getClass())) {
        convertedValue = ((JTSCharArrayReader) value).getCharArray();
      } else if (javaClass.equals(char[].class) && String.class.isAssignableFrom(value.getClass())) {
        convertedValue = ((String) value).toCharArray();
      } else if (javaClass.equals(String.class) && JTSCharArrayReader.class.isAssignableFrom(value.getClass())) {
        convertedValue = new String(((JTSCharArrayReader) value).getCharArray());
      } else if (javaClass.equals(byte[].class) && JTSByteArrayInputStream.class.isAssignableFrom(value.getClass())) {
        convertedValue = ((JTSByteArrayInputStream) value).getByteArray();
      } else {
        // Every pairing not covered above ends here, for example a String requested as int.TYPE.
        throw JTSRTIllegalArgumentException.getAndLog(JTSTypeConverter.class,"com.sap.exception.standard_0027","(Object value, Class javaClass)","("+value.getClass()+", "+javaClass+")");
      }
      
      // A Number whose target matches none of the numeric branches, such as an Integer for
      // String.class, is returned without conversion rather than rejected.
      return convertedValue;
    }
  }

}
