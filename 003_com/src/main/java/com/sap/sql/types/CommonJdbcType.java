package com.sap.sql.types;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;

/**
 * JDBC type described by its java.sql.Types code. The Java-class mappings are transient and are
 * rebuilt after construction and after deserialization.
 */
public class CommonJdbcType extends CommonTypes
{
  /**
   * Reference to the default Java class
   */
  private transient Class defaultJavaClass;
  /**
   * Reference to the list of allowed Java classes that can be mapped to this 
   * JDBC type.
   */
  private transient HashSet allowedClasses;
  
  /**
   * The typeCode
   */
  private int typeCode;
  
  
  /**
   * Construct a CommonJdbcType for the JDBC-type identified by the 
   * specified type code, which should be defined in {@link java.sql.Types}.
   * If an illegal type code is given, an exception is thrown.
   * @param jdbcTypeCode the JDBC type code
   */
  public CommonJdbcType(int jdbcTypeCode)
  {
    if(!CommonTypes.isValid(jdbcTypeCode))
    {
      // The type code is validated before it is stored, so an instance never holds an invalid
      // code.
      throw new IllegalArgumentException("illegal jdbc type");
    }
    this.typeCode = jdbcTypeCode;
    initTransients();
  }
  
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
  {
    ois.defaultReadObject();
    // The transient fields are not serialized, so they have to be recomputed from typeCode once
    // the default fields are read back.
    initTransients();
  }
  
  /**
   * Calculates all transientfields (object references)
   */
  private void initTransients()
  {
    // For unsupported types both transient fields stay null. isGetableInto then returns false and
    // defaultMapping returns null.
    if(this.isSupported())
    {
      Class allowedMapping[] = this.allowedMapping();
      if(null != allowedMapping)
      {
        // The first entry of the allowed mapping is taken as the default Java class. A non-null
        // but empty array would throw ArrayIndexOutOfBoundsException here.
        this.defaultJavaClass = allowedMapping[0];
        this.allowedClasses = new HashSet(allowedMapping.length);
        for(int i = 0; i < allowedMapping.length; ++i)
        {
          this.allowedClasses.add(allowedMapping[i]);
        }
      }
      else
      {
        this.defaultJavaClass = null;
        this.allowedClasses = null;
      }
    }
  }
  
  
  /* 
   * @Override
   */
  public final int getJdbcType() {
    return this.typeCode;
  }

  /* 
   * @Override
   */
  public final String getJdbcTypeName() {
    return CommonTypes.getJdbcTypeName(this.typeCode);
  }

  public final String getTypeName() {
    return this.getJdbcTypeName();
  }
  
  
  /* 
   * @Override
   */
  public boolean isApproxNumeric() {
    return CommonTypes.isApproxNumeric(typeCode);
  }

  /* 
   * @Override
   */
  public boolean isBinary() {
    return CommonTypes.isBinary(typeCode);
  }

  /* 
   * @Override
   */
  public boolean isCharacterLike() {
    return CommonTypes.isCharacterLike(typeCode);
  }
  
  
  /* 
   * @Override
   */
  public final boolean isDatetimeLike() {
    return CommonTypes.isDatetimeLike(typeCode);
  }

  /* 
   * @Override
   */
  public final boolean isExactNumeric() {
    return CommonTypes.isExactNumeric(typeCode);
  }

  /* 
   * @Override
   */
  public final boolean isFullySupported() {
    return CommonTypes.isFullySupported(typeCode);
  }

  /* 
   * @Override
   */
  public final boolean isSupported() {
    return CommonTypes.isSupported(typeCode);
  }

  public final boolean isNumeric() {
    return this.isApproxNumeric() || this.isExactNumeric();
  }

  /* (non-Javadoc)
   * @see com.sap.sql.types.CommonTypes#isLargeObject()
   */
  public final boolean isLargeObject() {
    return CommonTypes.isLargeObject(typeCode);
  }
  
  public boolean isComparable() {
    return CommonTypes.isComparable(this.typeCode);
  }

  public final boolean isComparableWith(CommonJdbcType jdbcType) {
    return CommonTypes.isComparableWith(this.typeCode, jdbcType.getJdbcType());
  }

  public final boolean isAssignableFrom(CommonJdbcType jdbcType) {
    // Assignability is by type category. Any numeric type accepts any numeric type, and any
    // character-like type accepts any character-like type. All other types require an identical
    // type code.
    if (this.isNumeric()) {
      return jdbcType.isNumeric();
    } else if (this.isCharacterLike()) {
      return jdbcType.isCharacterLike();
    } else {
      return this.getJdbcType() == jdbcType.getJdbcType();
    }
  }
  
  /* 
   * @Override
   */
  public final Class[] allowedMapping()
  {
    return CommonTypes.getableInto(this.typeCode);
  }

  /* 
   * @Override
   */
  public boolean isSetableFrom(Class javaClass) {
    final int[] jdbcClasses = CommonTypes.setableFrom(javaClass);
    // A null result means the Java class can be set into no JDBC type at all.
    if (jdbcClasses == null) {
      return false;
    }
    
    for (int i = 0; i < jdbcClasses.length; i++) {
      if (jdbcClasses[i] == typeCode) {
        return true;
      }
    }
    return false;
  }

  /* 
   * @Override
   */
  public boolean isGetableInto(Class javaClass) {
    return (null != this.allowedClasses)&&this.allowedClasses.contains(javaClass);
  }

  /* 
   * @Override
   */
  public final Class defaultMapping() {
    return this.defaultJavaClass;
  }


}
