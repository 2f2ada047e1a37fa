/*
 * Parses a JNDI name of the form "jdbc/<name>" or "jdbc/unshareable/<name>" into the data source
 * name, a shareable flag and a flag telling whether the name is DEFAULT. Parsing happens entirely
 * in the constructor, which throws for any other prefix or for an unshareable DEFAULT. The getters
 * only report the result.
 */
package com.sap.sql.connect;

import com.sap.sql.log.Syslog;

import java.sql.SQLException;

class JTSJndiName {

  private static String DELIMITER =  "/";
  private static final String JNDI_PREFIX = "jdbc";
  private static final String UNSHAREABLE_INDICATOR = "unshareable";
  private static final String SHAREABLE_JNDI_PREFIX = JNDI_PREFIX + DELIMITER;
  private static final String UNSHARABLE_JNDI_PREFIX = SHAREABLE_JNDI_PREFIX +
                                                   UNSHAREABLE_INDICATOR +
                                                   DELIMITER;

  private static final String DEFAULT_DATA_SOURCE_NAME = "DEFAULT";
  static final String DEFAULT_JNDI_NAME  = SHAREABLE_JNDI_PREFIX +
                                           DEFAULT_DATA_SOURCE_NAME;

  private boolean shareable;
  private boolean defaultDS;
  private String dsName;

  public JTSJndiName(String jndiName) throws SQLException {
    super();
    // The unshareable prefix must be tested first because it also starts with "jdbc/". In the
    // other order, "jdbc/unshareable/X" would parse as a shareable source named "unshareable/X".
    if (jndiName.startsWith(UNSHARABLE_JNDI_PREFIX)) {
      shareable = false;
      dsName = jndiName.substring(UNSHARABLE_JNDI_PREFIX.length());
    } else if (jndiName.startsWith(SHAREABLE_JNDI_PREFIX)) {
      shareable = true;
      dsName = jndiName.substring(SHAREABLE_JNDI_PREFIX.length());
    } else {
      throw Syslog.createAndLogOpenSQLException(this.getClass(),
                                                "com.sap.sql.connect_1229",
                                                new Object[]{jndiName});
    }
      // The comparison is case-sensitive, so "jdbc/default" is an ordinary, non-default source.
      if (dsName.equals(DEFAULT_DATA_SOURCE_NAME)) {
        defaultDS = true;
      } else {
        defaultDS = false;
      }
      // For example, "jdbc/unshareable/DEFAULT" yields dsName "DEFAULT" with shareable false and
      // is rejected here.
      if (defaultDS && !shareable) {
        throw Syslog.createAndLogOpenSQLException(this.getClass(),
                                                  "com.sap.sql.connect_1229",
                                                  new Object[]{jndiName + " (DEFAULT data source must be " +
                                                                          "shareable)"});
      }
  }

  public String getDsName() {
    return dsName;
  }

  public boolean isShareable() {
    return shareable;
  }

  public boolean isDefaultDS() {
    return defaultDS;
  }
}
