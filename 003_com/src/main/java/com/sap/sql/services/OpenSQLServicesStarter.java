package com.sap.sql.services;

/**
 * The <code>OpenSQLServicesStarter</code>
 * is responsible to create the OpenSQLServices.
 *
 */
public class OpenSQLServicesStarter {

  /** Singleton instance of OpenSQLServicesSpi */
  private static OpenSQLServicesSpi impl = null;
  
  /** default private constructor */
  private OpenSQLServicesStarter() {
  }
  
  /** 
   * On the first call, a new instance of
   * OpenSQLServicesImpl is created and
   * registered to the OpenSQLServices.
   */
  public static synchronized void startup() {
    // The synchronized method and this null check make sure only one instance is created and
    // registered, however many times startup is called.
    if (impl == null) {
      impl = OpenSQLServicesImpl.getInstance();
      OpenSQLServices.setup(impl);
    }
  }
}
