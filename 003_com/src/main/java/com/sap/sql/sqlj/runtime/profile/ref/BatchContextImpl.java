/*
 * Runs a JDBC batch for an SQLJ runtime statement. The constructor takes the PreparedStatement
 * from the RTStatement once. executeBatch and clearBatch then act on that statement and close it,
 * so each context serves a single batch.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.RTStatement;

public class BatchContextImpl implements BatchContext {

	private RTStatement m_batchingStatement = null;
	
	private PreparedStatement m_pstmt = null;
	
	@SuppressWarnings("unused")
	private int m_batchLimit = 0;
	
	public BatchContextImpl(RTStatement rstmt) throws SQLException {
		m_batchingStatement = rstmt;
		m_pstmt = m_batchingStatement.getJDBCPreparedStatement();
	}
	
	public void setBatchLimit(int batchSize) throws java.sql.SQLException {
		m_batchLimit = batchSize;
	}
	
	public int[] executeBatch() throws java.sql.SQLException {

		int[] ret = null;
		if (m_pstmt != null) {
			try {
				// The close runs in finally, so the statement is released even when the batch
				// throws. With no statement, the result is null.
				ret = m_pstmt.executeBatch();	
			} finally {
				m_pstmt.close();
			}
			
		}
		return ret;
	}
	
	public void clearBatch () throws java.sql.SQLException {
		if (m_pstmt != null) {
			m_pstmt.clearBatch();
			m_pstmt.close();
		}
	}
	
	/**
	 * @return returns the Prepared Statement
	 */
	protected PreparedStatement getPreparedStatement() {
		return m_pstmt;
	}
	
	/**
	 * @return returns the RTStatement
	 */
	public RTStatement getRTStatement() {
		return m_batchingStatement;
	}
}
