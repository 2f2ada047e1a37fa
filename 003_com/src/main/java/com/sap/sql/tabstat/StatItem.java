/*
 * Holds one table's counters, a statement count and a row sum per operation kind, updated through
 * incrementOpCnt and addRowCnt; TableStatistics keeps one instance per table name.
 */
package com.sap.sql.tabstat;

import com.sap.sql.tabstat.monitor.StatItemIf;

public class StatItem implements StatItemIf {
		
	/**
	 * Operation codes for incrementOpCnt and addRowCnt; both ignore any other value.
	 */
	static final short SELECT_OP = 1;
	static final short INSERT_OP = 2;
	static final short UPDATE_OP = 3;
	static final short DELETE_OP = 4;
	
	private String tableName;
	
	/**
	 * Statements seen per operation kind.
	 */
	private long selectOpCount = 0;
	private long insertOpCount = 0;
	private long updateOpCount = 0;
	private long deleteOpCount = 0;
	
	/**
	 * Row sums; TableStatistics adds 1 per SELECT row and the passed row count for the other
	 * kinds.
	 */
	private long selectRowCount = 0;
	private long insertRowCount = 0;
	private long updateRowCount = 0;
	private long deleteRowCount = 0;
	
	StatItem(String tableName) {
		this.tableName = tableName;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public long getSelectOpCount() {
		return selectOpCount;
	}
	
	public long getInsertOpCount() {
		return insertOpCount;
	}
	
	public long getUpdateOpCount() {
		return updateOpCount;
	}
	
	public long getDeleteOpCount() {
		return deleteOpCount;
	}
	public long getInsertRowCount() {
		return insertRowCount;
	}
	public long getSelectRowCount() {
		return selectRowCount;
	}
	public long getUpdateRowCount() {
		return updateRowCount;
	}
	public long getDeleteRowCount() {
		return deleteRowCount;
	}
	void incrementOpCnt(short opType) {
		if(opType == SELECT_OP) {
			selectOpCount++;
		}
		else if(opType == INSERT_OP) {
			insertOpCount++;
		}
		else if(opType == UPDATE_OP) {
			updateOpCount++;
		}
		else if(opType == DELETE_OP) {
			deleteOpCount++;
		}
	}
	
	/**
	 * Adds cnt unchecked, e.g. INSERT_OP with cnt 5 raises insertRowCount from 3 to 8.
	 */
	void addRowCnt(short opType, long cnt) {
		if(opType == SELECT_OP) {
			selectRowCount+=cnt;
		}
		else if(opType == INSERT_OP) {
			insertRowCount+=cnt;
		}
		else if(opType == UPDATE_OP) {
			updateRowCount+=cnt;
		}
		else if(opType == DELETE_OP) {
			deleteRowCount+=cnt;
		}
	}
	
	/**
	 * Prints only the statement counts, not the row sums.
	 */
	void dumpOpCnt() {
		System.out.println("Table: " + tableName);
		System.out.println("#SELECTs: " + selectOpCount);
		System.out.println("#INSERTs: " + insertOpCount);
		System.out.println("#UPDATEs: " + updateOpCount);
		System.out.println("#DELETEs: " + deleteOpCount);		
	}
	
}
