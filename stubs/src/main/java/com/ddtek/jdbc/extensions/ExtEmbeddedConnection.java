/*
 * Stand-in for the embedded-use extension of DataDirect's JDBC drivers (com.ddtek.jdbc.extensions),
 * which no package registry serves. MssPortingFactory.checkJdbcDriverLicense casts the connection
 * of the SQL Server driver to it; only a connection of the real driver is one.
 */
package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

public interface ExtEmbeddedConnection {

    /** Unlocks the driver for the embedding application; false if the code is refused. */
    boolean unlock(String unlockCode) throws SQLException;
}
