/*
 * Chooses how the monitor's destroy calls end connections.
 */
package com.sap.sql.jdbc.monitor;

public enum DestroyMode {
  GRACEFUL,
  IMMEDIATE
}
