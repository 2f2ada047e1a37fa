/*
 * Wraps a database connection and adjusts SQL before handing it to the base class. The constructor
 * inspects driver metadata to detect which driver is in use and the server's major version, and
 * picks the object factory from that. Every prepareStatement overload appends a trailing semicolon
 * when the major version is above 8; the two overloads without holdability also rewrite SELECT ...
 * FOR UPDATE into a table lock hint, and for one driver they open certain queries on a
 * driver-specific server cursor. Isolation changes keep the caller's auto-commit mode.
 */
package com.sap.sql.jdbc.mss;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * This class extends connection for MS SQL server.
 */
public class MssConnection extends BasicConnection {
	
	/**
	 * -1 means unknown; while it stays -1 the semicolon handling is skipped, until getMSSVersion
	 * fills it in.
	 */
	private int mssVersion = -1;
	private boolean mssUsed = true;
	private boolean newMssUsed = false; // Microsoft's "com.microsoft.sqlserver.jdbc" driver

	
	/**
	 * Constructor for MssConnection.
	 * @param aConnection
	 */
	public MssConnection(Connection aConnection) {
		super(aConnection);
		try {
			DatabaseMetaData metaData = aConnection.getMetaData();
			// True only when both the driver name and the metadata object's class-based string
			// match the older driver; newMssUsed is the same test for the
			// "com.microsoft.sqlserver.jdbc." driver.
			mssUsed = metaData.getDriverName().trim().startsWith("SQLServer") && 
				      metaData.toString().trim().startsWith("com.microsoft.jdbc.");
			newMssUsed = metaData.getDriverName().trim().startsWith("Microsoft SQL Server") && 
					     metaData.toString().trim().startsWith("com.microsoft.sqlserver.jdbc.");
			mssVersion = metaData.getDatabaseMajorVersion();
		} catch (Exception e) {
			// Any metadata failure falls back to the older driver's factory; newMssUsed then stays
			// at whatever was reached before the failure.
			mssUsed = true;
		}
		if (mssUsed) {
		    factory = new MssJdbcObjectFactory(aConnection);
		} else {
		    factory = new MssInetJdbcObjectFactory(aConnection);
		}
	}

	
	//! restores the auto-commit mode if changing the isolation level altered it
	public void setTransactionIsolation(int level) throws SQLException {
		// The auto-commit value is captured first because changing the isolation level may change
		// it; it is put back only if it differs.
		boolean ac = super.getAutoCommit();
		super.setTransactionIsolation(level);
		if (super.getAutoCommit() != ac) {
			super.setAutoCommit(ac);
		}
	}
	
	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		if (this.mssVersion>8) {
            int len = sql.length();
			// Requiring two chars keeps charAt(len - 2) in range; one-char SQL is left alone.
			// Example: "select 1" becomes "select 1;", while "select 1;\n" is kept.
			if ( len > 1 ) {
				boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
					|| sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
				if (!endsWithSemicolon) {
					sql = sql+";";
				}
			}
		}
		String sqlLC = sql.toLowerCase(Locale.ENGLISH);
		if (sqlLC.trim().startsWith("select")) {
			// A FOR UPDATE rewrite wins over the cursor case below; the rewrite drops the appended
			// semicolon unless it re-adds one itself.
			String rewSql = rewriteForUpdateIfNecessary(sql, sqlLC);
			if (rewSql != null) {
				return super.prepareStatement(rewSql);
			} else {
				// Only for the newer driver: a SELECT naming one of the two tables after the first
				// char and containing "*" or the quoted blob/content column gets a server cursor.
				if (newMssUsed &&
					( (sqlLC.indexOf("j2ee_configentry") > 0 && (sqlLC.indexOf("*") > 0 || sqlLC.indexOf("\"fblob") > 0))
					 || (sqlLC.indexOf("kmc_dbrm_content") > 0 && (sqlLC.indexOf("*") > 0 || sqlLC.indexOf("\"content") > 0)))) {
						// 2004: server cursor, forward only (driver specific result set type)
						PreparedStatement pstmt = super.prepareStatement(sql, 2004, ResultSet.CONCUR_READ_ONLY);
				        // Fetch size 2 is set before the statement is returned so the driver uses
				        // its API cursor rather than reading the whole result at once.
				        pstmt.setFetchSize(2); // force use of the API cursor
				        return pstmt;
				}
			}

		}
		return super.prepareStatement(sql);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		if (this.mssVersion>8) {
            int len = sql.length();
            if ( len > 1 ) {
                boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
                        || sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
                if (!endsWithSemicolon) {
                    sql = sql+";";
                }
            }
        }
		String sqlLC = sql.toLowerCase(Locale.ENGLISH);
		if (sqlLC.trim().startsWith("select")) {
			String rewSql = rewriteForUpdateIfNecessary(sql, sqlLC);
			if (rewSql != null) {
				return super.prepareStatement(rewSql, resultSetType, resultSetConcurrency);
			} else {
				// Stricter than the one-argument form: the table name must follow a double quote
				// and the caller must ask for a forward-only, read-only result.
				if (newMssUsed && 
					resultSetType == ResultSet.TYPE_FORWARD_ONLY && resultSetConcurrency == ResultSet.CONCUR_READ_ONLY &&
				    ( (sqlLC.indexOf("\"j2ee_configentry") > 0 && (sqlLC.indexOf("*") > 0 || sqlLC.indexOf("\"fblob") > 0))
				     || (sqlLC.indexOf("\"kmc_dbrm_content") > 0 && (sqlLC.indexOf("*") > 0 || sqlLC.indexOf("\"content") > 0)))) {
						// 2004: server cursor, forward only (driver specific result set type)
						PreparedStatement pstmt = super.prepareStatement(sql, 2004, ResultSet.CONCUR_READ_ONLY);
				        pstmt.setFetchSize(2); // force use of the API cursor
				        return pstmt;
				}
			}

		}
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		// The remaining overloads only add the semicolon; they do no FOR UPDATE rewrite and no
		// cursor switch.
		if (this.mssVersion>8) {
        int len = sql.length();
        if ( len > 1 ) {
            boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
                    || sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
            if (!endsWithSemicolon) {
                sql = sql+";";
            }
        }
		}
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}


	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		if (this.mssVersion>8) {
        int len = sql.length();
        if ( len > 1 ) {
            boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
                    || sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
            if (!endsWithSemicolon) {
                sql = sql+";";
            }
        }
		}
		return super.prepareStatement(sql, columnIndexes);
	}


	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		if (this.mssVersion>8) {
        int len = sql.length();
        if ( len > 1 ) {
            boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
                    || sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
            if (!endsWithSemicolon) {
                sql = sql+";";
            }
        }
		}
		return super.prepareStatement(sql, columnNames);
	}


	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		if (this.mssVersion>8) {
        int len = sql.length();
        if ( len > 1 ) {
            boolean endsWithSemicolon = sql.charAt(len - 1) == ';'
                    || sql.charAt(len - 1) == '\n' && sql.charAt(len - 2) == ';';
            if (!endsWithSemicolon) {
                sql = sql+";";
            }
        }
		}
		return super.prepareStatement(sql, autoGeneratedKeys);
	}


	private String rewriteForUpdateIfNecessary(String sql, String sqlLC)
	{
		// replacing single characters keeps the indexes valid for sql
		sqlLC = sqlLC.replace('\r',' ');
		sqlLC = sqlLC.replace('\n',' ');
		sqlLC = sqlLC.replace('\t',' ');
		int iFor;
		// Search uses the lowercased copy but cuts the original sql, which works because the
		// single-char replacements keep both strings the same length.
		if ((iFor=sqlLC.indexOf(" for update")) > 0) {
			// If " from " is absent this yields 0, so the hint search starts at the beginning.
			int iFrom = sqlLC.indexOf(" from ")+1;
			int iHint = sqlLC.indexOf(" where ", iFrom);
			if (iHint < 0) {
				iHint = sqlLC.indexOf(" order ", iFrom);
			}
			if (iHint > 0) {
				// Example: "SELECT a FROM t WHERE x=1 FOR UPDATE;" becomes "SELECT a FROM t WITH
				// (UPDLOCK,HOLDLOCK) WHERE x=1", cutting off FOR UPDATE and whatever follows it.
				return sql.substring(0, iHint) + " WITH (UPDLOCK,HOLDLOCK)" + sql.substring(iHint, iFor);
			}  else   {
				// With no WHERE or ORDER the hint replaces the FOR UPDATE tail, and the semicolon
				// is restored only for major versions above 8.
				if (this.mssVersion>8) {
					return sql.substring(0, iFor) + " WITH (UPDLOCK,HOLDLOCK);";
				} else {
					return sql.substring(0, iFor) + " WITH (UPDLOCK,HOLDLOCK)";
				}
			}
		}
		return null;
	}

	public int getMSSVersion() {
		// Lazily filled only when the constructor could not read the version; 8 is the fallback
		// when the query or reading its row fails.
		if (mssVersion == -1) {
			mssVersion = 8;
			try {
				ResultSet rs = super.createStatement().executeQuery("select (@@microsoftversion / 65536) / 256  /*determine db version*/ ;");
				rs.next();
				mssVersion = rs.getInt(1);
			} catch (Exception e) {
				mssVersion = 8;
			}
		}
		return this.mssVersion;
	}
}
