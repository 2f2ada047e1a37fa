package com.sap.sql.jdbc.jts;

/**
 * The commit flag tells whether the transaction ended by commit. The meaning of the result is not
 * defined here.
 */
public interface VmcTransactionEventListener {
  /**
   * Called when a transaction event occurs.
   * 
   * @param commit determines whether the transaction is committed or not
   */
  boolean vmcTransactionEventOccurred(boolean commit);
}
