package com.sap.sql.types;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Classification of the JDBC types ({@link java.sql.Types} codes) and their mapping to Java
 * classes. The static helpers take a type code; {@link CommonJdbcType} binds them to one code.
 * <p>
 * Supported are the types the result column getters and host variable setters of
 * com.sap.sql.jdbc.common.dispatch handle, plus OTHER, which can be read but maps to no Java
 * class. LOBs and LONGVARCHAR/LONGVARBINARY are not comparable.
 */
public abstract class CommonTypes implements Serializable {

  /** type code -> name of the java.sql.Types constant */
  private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();
  /** type code -> Java classes a column of that type can be read into, the default first */
  private static final Map<Integer, Class[]> GETABLE = new HashMap<Integer, Class[]>();
  /** Java class -> type codes a value of that class can be set into */
  private static final Map<Class, int[]> SETABLE = new HashMap<Class, int[]>();

  /**
   * TINYINT counts as exact numeric, but GETABLE has no entry for it, so isSupported(TINYINT) is
   * false.
   */
  private static final int[] EXACT_NUMERIC = { Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.NUMERIC };
  private static final int[] APPROX_NUMERIC = { Types.REAL, Types.FLOAT, Types.DOUBLE };
  private static final int[] CHARACTER_LIKE = { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR };
  private static final int[] BINARY = { Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY };
  private static final int[] DATETIME_LIKE = { Types.DATE, Types.TIME, Types.TIMESTAMP };
  private static final int[] LARGE_OBJECT = { Types.BLOB, Types.CLOB };
  /**
   * OTHER is listed so that isComparable is false for it, although isSupported is true.
   */
  private static final int[] NOT_COMPARABLE = { Types.LONGVARCHAR, Types.LONGVARBINARY, Types.BLOB, Types.CLOB, Types.OTHER };

  static {
    // Names come from every public static int field that the running JDK's java.sql.Types
    // declares.
    Field[] fields = Types.class.getFields();
    for (int i = 0; i < fields.length; i++) {
      if (Modifier.isStatic(fields[i].getModifiers()) && fields[i].getType() == Integer.TYPE) {
        try {
          NAMES.put(Integer.valueOf(fields[i].getInt(null)), fields[i].getName());
        } catch (IllegalAccessException e) {
          // Only the message is kept; the cause is not attached.
          throw new IllegalStateException(e.getMessage());
        }
      }
    }

    // The first class of each array is the default mapping that defaultMapping returns.
    getable(Types.BIT, new Class[] { Boolean.class, Boolean.TYPE });
    getable(Types.SMALLINT, new Class[] { Short.class, Short.TYPE, Integer.class, Integer.TYPE, Long.class, Long.TYPE,
        Float.class, Float.TYPE, Double.class, Double.TYPE, BigDecimal.class });
    getable(Types.INTEGER, new Class[] { Integer.class, Integer.TYPE, Long.class, Long.TYPE, Float.class, Float.TYPE,
        Double.class, Double.TYPE, BigDecimal.class });
    getable(Types.BIGINT, new Class[] { Long.class, Long.TYPE, Float.class, Float.TYPE, Double.class, Double.TYPE,
        BigDecimal.class });
    getable(Types.REAL, new Class[] { Float.class, Float.TYPE, Double.class, Double.TYPE, BigDecimal.class });
    getable(Types.DOUBLE, new Class[] { Double.class, Double.TYPE, BigDecimal.class });
    // FLOAT maps like DOUBLE, not like REAL, so its default class is Double.
    getable(Types.FLOAT, new Class[] { Double.class, Double.TYPE, BigDecimal.class });
    getable(Types.DECIMAL, new Class[] { BigDecimal.class });
    getable(Types.NUMERIC, new Class[] { BigDecimal.class });
    getable(Types.CHAR, new Class[] { String.class, Reader.class });
    getable(Types.VARCHAR, new Class[] { String.class, Reader.class });
    getable(Types.LONGVARCHAR, new Class[] { String.class, Reader.class });
    getable(Types.BINARY, new Class[] { byte[].class, InputStream.class });
    getable(Types.VARBINARY, new Class[] { byte[].class, InputStream.class });
    getable(Types.LONGVARBINARY, new Class[] { byte[].class, InputStream.class });
    getable(Types.DATE, new Class[] { Date.class });
    getable(Types.TIME, new Class[] { Time.class });
    getable(Types.TIMESTAMP, new Class[] { Timestamp.class });
    getable(Types.BLOB, new Class[] { Blob.class, byte[].class, InputStream.class });
    getable(Types.CLOB, new Class[] { Clob.class, String.class, Reader.class });
    // OTHER is supported, but can be read into no Java class
    getable(Types.OTHER, null);

    // a narrower number fits every wider numeric type
    setable(new Class[] { Byte.class, Byte.TYPE, Short.class, Short.TYPE },
        new int[] { Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC });
    setable(new Class[] { Integer.class, Integer.TYPE },
        new int[] { Types.INTEGER, Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC });
    setable(new Class[] { Long.class, Long.TYPE },
        new int[] { Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC });
    setable(new Class[] { Float.class, Float.TYPE },
        new int[] { Types.REAL, Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC });
    // Double values cannot be set into REAL, the narrower approximate type.
    setable(new Class[] { Double.class, Double.TYPE }, new int[] { Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.NUMERIC });
    setable(new Class[] { BigDecimal.class }, new int[] { Types.DECIMAL, Types.NUMERIC });
    setable(new Class[] { Boolean.class, Boolean.TYPE }, new int[] { Types.BIT });
    // String and Reader share one array, as do byte[] and InputStream. setableFrom hands out that
    // shared array itself.
    setable(new Class[] { String.class, Reader.class }, new int[] { Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.CLOB });
    setable(new Class[] { Clob.class }, new int[] { Types.CLOB });
    setable(new Class[] { byte[].class, InputStream.class }, new int[] { Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB });
    setable(new Class[] { Blob.class }, new int[] { Types.BLOB });
    setable(new Class[] { Date.class }, new int[] { Types.DATE });
    setable(new Class[] { Time.class }, new int[] { Types.TIME });
    setable(new Class[] { Timestamp.class }, new int[] { Types.TIMESTAMP });
  }

