/*
 * Statement manager that turns checked statement trees into JTS statements. checkStatement and
 * checkPreparedStatement both call checkSQLStatement, which returns the JTSStatementInfo cached on
 * the tree or builds and caches a new one. Either method then wraps that info in a JTSStatement or
 * JTSPreparedStatement. The access mode is read once in the constructor from the connection
 * property com.sap.sql.jts.force.mode. It is applied only when the info is first built, so trees
 * that were already checked keep the access choice they had. The transaction, XA and buffer
 * members have empty bodies.
 */
package com.sap.sql.jts;

import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.sync.SyncRecordOutputStream;
import com.sap.sql.tree.DeleteStatement;
import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.InsertStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.UpdateStatement;
import com.sap.sql.tree.impl.SQLStatementImpl;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.transaction.xa.Xid;

public class JTSManager implements StatementManager {


	private static final Location TRACE = Location.getLocation(JTSManager.class);
	private static final int FORCE_NOT_SET = 0;
	private static final int FORCE_RSQL = 1;
	private static final int FORCE_DBSL = 2;
	private static final int PREFER_RSQL = 3;
	private static final int PREFER_DBSL = 4;
	
	/**
	 * The initial FORCE_DBSL survives only when the property holds an unrecognised value; a
	 * missing property and "auto" both reset the mode to FORCE_NOT_SET.
	 */
	private int forceMode = FORCE_DBSL;
	
