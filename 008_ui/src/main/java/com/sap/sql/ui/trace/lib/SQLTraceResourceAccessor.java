/*
 * Binds the SQL trace message bundle to the ResourceAccessor base class and offers one shared
 * accessor, created lazily under the class lock on the first call.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.localization.ResourceAccessor;

public class SQLTraceResourceAccessor extends ResourceAccessor {
  static final long serialVersionUID = 4674703814073176490L;
  
  private static final String BUNDLE_NAME = "com.sap.sql.ui.trace.lib.SQLTraceResourceBundle";
  private static ResourceAccessor accessor = null;

  public SQLTraceResourceAccessor() {
    super(BUNDLE_NAME);
  }

  public static synchronized ResourceAccessor getResourceAccessor() {
    if(accessor == null) {
      accessor = new SQLTraceResourceAccessor();
    }
    return accessor;
  }
}
