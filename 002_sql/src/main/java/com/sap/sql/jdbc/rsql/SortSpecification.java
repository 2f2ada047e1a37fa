package com.sap.sql.jdbc.rsql;

/**
 * Represents NAME ASC or NAME DESC. 
 */
public class SortSpecification {
  private String name;
  private boolean descending;

  /**
   * Sets the name of the column to be sorted
   * 
   * @param name name of the column to be sorted
   */
  public void setName(String name) {
    // Only stored here; nothing in this class checks that the column exists.
    this.name = name;
  }
  
  /**
   * Sets the descending attribute 
   * 
   * @param descending true if ORDER BY name DESC 
   */
  public void setDescending(boolean descending) {
    // False by default, which means ascending order.
    this.descending = descending;
  }

  /**
   * Gets the name of the column to be sorted
   * 
   * @return name of the column to be sorted
   */
  protected String getName() {
    return this.name;
  }
  
  /**
   * Gets the descending attribute 
   * 
   * @return true if ORDER BY name DESC 
   */
  protected boolean isDescending() {
    return this.descending;    
  }
}