	public JTSManager(CommonPooledConnection commonPoolConn) {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering JTSManager(CommonPooledConnection)", new Object[] {commonPoolConn});
		}
		// Values are compared case-insensitively, so "RSQL" and "rsql" both select FORCE_RSQL.
		String force = commonPoolConn.getProperties().getProperty("com.sap.sql.jts.force.mode");
		if(force == null) {
			forceMode = FORCE_NOT_SET;
		} else if(force.equalsIgnoreCase("rsql")) {
			forceMode = FORCE_RSQL;
		} else if(force.equalsIgnoreCase("dbsl")) {
			forceMode = FORCE_DBSL;
		} else if(force.equalsIgnoreCase("rsqlPrefer")) {
			forceMode = PREFER_RSQL;
		} else if(force.equalsIgnoreCase("dbslPrefer")) {
			forceMode = PREFER_DBSL;
		} else if(force.equalsIgnoreCase("auto")) {
			forceMode = FORCE_NOT_SET;
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting JTSManager()");
		}
	}
	
	
	/**
	 * Closes this JTSManager
	 */
	public void close() {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering close()");
		}
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting close()");
		}
	}
	
	
	
	/**
	 * Prepares the JTSStatement for the given statement tree,
	 * reusing the old JTSStatement if one is given.
	 */
	public Statement checkStatement(CommonPooledConnection commonPoolConn, Connection nativeConnection, SQLStatement stmtTree, Statement oldJTSStmt , StatementManagerCommonStatement commonStmt) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering checkStatement(CommonPooledConnection, SQLStatement, JTSStatement oldJTSStmt, BufferCommonStatement)", new Object[] {commonPoolConn, stmtTree, oldJTSStmt, commonStmt});
		}
		
		// The info is resolved before any statement object exists, so a reused statement is
		// retargeted to the new tree's info.
		JTSStatementInfo stmtInfo = checkSQLStatement(stmtTree, commonPoolConn);
		
		JTSStatement jtsStmt;		

		// Without an old statement a new one is built. Otherwise the old statement is reset
		// through setJTSStatementInfo and returned as the same object, which requires it to be a
		// JTSStatement.
		if(oldJTSStmt == null) {
			jtsStmt = new JTSStatement(commonPoolConn, stmtInfo, commonStmt);
		} else {
			((JTSStatement) oldJTSStmt).setJTSStatementInfo(stmtInfo, commonStmt);
			jtsStmt = (JTSStatement) oldJTSStmt;
		}
		
		if (TRACE.bePath()) {
			TRACE.pathT ( "Exiting checkStatement()", new Object[] { jtsStmt });
		}
		return jtsStmt;
	}
	
	/**
	 * Prepares the JTSPreparedStatement for the given statement tree.
	 */
	public PreparedStatement checkPreparedStatement(CommonPooledConnection commonPoolConn, Connection nativeConnection, SQLStatement stmtTree, StatementManagerCommonStatement commonPrepStmt) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering checkPreparedStatement(CommonPooledConnection, SQLStatement, StatementManagerCommonStatement)", new Object[] {commonPoolConn, stmtTree, commonPrepStmt});
		}
		
		JTSStatementInfo stmtInfo = checkSQLStatement(stmtTree, commonPoolConn);

		// Prepared statements are always newly created; this method has no reuse path.
		JTSPreparedStatement jtsPrepStmt = new JTSPreparedStatement(commonPoolConn, stmtInfo, commonPrepStmt);
		
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting checkPreparedStatement()", new Object[] { jtsPrepStmt });
		}
		return jtsPrepStmt;
	}
	
	/**
	 * Returns the stmtInfo object stored in the SQL statement, 
	 * creating and storing it there if it is missing.
	 * */
	public JTSStatementInfo checkSQLStatement(SQLStatement stmtTree, CommonPooledConnection commonPoolConn) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.pathT("Entering checkSQLStatement(SQLStatement)", new Object[] { stmtTree });
		}
		
		// Caching the info on the tree means creation and the mode adjustment run once per tree.
		JTSStatementInfo stmtInfo = (JTSStatementInfo)stmtTree.getBufferStatementInfo();
		if(null == stmtInfo){
			stmtInfo = createStatementInfo(stmtTree, commonPoolConn);

			// The FORCE modes set RSQL access outright, and the PREFER modes pass a preference to
			// adjustRSQLAccessFavourable. FORCE_NOT_SET matches no case and leaves whatever
			// newInstance chose.
			switch(forceMode) {
			case FORCE_RSQL: 
				stmtInfo.setRSQLAccess(true);
				break;
			case FORCE_DBSL: 
				stmtInfo.setRSQLAccess(false);
				break;
			case PREFER_RSQL:
				stmtInfo.adjustRSQLAccessFavourable(true);
				break;
			case PREFER_DBSL:
				stmtInfo.adjustRSQLAccessFavourable(false);
				break;
			} //else default (FORCE_NOT_SET)
			
			((SQLStatementImpl)stmtTree).setBufferStatementInfo(stmtInfo);
		}
		
		if (TRACE.bePath()) {
			TRACE.pathT("Exiting checkSQLStatement()");
		}
		
		return stmtInfo;
	}	
	
	/*
	 * The JTS keeps no buffer of its own: the statements invalidate the kernel's table buffer
	 * themselves (JTSRecord), and transactions end in the kernel. So these members of the
	 * statement manager have nothing to do.
	 */
	public void commit() {
	}

	public void rollback() {
	}

	public void startXA(Xid xid) {
	}

	public void endXA(Xid xid) {
	}

	public void commitXA(Xid xid) {
	}

	public void rollbackXA(Xid xid) {
	}

	public void forgetXA(Xid xid) {
	}

	public SyncRecordOutputStream removeTable(String name) throws SQLException {
		return null;
	}

	public void invalidateBufferedBaseTable(CommonPooledConnection commonPoolConn, String baseTableKey) throws SQLException {
	}

	/**
	 * Dispatches on the tree type to the matching JTSStatementInfo.newInstance overload; a tree of
	 * any other type yields null.
	 */
	private static JTSStatementInfo createStatementInfo(SQLStatement tree, CommonPooledConnection commonPoolConn) throws SQLException {
		JTSStatementInfo stmtInfo = null;
		if (tree instanceof GeneralSelectStatement) {
			stmtInfo = JTSStatementInfo.newInstance((GeneralSelectStatement) tree, commonPoolConn);
		} else if (tree instanceof DeleteStatement) {
			stmtInfo = JTSStatementInfo.newInstance((DeleteStatement) tree, commonPoolConn);
		} else if (tree instanceof InsertStatement) {
			stmtInfo = JTSStatementInfo.newInstance((InsertStatement) tree, commonPoolConn);
		} else if (tree instanceof UpdateStatement) {
			stmtInfo = JTSStatementInfo.newInstance((UpdateStatement) tree, commonPoolConn);
		}
		return stmtInfo;
	}

}
