package com.sap.sql.sync;

import com.sap.sql.j2ee.EventRegistry;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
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
     * Keyed by connection name; startSyncReader and stopSyncReader look up readers by the same
     * string.
     */
    private static Hashtable readers = new Hashtable();            // Collection of reader instances (one for each connection name)

    private static SyncTimeoutListener timeoutListener = null;
        
    private SyncReaderFactory() {
    }

    private static final Location TRACE = Location.getLocation(SyncReaderFactory.class);
    
    /**
     * Creates a new SyncReader and registers it. Registration is required to start it later by startSyncReader with given connection name.
     * 
     * @param connectionContext
     * @throws SQLException
     */
    public static synchronized void createSyncReader(ConnectionContext connectionContext) throws SQLException {

    	String myMethodName = "createSyncReader";

        TRACE.entering(myMethodName, new Object[]{connectionContext});

        // Properties are read once, from the first connection; later connections reuse that
        // configuration.
        if (!initialized ) {
        	initSyncProperties(connectionContext);
        }
  
        try {
            // Readers are made only when enabled and inside a running J2EE server; otherwise
            // nothing is registered, and start later returns quietly.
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
                               
                SyncReader syncReader = new DbTableSyncReader(logTableName);
                // A second create for the same name replaces the earlier reader.
                readers.put(connectionContext.getConnectionName(), syncReader); 
            }
        } finally {
            TRACE.exiting();
        }
        
        return;
    }
    
    /**
     * Starts the synchronization for the previously instantiated SyncReader (which has been registered). 
     * 
     * @param dataSourceName
     * @throws SQLException
     */
    public synchronized static void startSyncReader(String dataSourceName) throws SQLException {
        
    	String myMethodName = "startSyncReader";
    	
        TRACE.entering(myMethodName, new Object[]{dataSourceName});
        
        try {
        	
            // Cast assumes only DbTableSyncReader instances are stored.
            DbTableSyncReader syncReader = (DbTableSyncReader) readers.get(dataSourceName);
            
            if (syncReader == null) {
                return;
            }
            
            // The DataSource is found under "jdbc/" plus the name, e.g. "jdbc/SYSDB".
            String dsName = "jdbc/" + dataSourceName;
            DataSource dataSource;
            try {
                Context ctx = new InitialContext();
                dataSource = (DataSource) ctx.lookup(dsName);
            } catch (NamingException e) {
            	throw Syslog.createAndLogOpenSQLException(SyncReaderFactory.class, "com.sap.sql.sync_1028", new Object[]{dsName}, e);
            }
        	
            syncReader.start(dataSource);
            // Added to the timer only after start succeeds, so a failed start never gets timeouts.
            timeoutListener.addSyncReader(syncReader);
        } finally {
            TRACE.exiting();
        }
        return;
    }  

    /**
     * Stop the synchronization for the target DataSource.
     * 
     * @param dataSourceName
     */
    public synchronized static void stopSyncReader(String dataSourceName) {
        
    	String myMethodName = "stopSyncReader";
    	
        TRACE.entering(myMethodName, new Object[]{dataSourceName});
        
        DbTableSyncReader syncReader = (DbTableSyncReader) readers.get(dataSourceName);
        if (syncReader != null) {
        	// Removes the reader from the timer and the registry, but the reader itself is not
        	// stopped here.
        	timeoutListener.removeSyncReader(syncReader);
        	readers.remove(dataSourceName);      	
        }
        
        TRACE.exiting();
        return;
    }   
    
    /**
     * Prepares members of the class according to the given configuration.
     * 
     * @param connectionContext   Context of the given jdbc-connection to get configuration from
     * @throws SQLException
     */
    private static void initSyncProperties(ConnectionContext connectionContext) throws SQLException {

        Properties props = connectionContext.getProperties();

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
