/*
 * Stand-in for the connection class of IBM's native JDBC driver for DB2 for i (com.ibm.db2.jdbc.app),
 * which ships only with the operating system of IBM i and is served by no package registry (jt400
 * has the Toolbox driver, com.ibm.as400.access, alone). It lets the db4 port (Db4NtvConnection,
 * Db4NtvPortingServices) compile and load; nothing here reaches a DB2 for i, so only a connection
 * of the real driver is one.
 */
package com.ibm.db2.jdbc.app;

import java.sql.Connection;

public abstract class DB2Connection implements Connection {

    /** The name of the server job that serves this connection (number/user/name). */
    public abstract String getServerJobName();
}
