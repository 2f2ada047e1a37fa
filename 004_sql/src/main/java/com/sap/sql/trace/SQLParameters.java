package com.sap.sql.trace;

import java.util.Arrays;

/**
 * A simple array of objects representing the bind parameters for a SQL statement. The array is auto
 * resized if required by the expression :2*(1+index).
 */
public class SQLParameters {

  /**
   * The value, used to set the maxIndex to an invalid index.
   */
  protected final static int INVALID_INDEX = -1;

  /**
   * The maxIndex of the Parameters array.
   */
  protected int maxIndex = INVALID_INDEX;

  /**
   * The parameters itself.
   */
  protected Object[] params;

  /**
   * Returns the maximum index of any set SQLStatement parameter. 
   *  
   * @return int the maximum index of any set sqlStatement parameter.
   */
  public int getMaxIndex() {
    return maxIndex;
  }

  /**
   * Returns the index following the maximum index of any set SQLStatement parameter,
   * but at least 1.
   *  
   * @return int the next index after the set sqlStatement parameters.
   */
  public int getContextIndex() {
    // When no parameter or only index 0 is set, the next index is 1, so callers can count
    // parameters from 1.
    if (maxIndex < 1) {
      return 1;
    }
    return maxIndex + 1;
  }

  /**
   * Returns the SQLStatement parameters from the start index on as an array. 
   * 
   * @param startIndex - the index to start with.
   * 
   * @return Object[] an array with the SQLStatement parameters, or null if there are none.
   */
  public Object[] getArray(int startIndex) {
    // Example: maxIndex 3 and startIndex 1 give length 3, copying params[1..3].
    int length = (maxIndex - startIndex) + 1;
    // Also covers maxIndex INVALID_INDEX after clearParameters, so params is never touched while
    // null.
    if (0 >= length)
      return null;
    Object[] adjustedParams = new Object[length];
    // A negative startIndex makes length too large and arraycopy throws.
    System.arraycopy(params, startIndex, adjustedParams, 0, length);
    return adjustedParams;
  }

  /**
   * Returns the SQLStatement parameters from the start index on as a string. 
   * 
   * @param startIndex - the index to start with
   * 
   * @return String a String representation of the SQLStatement parameters.
   */
  public String toString(int startIndex) {
    int length = (maxIndex - startIndex) + 1;
    if (0 >= length)
      return "";
    StringBuffer tmpString = new StringBuffer(10 * length);
    for (int index = startIndex; index <= maxIndex; index++) {
      // Unset slots below maxIndex print as "null".
      tmpString.append(" :" + index + " = " + params[index]);
    }
    return tmpString.toString();
  }

  /**
   * Adds the value for the parameter.
   * 
   * @param parameterIndex The index of the parameter.
   * @param bindParam The actual parameter.
   */
  public void addParam(int parameterIndex, Object bindParam) {
    // Negative indexes are silently ignored; index 0 is stored.
    if (parameterIndex <= INVALID_INDEX) {
      return;
    }
    if (parameterIndex > maxIndex) {
      maxIndex = parameterIndex;
    }
    if (null == params || parameterIndex >= params.length) {
      // Grows to 2*(1+index); setting index 4 first allocates 10 slots, leaving room for later
      // indexes.
      params = resizeParams(params, 2 * (1 + parameterIndex));
    }
    // A repeated index overwrites the earlier value.
    params[parameterIndex] = bindParam;
  }

  /**
   * Clears the sql statement parameter array. This is needed to avoid referencing parameters of a
   * previous call.
   */
  public void clearParameters() {
    if (null != params) {
      // The array is kept at its size and only nulled, so old values are no longer held.
      Arrays.fill(params, null);
    }
    this.maxIndex = INVALID_INDEX;
  }

  /**
   * Resize the Object array
   * @param sourceArray 
   * @param newSize
   * @return resized object array
   */
  private Object[] resizeParams(Object[] sourceArray, int newSize) {
    Object[] resizedArray = new Object[newSize];
    if (null != sourceArray) {
      System.arraycopy(sourceArray, 0, resizedArray, 0, sourceArray.length);
    }
    return resizedArray;
  } // resizeParams
}