  private static void getable(int jdbcType, Class[] classes) {
    GETABLE.put(Integer.valueOf(jdbcType), classes);
  }

  private static void setable(Class[] classes, int[] jdbcTypes) {
    for (int i = 0; i < classes.length; i++) {
      // All classes of one call map to the same int[] instance.
      SETABLE.put(classes[i], jdbcTypes);
    }
  }

  private static boolean contains(int[] types, int jdbcType) {
    for (int i = 0; i < types.length; i++) {
      if (types[i] == jdbcType) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return true if the code is one of the constants of {@link java.sql.Types}
   */
  public static boolean isValid(int jdbcType) {
    return NAMES.containsKey(Integer.valueOf(jdbcType));
  }

  /**
   * @return the name of the {@link java.sql.Types} constant, e.g. "VARCHAR"
   */
  public static String getJdbcTypeName(int jdbcType) {
    String name = NAMES.get(Integer.valueOf(jdbcType));
    // Unknown codes give for example "UNKNOWN(9999)" instead of null, so the result can go
    // straight into messages.
    return name != null ? name : "UNKNOWN(" + jdbcType + ")";
  }

  /**
   * @return true for the types that can be read, even if into no Java class (OTHER)
   */
  public static boolean isSupported(int jdbcType) {
    return GETABLE.containsKey(Integer.valueOf(jdbcType));
  }

  /**
   * @return true for the types that can be read into and set from Java classes
   */
  public static boolean isFullySupported(int jdbcType) {
    // OTHER is in GETABLE with a null array, so it is supported but not fully supported.
    return getableInto(jdbcType) != null;
  }

  public static boolean isExactNumeric(int jdbcType) {
    return contains(EXACT_NUMERIC, jdbcType);
  }

  public static boolean isApproxNumeric(int jdbcType) {
    return contains(APPROX_NUMERIC, jdbcType);
  }

  public static boolean isNumeric(int jdbcType) {
    return isExactNumeric(jdbcType) || isApproxNumeric(jdbcType);
  }

  public static boolean isCharacterLike(int jdbcType) {
    return contains(CHARACTER_LIKE, jdbcType);
  }

  public static boolean isBinary(int jdbcType) {
    return contains(BINARY, jdbcType);
  }

  public static boolean isDatetimeLike(int jdbcType) {
    return contains(DATETIME_LIKE, jdbcType);
  }

  public static boolean isLargeObject(int jdbcType) {
    return contains(LARGE_OBJECT, jdbcType);
  }

  /**
   * @return true if values of the type can be compared (WHERE, ORDER BY, DISTINCT)
   */
  public static boolean isComparable(int jdbcType) {
    // A type missing from GETABLE is never comparable, whatever its category.
    return isSupported(jdbcType) && !contains(NOT_COMPARABLE, jdbcType);
  }

  /**
   * Numbers compare with numbers, character strings with character strings, binary strings with
   * binary strings, other types only with themselves.
   */
  public static boolean isComparableWith(int jdbcType, int otherJdbcType) {
    // Examples: CHAR with LONGVARCHAR gives true, and INTEGER with CHAR gives false. Any code
    // gives true with itself, since isComparable is not consulted here.
    return (isNumeric(jdbcType) && isNumeric(otherJdbcType))
        || (isCharacterLike(jdbcType) && isCharacterLike(otherJdbcType))
        || (isBinary(jdbcType) && isBinary(otherJdbcType))
        || jdbcType == otherJdbcType;
  }

  /**
   * Result type of an arithmetic expression of two numeric operands: DOUBLE if one is approximate,
   * else DECIMAL if one is decimal, else BIGINT if one is BIGINT, else INTEGER.
   */
  public static int jdbcTypeArithmeticExpression(int lhsJdbcType, int rhsJdbcType) {
    // Examples: INTEGER and REAL give DOUBLE, SMALLINT and NUMERIC give DECIMAL, and SMALLINT and
    // SMALLINT give INTEGER. Non-numeric codes are not checked and also end at INTEGER.
    if (isApproxNumeric(lhsJdbcType) || isApproxNumeric(rhsJdbcType)) {
      return Types.DOUBLE;
    }
    if (lhsJdbcType == Types.DECIMAL || lhsJdbcType == Types.NUMERIC
        || rhsJdbcType == Types.DECIMAL || rhsJdbcType == Types.NUMERIC) {
      return Types.DECIMAL;
    }
    if (lhsJdbcType == Types.BIGINT || rhsJdbcType == Types.BIGINT) {
      return Types.BIGINT;
    }
    return Types.INTEGER;
  }

  /**
   * @return the Java classes a column of the type can be read into, the default mapping first;
   *         null if there are none
   */
  public static Class[] getableInto(int jdbcType) {
    return GETABLE.get(Integer.valueOf(jdbcType));
  }

  /**
   * @return the default Java class of the type, or null
   */
  public static Class defaultMapping(int jdbcType) {
    Class[] classes = getableInto(jdbcType);
    // Every non-null array in GETABLE has at least one class, so classes[0] exists.
    return classes == null ? null : classes[0];
  }

  /**
   * @return the JDBC types a value of the Java class can be set into; null if there are none
   */
  public static int[] setableFrom(Class javaClass) {
    return SETABLE.get(javaClass);
  }

  /**
   * @return true for the Java number classes and primitives
   */
  public static boolean isNumeric(Class javaClass) {
    // Covers the wrappers and BigDecimal through Number, and byte, short, int, long, float and
    // double as primitives. char and boolean are excluded.
    return Number.class.isAssignableFrom(javaClass)
        || (javaClass.isPrimitive() && javaClass != Boolean.TYPE && javaClass != Character.TYPE && javaClass != Void.TYPE);
  }

  /**
   * @return true for String and Reader
   */
  public static boolean isCharacterLike(Class javaClass) {
    // Any Reader subclass counts, but only String itself.
    return String.class == javaClass || Reader.class.isAssignableFrom(javaClass);
  }

  /**
   * @return true for java.sql.Date, Time and Timestamp
   */
  public static boolean isDatetimeLike(Class javaClass) {
    // This is an exact class match, so subclasses of these three do not count.
    return Date.class == javaClass || Time.class == javaClass || Timestamp.class == javaClass;
  }
}
