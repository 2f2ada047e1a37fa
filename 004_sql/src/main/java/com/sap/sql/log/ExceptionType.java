/*
 * Defines a fixed set of exception categories as constants of a class whose constructor is
 * private, so no other instances can be made and callers can compare types by reference. Each
 * constant carries descriptive text that toString returns and that CommonSQLException embeds in
 * its message.
 */
package com.sap.sql.log;

/**
 * Types of exceptional situations
 */
public class ExceptionType {

  public final static ExceptionType ILLEGAL_INPUT = new ExceptionType("Illegal input parameter(s)");
  public final static ExceptionType SERVICE_NOT_AVAILABLE = new ExceptionType("Service is not available");
  public final static ExceptionType SERVICE_NOT_INITIALIZED = new ExceptionType("Service has not been initialised properly");
  public final static ExceptionType RESOURCE_NOT_AVAILABLE = new ExceptionType("Resource not available");
  public final static ExceptionType FILE_IO_ERROR = new ExceptionType("File Input/Output error encountered");
  public final static ExceptionType INTERNAL_ERROR = new ExceptionType("Internal error");
  public final static ExceptionType OBJECT_NOT_FOUND = new ExceptionType("Object not found");
  public final static ExceptionType UNSUPPORTED_OPERATION = new ExceptionType("Unsupported operation");
  
  /**
   * Set once at construction and never changed afterwards.
   */
  private String exceptionTypeText;
  
  private ExceptionType(String typeText) {
    exceptionTypeText = typeText;
  }
  
  public String toString() {
    return exceptionTypeText;
  }
}
