/*
 * Builds SQLExceptions in two ways: from a class name, method name, ExceptionType and detail text,
 * or from a source class and message number. In the second way the class's package is looked up in
 * a static table that supplies an SQLState and a code offset. Both lookups read the table
 * separately, and then a private constructor prefixes the message with the computed code.
 */
package com.sap.sql.log;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * General SQLException that provides package related information in its SQLState.
 */
public class CommonSQLException extends SQLException 
{
  
  /**
   * Holds the first and last code of one package's error range and the SQLState text assigned to
   * that package.
   */
  static private class PackageDescriptor
  {
    public int minCode;
    public int maxCode;
    public String state;
    
    public PackageDescriptor(int minCode, int maxCode, String state)
    {
      this.minCode = minCode;
      this.maxCode = maxCode;
      this.state = state;
    }
  }
  
  /**
   * Keyed by exact package name, so a class in a subpackage that is not listed finds no entry; it
   * is filled once in the static block below and only read afterwards.
   */
  static private final HashMap PACKAGE_MAP = new HashMap(20);
  
  /* initialise package map */
  static
  {
    PACKAGE_MAP.put("com.sap.sql",            new PackageDescriptor(1000000, 1000099, "SAP00"));
    PACKAGE_MAP.put("com.sap.sql.buffer",     new PackageDescriptor(1000100, 1000199, "SAP01"));
    PACKAGE_MAP.put("com.sap.sql.catalog",    new PackageDescriptor(1000200, 1000299, "SAP02"));
    PACKAGE_MAP.put("com.sap.sql.dbcatalog",  new PackageDescriptor(1000300, 1000399, "SAP03"));
    PACKAGE_MAP.put("com.sap.sql.jdbc",       new PackageDescriptor(1000400, 1000499, "SAP04"));
    PACKAGE_MAP.put("com.sap.sql.jdbc.common", new PackageDescriptor(1000500, 1000599, "SAP05"));
    PACKAGE_MAP.put("com.sap.sql.jdbc.dbds",   new PackageDescriptor(1000600, 1000699, "SAP06"));
    PACKAGE_MAP.put("com.sap.sql.jdbc.direct", new PackageDescriptor(1000700, 1000799, "SAP07"));
    PACKAGE_MAP.put("com.sap.sql.jdbc.internal", new PackageDescriptor(1000800, 1000899, "SAP08"));
    PACKAGE_MAP.put("com.sap.sql.jdbc.stmtpool", new PackageDescriptor(1000900, 1000999, "SAP09"));
    PACKAGE_MAP.put("com.sap.sql.nametab",    new PackageDescriptor(1001000, 1001099, "SAP10"));
    PACKAGE_MAP.put("com.sap.sql.sqlj",       new PackageDescriptor(1001100, 1001199, "SAP11"));
    PACKAGE_MAP.put("com.sap.sql.sqlparser",  new PackageDescriptor(1001200, 1001299, "SAP12"));
    PACKAGE_MAP.put("com.sap.sql.sync",       new PackageDescriptor(1001300, 1001399, "SAP13"));
    PACKAGE_MAP.put("com.sap.sql.tablebuffer",new PackageDescriptor(1001400, 1001499, "SAP14"));
    PACKAGE_MAP.put("com.sap.sql.trace",      new PackageDescriptor(1001500, 1001599, "SAP15"));
  }
  
  
  /** Exception type is used to structure exceptions*/
  protected transient ExceptionType exceptionType;
  protected String className;
  protected String methodName;

  
  /**
   * Creates a new exception to signal that an exceptional situation has occured in class 
   * <code>className</code> in method <code>methodName</code><br>
   * Exceptional situation is identified by its <code>exceptionType</code> and the <code>detail</code> text 
   */
  public CommonSQLException(String className, String methodName, ExceptionType exceptionType, String detail) {
    // The message reads className.methodName: type: detail, and null parts appear as null;
    // SQLState stays null and the error code stays 0.
    super("" + className + "." + methodName + ": " + exceptionType + ": " + detail);
    this.exceptionType = exceptionType;
    this.className = className;
    this.methodName = methodName;
  }
  
  /**
   * Creates a new exception whose SQLState and error code are derived from the package of
   * <code>sourceClass</code>.
   */
  public CommonSQLException(Class sourceClass, String text, int messageID) {
    // For a class in com.sap.sql.jdbc and messageID 5, the state is SAP04 and the code is 1000400
    // + 5 = 1000405, giving the message OSQL-1000405: text.
    this(text, getPackageState(sourceClass), mapErrorCode(sourceClass, messageID));
  }
  
  /**
   * Leaves exceptionType, className and methodName null.
   */
  private CommonSQLException(String text, String sqlState, int errCode) {
    super("OSQL-" + errCode + ": " + text, sqlState, errCode);
  }
  
  static private String getPackageName(Class sourceClass)
  {
    return sourceClass.getPackage().getName();
  }
  
  static private String getPackageState(Class sourceClass)
  {
    PackageDescriptor desc = (PackageDescriptor)PACKAGE_MAP.get(getPackageName(sourceClass));
    return desc != null ? desc.state : null;
  }
  
  static private int mapErrorCode(Class sourceClass, int errCode)
  {
    PackageDescriptor desc = (PackageDescriptor)PACKAGE_MAP.get(getPackageName(sourceClass));
    // An unlisted package yields code 0 here, while getPackageState yields a null state for the
    // same class.
    return desc != null ? desc.minCode + errCode : 0;
  }
}
