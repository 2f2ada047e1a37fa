package com.sap.sql.tree;

import java.io.Serializable;

/**
 * This class represents a table alias and is used by the script
 * expert to substitute artificial table aliases for actual table
 * aliases if the given table alias name is not unambigous inside the
 * scope that is visible during the execution of a statement.
 */
public class TableAlias implements Serializable {

  // constructor

  /**
   * Constructs a table alias from the given identification
   * and alias. Genuine indicates whether the alias was generated 
   * or whether it results from a user specified alias in 
   * the FROM-clause of a statement.
   *
   * @param id Table identifier
   * @param alias Table alias generated or obtained from user
   * @param genuine Flag indicating the origin of the table alias
   */
  public TableAlias(String id, String alias, boolean genuine) {
    // The id is fixed after construction, but alias and genuine may change later through
    // replaceAlias.
    this.identifier = id;
    this.alias = alias;
    this.genuine = genuine;
  }

  // get and set methods

  /**
   * Modifies the alias name of a table. This can
   * be necessary if artificial table aliases are replaced
   * by generated aliases in order to save their uniqueness.
   *
   * @param newAlias Replacement alias
   * @param isGenuine Flag indicating the origin
   */
  public void replaceAlias(String newAlias, boolean isGenuine) {
    // Both alias and origin change together so that genuine keeps describing the current alias.
    this.alias = newAlias;
    this.genuine = isGenuine;
  }

  /**
   * Returns true in case that the original alias
   * was provided by the user and false in case that it was
   * artificially generated. An artificially generated
   * alias has to be considered volatile.
   */
  public boolean isGenuine() { return this.genuine; }

  /**
   * Returns the alias.
   */
  public String getAlias() { return this.alias; }

  /**
   * Changes the alias associated with this object.
   */
  public void setAlias(String alias) {
    // Unlike replaceAlias, this leaves the genuine flag unchanged, so it may no longer match the
    // new alias.
    this.alias = alias;
  }

  /**
   * Returns the identification associated with this
   * alias name.
   */
  public String getId() { return this.identifier; }

  // end of get and set methods

  /**
   * Returns a string representation of this alias object.
   */
  public String toString() {
    // Example output: { id = T1, name = A, isGenuine = true }.
    StringBuilder strBuf = new StringBuilder("{ id = ");
    strBuf.append(identifier);
    strBuf.append(", name = ");
    strBuf.append(alias);
    strBuf.append(", isGenuine = ");
    strBuf.append(genuine);
    strBuf.append(" }");  
    return strBuf.toString();
  }

  // instance variables

  private String identifier;
  private String alias;
  private boolean genuine;

}
