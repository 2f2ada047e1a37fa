package com.sap.sql.tabstat;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class TableStatistics implements TableStatisticsMonitor {

	/**
	 * Default capacity for the hashmap if no limit has been specified
	 */
	private static final int DEFAULT_CAPACITY = 20;
	
	/**
	 * Singleton pattern
	 */
	private static TableStatistics tabStatInstance = new TableStatistics();
	
	/**
	 * Statics are shared with the singleton instance, so the monitor view and the static API see
	 * the same state.
	 */
	private static boolean tabStatIsOn = false;	
		
	private static HashMap tabStat = null;
	
	/**
	 * limit caps how many distinct tables are tracked; level counts how many have been admitted
	 * since the last reset.
	 */
	private static int limit = 0;
	private static int level = 0;
	
	public static synchronized void init(ConnectionContext connectionContext) {
        Properties props = connectionContext.getProperties();
        boolean activeProp = Boolean.valueOf(props.getProperty("com.sap.sql.tabstat.active")).booleanValue();
        if (activeProp) {
            // Only read when active; a missing or non-numeric limit makes parseInt throw.
            int limitProp = Integer.parseInt(props.getProperty("com.sap.sql.tabstat.tablimit"));
            start(limitProp);
        }
	}
	
	/**
     * Starts gathering statistics for at most the given number of tables.
     * If the limit is 0 or smaller, no statistics will be gathered.
     *
     * @param tabLimit
     * 
     */
	public static synchronized void start(int tabLimit) {
		// A limit of 0 or less leaves the current state untouched, so an already running
		// collection keeps going.
		if(tabLimit > 0) {
			tabStatIsOn = true;
            // Starting again while running replaces the map and drops collected data, and level is
            // reset with it.
            tabStat = new HashMap(tabLimit);
            level = 0;
			limit = tabLimit;	
		}
	}
	
	/**
     * Switches the statistics off and discards all collected data.
     */
	public static synchronized void stop() {
		tabStatIsOn = false;
		tabStat = null;	
		level = 0;
		limit = 0;
	}

	/**
     * This is the main interaction point for all other classes in this module to add a new SELECT statement to the internal collection
     * if a new table is seen we'll allocate a new StatItem.
     * Once the limit has been reached no new Tables will be added.
     *
     * @param tabName
     */
	public static synchronized void addSelectOp(String tabName) {		
		if(tabStatIsOn) {
			incrementOpCnt(tabName, StatItem.SELECT_OP);
		}
	}
	
	public static synchronized void addInsertOp(String tabName, long rowCount) {		
		if(tabStatIsOn) {
			addOpAndRowCnt(tabName, StatItem.INSERT_OP, rowCount);
		}
	}
	
	public static synchronized void addUpdateOp(String tabName, long rowCount) {		
		if(tabStatIsOn) {
			addOpAndRowCnt(tabName, StatItem.UPDATE_OP, rowCount);
		}
	}
	
	public static synchronized void addDeleteOp(String tabName, long rowCount) {		
		if(tabStatIsOn) {
			addOpAndRowCnt(tabName, StatItem.DELETE_OP, rowCount);
		}
	}
	
	/**
     * Increments the amount of rows which have been found by a prior SELECT statement.
     * 
     * @param tabName: the affected table name
     * 
     */
	public static synchronized void incrementSelectRowCount(String tabName) {
		if(tabStatIsOn) {
			incrementRowCnt(tabName, StatItem.SELECT_OP);
		}
	}
	
	public static TableStatistics getInstance() {
		return tabStatInstance;
	}
	
	/**
	 * Dumps the internal structure to standard output. This is a debug feature.
	 */
	public static synchronized void dump() {
		if(tabStatIsOn) {

            // tabStat is non-null whenever tabStatIsOn is true, since start sets both and stop
            // clears both.
            Collection statData = tabStat.values();
			Iterator statIter = statData.iterator();
			while(statIter.hasNext()) {
				StatItem stat = (StatItem)statIter.next();
				stat.dumpOpCnt();
			}
		}
	}

	/**
	 * Not synchronized, so a reader may briefly see a stale flag.
	 */
	public boolean isSwitchedOn() {
		return tabStatIsOn;	
	}
	
	/**
	 * Returns the live map, null when switched off; iterating it while other threads add entries
	 * is not guarded.
	 */
	public HashMap getTableStatistics() {
		return tabStat;
	}
	
	public synchronized void resetStatistics() {
		synchronized (TableStatistics.class) {
			if(tabStat != null) {
				tabStat.clear();
			}
			// Resetting level lets new tables be admitted again up to the limit.
			level = 0;
		}
	}
	
	public synchronized void switchOn() {
		if(!tabStatIsOn) {
            start(DEFAULT_CAPACITY);
        }
	}
	
	public synchronized void switchOff() {
		stop();
	}
	
	
	private static void incrementOpCnt(String tableName, short opType) {
    	StatItem stat = getStatItem(tableName);
    	if(stat != null) {
    		stat.incrementOpCnt(opType);
    		// The put adds new items to the map; for existing ones it just replaces the entry with
    		// itself.
    		tabStat.put(tableName, stat);
    	}
	}
	
	private static void incrementRowCnt(String tableName, short opType) {
    	StatItem stat = getStatItem(tableName);
    	if(stat != null) {
    		stat.addRowCnt(opType, 1);
    		tabStat.put(tableName, stat);
    	}
	}
	
	private static void addOpAndRowCnt(String tableName, short opType, long rowCount) {
    	StatItem stat = getStatItem(tableName);
    	if(stat != null) {
    		stat.incrementOpCnt(opType);
    		stat.addRowCnt(opType, rowCount);
    		tabStat.put(tableName, stat);
    	}
	}
	
	/**
	 * Callers must only call this while switched on, since tabStat is otherwise null.
	 */
	private static StatItem getStatItem(String tableName) {
    	if(tabStat.containsKey(tableName)) {
    		return (StatItem)tabStat.get(tableName);
    	}
    	else {
    		// Once limit distinct tables are admitted, new tables return null and their operations
    		// are silently dropped; e.g. with limit 20, the 21st table is never counted.
    		if(level < limit) {
    			level++;
    			return new StatItem(tableName);
    		}
    		else {
    			return null;
    		}
    	}
	}
}
