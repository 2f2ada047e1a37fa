package com.sap.sql.ejb.tree;

import com.sap.sql.NativeSQLAccess;
import com.sap.sql.ejb.SQLMappingException;

/**
 * This class helps to hold some information needed during the generation of query texts of a finder.
 * The need for this helper arises from the classes which are database dependent, as well as from classes which may cause exceptions on the level of SQL-Text generation.
 */

public class SQLTxtHelper 
{
  private int currentDatabaseVendor;
  private boolean used;
  private boolean exceptionOccurred;
  private SQLMappingException exception;
  
  public SQLTxtHelper()
  {
    this(NativeSQLAccess.VENDOR_UNKNOWN);
  }
  
  public SQLTxtHelper(String productName)
  {
    this(NativeSQLAccess.getVendorID(productName));
  }

  public SQLTxtHelper(int databaseVendor)
  {
    this.currentDatabaseVendor = databaseVendor;
    this.used = false;
    this.exceptionOccurred = false;
    this.exception = null;
  }

  public int getCurrentDatabaseVendor()
  {
    return currentDatabaseVendor;
  }
  
  public void setCurrentDatabaseVendor(int databaseVendor)
  {
    this.currentDatabaseVendor = databaseVendor;
  }

  public void setCurrentDatabaseVendor(String productName)
  {
    this.currentDatabaseVendor = NativeSQLAccess.getVendorID(productName);
  }

  public boolean databaseDependentClassOccurred()
  {
    return used;
  }
  
  /**
   * One-way flag: nothing here resets it, so once any database-dependent class sets it the text
   * stays marked for this helper's lifetime.
   */
  void setDatabaseDependency()
  {
    this.used = true;
  }
  
  void setException(SQLMappingException exception)
  {
    // Keeps only the first non-null exception; later ones are dropped until popException clears
    // the slot.
    if (!this.exceptionOccurred && exception != null)
    {
      this.exception = exception;
      this.exceptionOccurred = true;
    }
  }
  
  public boolean exceptionOccurred ()
  {
    return this.exceptionOccurred;
  }
  
  /**
   * Returns the stored exception and resets the flag, so a second call returns null until
   * setException runs again.
   */
  public SQLMappingException popException()
  {
    SQLMappingException exception = this.exception;
    this.exception = null;
    this.exceptionOccurred = false;
    return exception;
  }
  
  public String toString ()
  {
    StringBuffer strBuf = new StringBuffer("{ ");
    strBuf.append("db = ");
    strBuf.append(currentDatabaseVendor);
    strBuf.append(", used = ");
    strBuf.append(used);
    strBuf.append(", ex occurred = ");
    strBuf.append(exceptionOccurred);
    strBuf.append(", ex = ");
    if (exception == null)
      strBuf.append("null");
    else
      strBuf.append(exception.toString());
    strBuf.append(", hashcode = ");
    // Identity hash tells helper instances apart in logs.
    strBuf.append(this.hashCode());
    strBuf.append(" }");
    return strBuf.toString();
  }
    
}
