package com.sap.sql.sync;

import com.sap.sql.j2ee.EventRegistry;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Provides access to SyncReader which are used to transfer synch. meta data to the buffer handlers.
 */
public class SyncReaderFactory {

	private static boolean initialized = false;
    private static String implementation;
    private static String logTableName;

    private static boolean readerActive = false;
    private static long readerDelay;
    private static long readerPeriod;
    
    /**
     * Keyed by schema id; updateSyncReader and closeSyncReader look up readers by the same
     * string.
     */
    private static Hashtable readers = new Hashtable();            // Collection of reader instances (one for each schema id)

    private static SyncTimeoutListener timeoutListener = null;
        
    private SyncReaderFactory() {
    }

    private static final Location TRACE = Location.getLocation(SyncReaderFactory.class);
    
    /**
     * Creates a new SyncReader on the given data source, registers it under the schema id and
     * starts its synchronization.
     * 
     * @param schemaId
     * @param dataSource
     * @param connection
     * @param props
     * @throws SQLException
     */
    public static synchronized void createSyncReader(String schemaId, DataSource dataSource, Connection connection, Properties props) throws SQLException {

    	String myMethodName = "createSyncReader";

        TRACE.entering(myMethodName, new Object[]{schemaId});

        // Properties are read once, from the first connection; later connections reuse that
        // configuration.
        if (!initialized ) {
        	initSyncProperties(props);
        }
  
        try {
            // Readers are made only when enabled and inside a running J2EE server; otherwise
            // nothing is registered, and update and close later return quietly.
            if (readerActive && VMContext.isJ2EEServerActive()) {
                // A server needs a positive VM id before a reader is created.
                if (VMContext.getVMID() <= 0) {
                    throw Syslog.createAndLogOpenSQLException(SyncReaderFactory.class, "com.sap.sql.sync_1026", new Object[]{ new Integer(VMContext.getVMID()) });
                }
                                
                EventRegistry eventRegistry = EventRegistry.getInstance();
                if (eventRegistry == null) {
                    throw Syslog.createAndLogOpenSQLException(SyncReaderFactory.class, "com.sap.sql.sync_1027", null);
                }
                
                // One shared listener for all readers, registered once with the delay and period
                // in milliseconds.
                if (timeoutListener == null) {
                	timeoutListener = new SyncTimeoutListener();
                	eventRegistry.addTimeoutListener( timeoutListener, readerDelay, readerPeriod );
                }        
                               
                SyncReader syncReader = new DbTableSyncReader(dataSource, connection, logTableName);
                // A second create for the same schema replaces the earlier reader.
                readers.put(schemaId, syncReader); 
                timeoutListener.addSyncReader(syncReader);
            }
        } finally {
            TRACE.exiting();
        }
        
        return;
    }
    
    /**
     * Points the registered SyncReader of the schema at one of the given active data sources when
     * its own data source is no longer among them.
     * 
     * @param schemaId
     * @param activeDataSources
     */
    public synchronized static void updateSyncReader(String schemaId, DataSource[] activeDataSources) {
        
    	String myMethodName = "updateSyncReader";
    	
        TRACE.entering(myMethodName, new Object[]{schemaId});
        
        DbTableSyncReader syncReader = (DbTableSyncReader) readers.get(schemaId);
        if (syncReader != null && !Arrays.asList(activeDataSources).contains(syncReader.getDataSource())) {
            syncReader.setDataSource(activeDataSources[0]);
        }
        
        TRACE.exiting();
        return;
    }  

    /**
     * Stop the synchronization for the schema.
     * 
     * @param schemaId
     */
    public synchronized static void closeSyncReader(String schemaId) {
        
    	String myMethodName = "closeSyncReader";
    	
        TRACE.entering(myMethodName, new Object[]{schemaId});
        
        DbTableSyncReader syncReader = (DbTableSyncReader) readers.get(schemaId);
        if (syncReader != null) {
        	// Removes the reader from the timer and the registry, but the reader itself is not
        	// stopped here.
        	timeoutListener.removeSyncReader(syncReader);
        	readers.remove(schemaId);      	
        }
        
        TRACE.exiting();
        return;
    }   
    
    /**
     * Prepares members of the class according to the given configuration.
     * 
     * @param props   Properties of the given jdbc-connection to get configuration from
     * @throws SQLException
     */
    private static void initSyncProperties(Properties props) throws SQLException {

        // Configuration parameter for synchronization engine
        final String implProp = "com.sap.sql.sync.implementation";
        // This property is mandatory; without it initialization fails and is retried on the next
        // create.
        implementation = props.getProperty(implProp);
        if ( implementation==null ) {
            throw Syslog.createAndLogOpenSQLException(SyncReaderFactory.class, "com.sap.sql_0013",
                new Object[]{ implProp });
        }

        // Configuration parameter for reader activation
        final String readerProp = "com.sap.sql.sync.reader.active";
        // A missing or non-"true" value means inactive.
        readerActive = Boolean.valueOf(props.getProperty(readerProp)).booleanValue();

        // Shortcut for disabled sync-engine
        if (implementation.equalsIgnoreCase("none") || !readerActive) {
        	readerActive = false;
        	initialized = true;
            return;
        }
        
        if (implementation.equalsIgnoreCase( "table" ) || implementation.equalsIgnoreCase("message")) {
            logTableName = props.getProperty("com.sap.sql.sync.storage");  
            
            String delay = props.getProperty("com.sap.sql.sync.reader.delay");
            // Delay and period are configured in seconds; "30" gives 30000 ms. A missing or
            // non-numeric value throws NumberFormatException, which is not SQLException.
            readerDelay = Long.parseLong(delay) * 1000;
            
            String period = props.getProperty("com.sap.sql.sync.reader.period");
            readerPeriod = Long.parseLong(period) * 1000;

        } else {
            throw Syslog.createAndLogOpenSQLException(SyncReaderFactory.class, "com.sap.sql_0014",
                    new Object[]{ implProp, implementation });
        }

        initialized = true;        
    }
}
