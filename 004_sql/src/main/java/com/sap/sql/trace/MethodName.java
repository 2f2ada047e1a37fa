package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

/**
 * Print the caller method
 */
public class MethodName implements Format {

  private String methodName;

  private String className;

  /**
   * This buffer is reused across calls, so toXML is not safe to call from several threads on one
   * instance.
   */
  private StringBuffer sb = new StringBuffer();

  /**
   * Constructor
   * 
   * @param className ClassName of the calling method
   * @param methodName Name of the calling method
   */
  public MethodName(String className, String methodName) {
    this.methodName = methodName;
    this.className = className;
  }

  /**
   * Returns the method name in the following XML format:
   * 
   * <location>aaa.bbb.ccc.Mainfunction</location>
   * 
   * @return an XML representation of this object as an {@link String object}.
   * @see com.sap.sql.trace.Format#toXML() 
   */
  public String toXML() {
    // Clearing up to the capacity is enough, because the length never exceeds it and delete caps
    // the end at the length.
    sb.delete(0, sb.capacity());
    sb.append("    <");
    sb.append("location");
    sb.append(">");
    // className and methodName are not escaped, and null values print as "null".
    sb.append(className);
    sb.append(".");
    sb.append(methodName);
    sb.append("</");
    sb.append("location");
    sb.append(">");
    sb.append(Utils.EOL);
    return sb.toString();
  }

  /**
   * Inserts the attribute into the cpt record. 
   * This method does nothing!
   *  
   * @param rec The cpt record.
   */
  public void setCptAttribute(SQLTraceCptRecord rec) {
    // nothing to do
  }

  /**
   * set the methodName and className
   * @param className classname of the calling method
   * @param methodName name of the calling method
   */
  public void setClassAndMethodName(String className, String methodName) {
    this.methodName = methodName;
    this.className = className;
  }
} // MethodName
