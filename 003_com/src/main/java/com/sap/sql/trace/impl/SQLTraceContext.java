package com.sap.sql.trace.impl;

import com.sap.sql.trace.TraceContext;

import java.util.HashSet;
import java.util.Set;

/**
 * An implementation for the TraceContext interface. This class represents a simple bean containing the TraceContext data. The separate setter and getter should make sure that this
 * class can be easily used by third party.
 */
public class SQLTraceContext implements TraceContext {
  private String progName = null;
  /**
   * Fields not set through a constructor or setter read as -1 or null, which serve as the "not
   * set" markers.
   */
  private int lineNumber = -1;
  private long generationTimeMillis = -1;
  private Set<String> tableNames;
  
  /**
   * Default Constructor
   */
  public SQLTraceContext() {
    
  }
  
  /**
   * Convenient Constructor.
   * 
   * @param generationTimeMillis the generation time as number of milliseconds elapsed since January 1, 1970 UTC
   * @param progName the SAP J2EE program name
   * @param lineNumber the line number
   */
  public SQLTraceContext(long generationTimeMillis, String progName, int lineNumber){
    this.progName = progName;
    this.lineNumber = lineNumber;
    this.generationTimeMillis = generationTimeMillis;
  }
  
  /**
   * Get the SAP J2EE program name for this JDBC call
   * @return the SAP J2EE program name for this JDBC call
   */
  @Override
  public String getProgramName() {
    return this.progName;
  }

  /**
   * Get the line number for this JDBC call
   * @return the line number for this JDBC call
   */
  @Override
  public int getLineNumber() {
    return this.lineNumber;
  }

  /**
   * Get the time in millis since 1970 UTC when the generation of the responsible SQLJ program occured.
   * If the generation time was not set, it is -1.
   * 
   * @return the generation time as number of milliseconds elapsed since January 1, 1970 UTC or -1 
   */
  @Override
  public long getGenerationTimeMillis() {
    return this.generationTimeMillis;
  }
  
  /**
   * Get the set of table names that occur in the Jdbc call.
   * If it was not set, the method returns null
   * 
   * @return the set of table names
   */
  @Override
  public Set getTableNames(){
    // Returns the set itself, so changes made by the caller are seen by this context.
    return tableNames;
  }
  
  /**
   * Sets table names
   * 
   * @param s The table names set
   */
  public void setTableNames(Set<String> s) {
    this.tableNames = s;
  }

  /**
   * Adds the table name to table names set
   * 
   * @param tableName The table name to add
   */
  public void addTable(String tableName) {
    // The set is created lazily and sized for one entry, since most calls name few tables; a set
    // given to setTableNames is the one that gets added to.
    if (tableNames == null) {
      tableNames = new HashSet<String>(1);
    }
    tableNames.add(tableName);
  }

  /**
   * Sets the line number for this JDBC call
   * 
   * @param i line number
   * 
   */
  public void setLineNumber(int i) {
    this.lineNumber = i;
  }

  /**
   * Set the SAP J2EE program name for this JDBC call
   *
   * @param progName the SAP J2EE program name
   */
  public void setProgramName(String progName) {
    this.progName = progName;
  }

  /**
   * Set the generation time for this JDBC call
   * 
   * @param i generation time as number of milliseconds elapsed since January 1, 1970 UTC 
   */
  public void setGenerationTimeMillis(long i) {
    this.generationTimeMillis = i;
  }
  
}
