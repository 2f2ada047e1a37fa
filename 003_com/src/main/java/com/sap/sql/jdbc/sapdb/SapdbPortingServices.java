/*
 * Answers database-specific questions for a SAP DB / MaxDB connection held by the base class. Most
 * lookups run a single-value SELECT ... INTO ? through a CallableStatement and read the output
 * parameter, treating an update count below one as no row. Whether multi-version read is active is
 * determined once in the constructor and then governs selectAllocatesResources. Version-dependent
 * queries and names key off the first three characters of the normalized version string, compared
 * as text against "7.5".
 */
package com.sap.sql.jdbc.sapdb;

import com.sap.dbtech.jdbc.DatabaseMetaDataBase;
import com.sap.dbtech.jdbc.DatabaseMetaDataMaxDB;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

public class SapdbPortingServices extends BasicDbPortingServices {
	private boolean useMVCC = false;

	public SapdbPortingServices(Connection con) {
		super(con);
		// Evaluated only here, after super has set the connection; the result is kept for the
		// lifetime of this object.
		useMVCC = useMultiVersionRead();
	}

	public String getConnectionID() throws SQLException {
		return getUserName() + "@" + getDatabaseHost() + ":" + getDatabaseName(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public Timestamp getUTCTimestamp() throws SQLException {
		CallableStatement cs = connection.prepareCall("SELECT UTCDATE INTO ? FROM DUAL");
		cs.execute();
		if (cs.getUpdateCount() < 1)
			throw new SQLException("Failed to get UTC timestamp on DB server");
		// The UTC calendar from the base class makes the driver build the timestamp as UTC rather
		// than in the JVM's default zone.
		Timestamp ts = cs.getTimestamp(1, utcCalendar);
		cs.close();
		return ts;
	}

	public String getDatabaseProductName() throws SQLException {
		return connection.getMetaData().getDatabaseProductName();
	}

	public String getDatabaseProductVersion() throws SQLException {
		return connection.getMetaData().getDatabaseProductVersion();
	}

	public String getUserName() throws SQLException {
		return connection.getMetaData().getUserName();
	}

	public String getSchemaName() throws SQLException {
		return getUserName();
	}

	public String getDatabaseName() throws SQLException {
		String dbName = null;
		CallableStatement cs = connection
				.prepareCall("SELECT SERVERDB INTO ? FROM DOMAIN.SERVERDBS");
		cs.execute();
		// When no row is selected the method returns null instead of throwing.
		if (cs.getUpdateCount() > 0)
			dbName = cs.getString(1);
		cs.close();
		return dbName;
	}

	public String getDatabaseHost() throws SQLException {
		String dbHost = null;
		CallableStatement cs = connection
				.prepareCall("SELECT SERVERNODE INTO ? FROM DOMAIN.SERVERDBS");
		cs.execute();
		if (cs.getUpdateCount() > 0)
			dbHost = cs.getString(1);
		cs.close();
		return dbHost;
	}

	public String getSessionId() throws SQLException {
		String dbSession = null;
		CallableStatement cs = connection
				.prepareCall("SELECT SESSION || '@T' || TASKID INTO ? FROM DOMAIN.CONNECTPARAMETERS C, SYSINFO.SESSIONS S WHERE C.SESSION = S.SESSIONID");
		cs.execute();
		if (cs.getUpdateCount() > 0)
			dbSession = cs.getString(1);
		cs.close();
		return dbSession;
	}

	/**
	 * Returns whether the DB server is a 64 Bit DB kernel
	 * 
	 * @return true for 64 Bit, false for 32 Bit
	 * @throws SQLException
	 */
	public Boolean isDatabaseKernel64Bit() throws SQLException {
		CallableStatement cs;
		// Versions compare as strings; e.g. "7.4.03" gives "7.4", which sorts before "7.5" and
		// selects the DOMAIN.VERSIONS query.
		String dbvers = getDatabaseVersion().substring(0, 3);
		if (dbvers.compareTo("7.5") < 0)
			cs = connection
					.prepareCall("SELECT SUBSTRING(RUNTIMEENVIRONMENT, 2, 2) INTO ? FROM DOMAIN.VERSIONS");
		else
			cs = connection
					.prepareCall("SELECT ADDRESSINGMODE INTO ? FROM SYSINFO.VERSION");
		cs.execute();
		if (cs.getUpdateCount() < 1)
			throw new SQLException(
					"Failed to get isDatabaseKernel64Bit on DB server");
		String dbBit = cs.getString(1);
		cs.close();

		// Both queries are expected to yield the text "64" on a 64-bit kernel; any other value
		// maps to false.
		return new Boolean(dbBit.equals("64")); //$NON-NLS-1$
	}

	public boolean selectAllocatesResources(int transactionIsolationLevel) {
		if (useMVCC) {
			return false;
		} else {
			// Without multi-version read, any isolation above READ_UNCOMMITTED, e.g.
			// READ_COMMITTED, is reported as allocating resources.
			return transactionIsolationLevel > Connection.TRANSACTION_READ_UNCOMMITTED;
		}

	}

	private boolean useMultiVersionRead() {
		Method meth;
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			// Accepts 7.8 and later: for 7.7 the major is 7 and the minor 7, so the check fails
			// and false is returned without asking the driver.
			if (!(dbmd.getDatabaseMajorVersion() > 7 || (dbmd
					.getDatabaseMajorVersion() == 7 && dbmd
					.getDatabaseMinorVersion() > 7))) {
				return false; // multi-version read is only checked from 7.8 on
			}
			DatabaseMetaDataBase innerDBmd = null;
			// Trace wrappers are unwrapped to reach the driver's own metadata object; an
			// unrecognized type leaves innerDBmd null, which fails the next instanceof check.
			if (dbmd instanceof DatabaseMetaDataBase) {
				innerDBmd = (DatabaseMetaDataBase) dbmd;
			} else if (dbmd instanceof com.sap.dbtech.jdbc.trace.log.DatabaseMetaData) {
				innerDBmd = (DatabaseMetaDataBase) ((com.sap.dbtech.jdbc.trace.log.DatabaseMetaData) dbmd)
						.getInner();
			} else if (dbmd instanceof com.sap.dbtech.jdbc.trace.DatabaseMetaData) {
				innerDBmd = (DatabaseMetaDataBase) ((com.sap.dbtech.jdbc.trace.DatabaseMetaData) dbmd)
						.getInnermost();
			}
			if (!(innerDBmd instanceof DatabaseMetaDataMaxDB)) {
				return false;
			}
			// The flag is read reflectively, and every failure below, including any other
			// exception, yields false.
			meth = DatabaseMetaDataMaxDB.class
					.getMethod("isMultiVersionReadEnabled");
			Object erg = meth.invoke(innerDBmd);
			return ((Boolean) erg).booleanValue();
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IllegalAccessException e) {
			return false;
		} catch (InvocationTargetException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isAlive() {
		Statement st = null;
		try {
			st = connection.createStatement();
			st.executeQuery("SELECT 1 FROM DUAL"); //$NON-NLS-1$
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				// If createStatement failed, st is still null; that and any close error are
				// swallowed, so only the query outcome decides the result.
				st.close();
			} catch (Exception ee) {
			}
		}
		return true;
	}

	private String getDatabaseVersion() throws SQLException {
		String dbvers = connection.getMetaData().getDatabaseProductVersion();
		int startpos = 0;
		// Skips leading non-digits and takes six characters, e.g. "Kernel 7.6.00 Build 012" gives
		// "7.6.00"; the text from the first digit must be at least six characters long.
		while (!Character.isDigit(dbvers.charAt(startpos)))
			++startpos;
		return dbvers.substring(startpos, startpos + 6);
	}

	public String getTechnicalDatabaseName() throws SQLException {
		String dbvers = getDatabaseVersion().substring(0, 3);
		// Releases before 7.5 get an _OLTP suffix; the bitness query runs again on every call.
		if (dbvers.compareTo("7.5") < 0)
			return isDatabaseKernel64Bit().booleanValue() ? "SDB_64_OLTP" : "SDB_32_OLTP";
		else
			return isDatabaseKernel64Bit().booleanValue() ? "SDB_64" : "SDB_32";
	}

	public String getTechnicalDatabaseRelease() throws SQLException {
		return getDatabaseVersion();
	}

}
