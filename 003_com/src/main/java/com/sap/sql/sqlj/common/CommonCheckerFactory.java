package com.sap.sql.sqlj.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.sqlj.framework.checker.SQLChecker;
import com.sap.sql.sqlj.framework.checker.SQLCheckerFactory;

/** Factory for CommonSQLChecker.
 */
public class CommonCheckerFactory
  implements SQLCheckerFactory
{

  /**
   * Constructor. 
   */
  public CommonCheckerFactory() {
  }

  /* (non-Javadoc)
   * @see com.sap.sql.sqlj.framework.checker.SQLCheckerFactory#getOnlineChecker(com.sap.sql.catalog.CatalogReader)
   */
  public SQLChecker getOnlineChecker(CatalogReader catalogReader)
  {
    // Only use common checker if catalog is available
    if(catalogReader != null) {
      // A new checker is made on every call, and none is shared between callers.
      return new CommonSQLChecker(catalogReader);
    } else {
      // A null return means there is no online checking when no catalog is available, so callers
      // have to allow for null.
      return null;
    }
  }
}
