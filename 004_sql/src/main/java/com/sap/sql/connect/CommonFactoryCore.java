/*
 * Provides one shared CommonFactory whose four creation methods never return a connection: each
 * calls one private helper that creates, logs and throws an SQLException through Syslog under a
 * fixed message key.
 */
package com.sap.sql.connect;

import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

/**
 * Implementation of the CommonFactory interface whose methods always throw an exception.
 */
public class CommonFactoryCore implements CommonFactory {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking and always returns
	 * this same object.
	 */
	private static CommonFactoryCore instance = new CommonFactoryCore();

	private CommonFactoryCore() {
	}

	public static CommonFactoryCore getInstance() {
		return instance;
	}

	public Connection createCommonConnection(Connection basicConnection, Properties properties) throws SQLException {
		throwException();
		// Never reached, because throwException always throws; the return only satisfies the
		// compiler.
		return null;
	}

	public PooledConnection createCommonPooledConnection(Connection basicConnection, Properties properties) throws SQLException {
		throwException();
		return null;
	}

	public PooledConnection createCommonPooledConnection(PooledConnection basicPooledConnection, Properties properties) throws SQLException {
		throwException();
		return null;
	}
	
	public XAConnection createCommonXAConnection(XAConnection basicXAConnection, Properties properties) throws SQLException {
		throwException();
		return null;
	}

	private void throwException() throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1226", null);
	}
}
