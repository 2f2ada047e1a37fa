/*
 * Describes one host variable: its position, size and decimals, nullability, JDBC type, and the
 * column and table it relates to.
 */
package com.sap.sql.tree;

public interface HostVarDescriptor{

  public int  getPosition();

  public long  getSize();
 
  public int getDecimals();

  public boolean isNullable();
  
  public boolean isAssignment();

  public boolean isLikePattern();
  
  public int  getJdbcType(); 
  
  public String getColumnName();
  
  public String getTableName();
}
