/*
 * Static checks that decide which Java types the SQLJ semantic analysis accepts as cursor columns,
 * host items and iterator types, plus a printer for type names. Each public test is built from
 * private membership tests against fixed JSClass constants.
 */
package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.framework.JSClass;

public class TypeProperties {

  /** Dummy class representing Invalid type in JSClass.*/
  class Invalid{};

  /** JSClass representing Invalid Type.*/
  public static JSClass Invalid_TYPE = JSClass.reflectSystemClass(Invalid.class);

    /**
     * Moves each leading '[' to a trailing "[]": a name "[[int" becomes "[int[]" and then
     * "int[][]". A null type throws.
     */
    static public String printJavaType(JSClass javaType) {
    if (javaType == null)
      throw new IllegalArgumentException("JSClass was null");

    String name = javaType.toString();
    while (name.startsWith("["))
    {
      name = name.substring(1) + "[]";
    }
    return name;
  }

  /** Check if the given type is a primitive java datatype.*/
  private static boolean isPrimitiveJavaType(JSClass javaType) {
    return (javaType.equals(JSClass.boolean_TYPE) || javaType.equals(JSClass.char_TYPE) ||
	    javaType.equals(JSClass.int_TYPE) || javaType.equals(JSClass.long_TYPE) 
	    || javaType.equals(JSClass.float_TYPE) || javaType.equals(JSClass.double_TYPE) ||
	    javaType.equals(JSClass.byte_TYPE) || javaType.equals(JSClass.short_TYPE));
  }

  private static boolean isCharacterType(JSClass javaType) {
    return (javaType.equals(JSClass.char_TYPE)  || javaType.equals(JSClass.Character_TYPE));
  }
  
  private static boolean isJavaClass(JSClass javaType) {
    return (javaType.equals(JSClass.Boolean_TYPE) || javaType.equals(JSClass.Character_TYPE) || 
	    javaType.equals(JSClass.Integer_TYPE) || javaType.equals(JSClass.Long_TYPE) ||
	    javaType.equals(JSClass.Float_TYPE) || javaType.equals(JSClass.Double_TYPE) ||
	    javaType.equals(JSClass.String_TYPE) || javaType.equals(JSClass.Object_TYPE) ||
	    javaType.equals(JSClass.BigDecimal_TYPE) || javaType.equals(JSClass.Byte_TYPE) ||
	    javaType.equals(JSClass.Short_TYPE) || javaType.equals(JSClass.bytearray_TYPE));

  }

  private static boolean isJDBCClass(JSClass javaType) {
    return (javaType.equals(JSClass.Date_TYPE) || javaType.equals(JSClass.Time_TYPE) ||
	    javaType.equals(JSClass.Timestamp_TYPE) || javaType.equals(JSClass.Blob_TYPE) ||
	    javaType.equals(JSClass.Clob_TYPE));    

  }

  private static boolean isSQLJClass(JSClass javaType) {
    return (javaType.equals(JSClass.AsciiStream_TYPE) || javaType.equals(JSClass.BinaryStream_TYPE) ||
	    javaType.equals(JSClass.UnicodeStream_TYPE) ||
	    javaType.equals(JSClass.CharacterStream_TYPE));
  }

  /** Checks if the given type can used as a cursor column type.*/
  public static boolean isCursorColumnType(JSClass javaType) {
    // char and Character appear in the primitive and wrapper lists but are excluded here, so
    // neither is accepted as a column type.
    return (!isCharacterType(javaType) &&
	    (isPrimitiveJavaType(javaType) || isJavaClass(javaType) ||
	     isJDBCClass(javaType) || isSQLJClass(javaType)));
  }

    public final static boolean isCursorType(JSClass javaType)
    {
	// Only proper subtypes of the positioned or named iterator types count, with the base types
	// themselves excluded by identity, while the result-set iterator must be that exact type.
	return ((JSClass.PositionedIterator_TYPE.isAssignableFrom(javaType) &&
		 javaType != JSClass.PositionedIterator_TYPE)  ||
		(JSClass.NamedIterator_TYPE.isAssignableFrom(javaType) && 
		 javaType != JSClass.NamedIterator_TYPE) ||
		javaType == JSClass.ResultSetIterator_TYPE);
	
    }

    public static boolean isHostItemOutType(JSClass javaType) {
	// Output host items accept the column types except the four stream types, whereas input host
	// items accept all column types.
	return !isSQLJClass(javaType) && isCursorColumnType(javaType);
    }

    public static boolean isHostItemInType(JSClass javaType) {
	return isCursorColumnType(javaType);
    } 
}
