package com.sap.sql.tabstat.data;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Data structure to record read/write operations on a table for a specific data
 * source.
 * <p>
 * In addition to executed operations, it is possible to record read/write
 * operations that are satisfied from a client buffer (note that this may only
 * be available for certain database drivers).
 * </p>
 * <p>
 * Note that an operation that results in multiple rows is only counted once,
 * i.e. an insert of 1000 rows is counted by {@link #getInsertOpCount()} one
 * time where {@link #getInsertRowCount()} returns 1000 assuming that all rows
 * have been inserted.
 * </p>
 * <p>
 * This class is <b>thread-safe</b> so all method calls may be executed
 * concurrently and atomically.
 * </p>
 * 
 */
public class TableStatisticsRecord implements Serializable, Cloneable{
	private static final long serialVersionUID = -8326154338934922041L;

	private final String tableName;

	/**
	 * Every counter is an AtomicLong so concurrent record calls never lose an increment without
	 * any locking.
	 */
	private AtomicLong selectOpCount = new AtomicLong(0);

	private AtomicLong insertOpCount = new AtomicLong(0);

	private AtomicLong updateOpCount = new AtomicLong(0);

	private AtomicLong deleteOpCount = new AtomicLong(0);

	private AtomicLong selectRowCount = new AtomicLong(0);

	private AtomicLong insertRowCount = new AtomicLong(0);

	private AtomicLong updateRowCount = new AtomicLong(0);

	private AtomicLong deleteRowCount = new AtomicLong(0);

	private AtomicLong selectBufOpCount = new AtomicLong(0);

	private AtomicLong insertBufOpCount = new AtomicLong(0);

	private AtomicLong updateBufOpCount = new AtomicLong(0);

	private AtomicLong deleteBufOpCount = new AtomicLong(0);

	private AtomicLong selectBufRowCount = new AtomicLong(0);

	private AtomicLong insertBufRowCount = new AtomicLong(0);

	private AtomicLong updateBufRowCount = new AtomicLong(0);

	private AtomicLong deleteBufRowCount = new AtomicLong(0);
	
	private AtomicLong invalBufOpCount = new AtomicLong(0);
	
	private AtomicLong loadBufOpCount = new AtomicLong(0);

	
	/**
	 * All counters start at zero.
	 */
	TableStatisticsRecord(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Each counter is read separately, so a copy taken while recording goes on may hold counters
	 * from slightly different moments.
	 */
	private TableStatisticsRecord(TableStatisticsRecord orig) {
		tableName = orig.getTableName();
		selectOpCount = new AtomicLong(orig.getSelectOpCount());
		insertOpCount = new AtomicLong(orig.getInsertOpCount());
		updateOpCount = new AtomicLong(orig.getUpdateOpCount());
		deleteOpCount = new AtomicLong(orig.getDeleteOpCount());
		selectRowCount = new AtomicLong(orig.getSelectRowCount());
		insertRowCount = new AtomicLong(orig.getInsertRowCount());
		updateRowCount = new AtomicLong(orig.getUpdateRowCount());
		deleteRowCount = new AtomicLong(orig.getDeleteRowCount());
		
		selectBufOpCount = new AtomicLong(orig.getSelectBufOpCount());
		insertBufOpCount = new AtomicLong(orig.getInsertBufOpCount());
		updateBufOpCount = new AtomicLong(orig.getUpdateBufOpCount());
		deleteBufOpCount = new AtomicLong(orig.getDeleteBufOpCount());
		selectBufRowCount = new AtomicLong(orig.getSelectBufRowCount());
		insertBufRowCount = new AtomicLong(orig.getInsertBufRowCount());
		updateBufRowCount = new AtomicLong(orig.getUpdateBufRowCount());
		deleteBufRowCount = new AtomicLong(orig.getDeleteBufRowCount());
		invalBufOpCount = new AtomicLong(orig.getInvalidateBufOpCount());
		loadBufOpCount = new AtomicLong(orig.getLoadBufOpCount());
	}
	
	/**
	 * Unlike the shallow clones of the containing classes, this gives a record whose counters
	 * change independently of the original.
	 */
	@Override
	public TableStatisticsRecord clone(){
		//copies every counter into a new independent record
		return new TableStatisticsRecord(this);
	}
	
	/**
	 * 
	 * @return The table name this statistics are recorded for.
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * How often a select operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getSelectOpCount() {
		return selectOpCount.get();
	}

	/**
	 * How often an insert operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getInsertOpCount() {
		return insertOpCount.get();
	}

	/**
	 * How often an update operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getUpdateOpCount() {
		return updateOpCount.get();
	}

	/**
	 * How often a delete operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getDeleteOpCount() {
		return deleteOpCount.get();
	}

	/**
	 * How many rows has been inserted so far.
	 * 
	 * @return A value >= 0
	 */
	public long getInsertRowCount() {
		return insertRowCount.get();
	}

	/**
	 * How many rows has been selected so far.
	 * 
	 * @return A value >= 0
	 */
	public long getSelectRowCount() {
		return selectRowCount.get();
	}

	/**
	 * How many rows has been updated so far.
	 * 
	 * @return A value >= 0
	 */
	public long getUpdateRowCount() {
		return updateRowCount.get();
	}

	/**
	 * How many rows has been deleted so far.
	 * 
	 * @return A value >= 0
	 */
	public long getDeleteRowCount() {
		return deleteRowCount.get();
	}

	/**
	 * How often a buffered select operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getSelectBufOpCount() {
		return selectBufOpCount.get();
	}

	/**
	 * How often a buffered insert operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getInsertBufOpCount() {
		return insertBufOpCount.get();
	}

	/**
	 * How often a buffered update operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getUpdateBufOpCount() {
		return updateBufOpCount.get();
	}

	/**
	 * How often a buffered delete operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getDeleteBufOpCount() {
		return deleteBufOpCount.get();
	}

	/**
	 * How many buffered rows has been inserted so far.
	 * 
	 * @return A value >= 0
	 */
	public long getInsertBufRowCount() {
		return insertBufRowCount.get();
	}

	/**
	 * How many buffered rows has been selected so far.
	 * 
	 * @return A value >= 0
	 */
	public long getSelectBufRowCount() {
		return selectBufRowCount.get();
	}

	/**
	 * How many buffered rows has been updated so far.
	 * 
	 * @return A value >= 0
	 */
	public long getUpdateBufRowCount() {
		return updateBufRowCount.get();
	}

	/**
	 * How many buffered rows has been deleted so far.
	 * 
	 * @return A value >= 0
	 */
	public long getDeleteBufRowCount() {
		return deleteBufRowCount.get();
	}

	/**
	 * Adds every counter of rec into this record, including invalidate and load counts, and leaves
	 * the table name unchanged. Each addition is atomic on its own, but readers may see some
	 * counters already added and others not yet.
	 */
	public TableStatisticsRecord accumulate(TableStatisticsRecord rec){
		
		// Example: this record has deleteOpCount 2 and rec has 3, so afterwards deleteOpCount is
		// 5.
		deleteBufOpCount.addAndGet(rec.getDeleteBufOpCount());
		deleteBufRowCount.addAndGet(rec.getDeleteBufRowCount());
		deleteOpCount.addAndGet(rec.getDeleteOpCount());
		deleteRowCount.addAndGet(rec.getDeleteRowCount());
		insertBufOpCount.addAndGet(rec.getInsertBufOpCount());
		insertBufRowCount.addAndGet(rec.getInsertBufRowCount());
		insertOpCount.addAndGet(rec.getInsertOpCount());
		insertRowCount.addAndGet(rec.getInsertRowCount());
		invalBufOpCount.addAndGet(rec.getInvalidateBufOpCount());
		selectBufOpCount.addAndGet(rec.getSelectBufOpCount());
		selectBufRowCount.addAndGet(rec.getSelectBufRowCount());
		selectOpCount.addAndGet(rec.getSelectOpCount());
		selectRowCount.addAndGet(rec.getSelectRowCount());
		updateBufOpCount.addAndGet(rec.getUpdateBufOpCount());
		updateBufRowCount.addAndGet(rec.getUpdateBufRowCount());
		updateOpCount.addAndGet(rec.getUpdateOpCount());
		updateRowCount.addAndGet(rec.getUpdateRowCount());
		loadBufOpCount.addAndGet(rec.getLoadBufOpCount());
		
		return this;
	}
	/**
	 * How often a buffered invalidate operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getInvalidateBufOpCount() {
		return invalBufOpCount.get();
	}

	/**
	 * How often a buffered load operation has been recorded.
	 * 
	 * @return A value >= 0
	 */
	public long getLoadBufOpCount() {
		return loadBufOpCount.get();
	}

	/**
	 * One insert call counts as one operation whatever rowCount is; inserting 1000 rows adds 1 to
	 * the operation count and 1000 to the row count.
	 */
	void recordInsert(long rowCount) {
		insertOpCount.incrementAndGet();
		// rowCount is added as given, so a negative value lowers the row total.
		insertRowCount.addAndGet(rowCount);
	}

	void recordUpdate(long rowCount) {
		updateOpCount.incrementAndGet();
		updateRowCount.addAndGet(rowCount);
	}

	void recordDelete(long rowCount) {
		deleteOpCount.incrementAndGet();
		deleteRowCount.addAndGet(rowCount);
	}

	/**
	 * A select adds only to the operation count; its rows are counted by recordNext.
	 */
	void recordSelect() {
		selectOpCount.incrementAndGet();
	}

	/**
	 * Each fetched row counts one selected row, so three next calls after one select give op count
	 * 1 and row count 3.
	 */
	void recordNext() {
		selectRowCount.incrementAndGet();
	}

	void recordBufferInsert(long rowCount) {
		insertBufOpCount.incrementAndGet();
		insertBufRowCount.addAndGet(rowCount);
	}

	void recordBufferUpdate(long rowCount) {
		updateBufOpCount.incrementAndGet();
		updateBufRowCount.addAndGet(rowCount);
	}

	void recordBufferDelete(long rowCount) {
		deleteBufOpCount.incrementAndGet();
		deleteBufRowCount.addAndGet(rowCount);
	}

	void recordBufferSelect() {
		selectBufOpCount.incrementAndGet();
	}

	/**
	 * Buffered counterpart of recordNext: one buffered row per call.
	 */
	void recordBufferNext() {
		selectBufRowCount.incrementAndGet();
	}

	/**
	 * Invalidate and load have only an operation count, with no row count.
	 */
	void recordBufferInvalidate() {
		invalBufOpCount.incrementAndGet();
	}

	void recordBufferLoad() {
		loadBufOpCount.incrementAndGet();
	}

}
