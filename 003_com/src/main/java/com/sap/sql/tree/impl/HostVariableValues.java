package com.sap.sql.tree.impl;

/**
 * Helper class for allocating, holding and clearing 
 * host variable values.
 */
public class HostVariableValues {
  protected int size = 0;  
  protected int parameterCount = 0;
  protected Object[] hostVars = null;
  
  /**
   * Creates and allocates a list of host variable values.
   * @param capacity size of host variable list
   */
  public HostVariableValues(int capacity) {
    // The capacity is fixed here; setValue with a position above capacity throws
    // ArrayIndexOutOfBoundsException.
    size = capacity;
    hostVars = new Object[size];
  }
  

  /**
   * Highest host variable position that has been set.
   * @return the highest set position
   */
  public int getParameterCount() {
    return parameterCount;
  }
  
  /**
   * Gets the value of the host variable at position param.
   * @param position the position of the variable starting from 1 
   * @return value of the host variable at position param
   */
  public Object getValue(int position) {
    // Positions are 1-based: position 1 reads index 0, and position 0 throws.
    return hostVars[position-1];
  }
  
  /**
   * Sets a value for the variable in the list.
   * When a param is not set this host var is null.
   * 
   * @param position position of the host variable (1-based)
   * @param value the value object for the host variable
   */
  public void setValue(int position, Object value) {
    // Tracks the highest position set, not how many were set: setting only position 3 gives a
    // count of 3.
    parameterCount = Math.max(parameterCount, position);
    hostVars[position-1] = value;
  }
  
  /**
   * Clear the list
   */
  public void clear() {
    // Nulls the values but leaves parameterCount at its old maximum.
    for (int pos=0; pos<size; ++pos) {
      hostVars[pos] = null; 
    }
    
  }
}
