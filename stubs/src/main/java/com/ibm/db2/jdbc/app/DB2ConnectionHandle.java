/*
 * Stand-in for the pooled connection handle of IBM's native JDBC driver for DB2 for i
 * (com.ibm.db2.jdbc.app), which ships only with the operating system of IBM i and is served by no
 * package registry. It lets the db4 port compile and load; nothing here reaches a DB2 for i.
 */
package com.ibm.db2.jdbc.app;

import java.sql.Connection;

public abstract class DB2ConnectionHandle implements Connection {

    /** The name of the server job that serves the connection behind this handle. */
    public abstract String getServerJobName();
}
