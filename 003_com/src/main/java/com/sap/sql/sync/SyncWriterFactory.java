/*
 * Hands out a sync writer per connection, chosen by static settings read from the first properties
 * passed to createSyncWriter. When the context allows a writer and it is active, the table setting
 * yields a DbTableSyncWriter on the connection's native connection. The message setting yields a
 * MessageSyncWriter whose message context is set up before it is returned. The static fields are
 * shared by every caller and are only written inside the class lock of createSyncWriter.
 */
package com.sap.sql.sync;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

public class SyncWriterFactory
{	
	/**
	 * Set only when a read of the properties completes, so a read that throws is tried again on
	 * the next call.
	 */
	private static boolean initialized = false;
    private static String implementation;
    private static String logTableName;
    /**
     * True only after the implementation is "table" or "message" and the active property is
     * "true".
     */
    private static boolean writerActive = false;
    /**
     * Starts true and is switched to false only by the "message" implementation.
     */
    private static boolean sendAsynchronous = true;

    private static final Location TRACE = Location.getLocation(SyncWriterFactory.class);

    private SyncWriterFactory()
    {
    }

    /**
     * Creates a Sync Writer for a non-transactional application connection.
     * Returns null if a
     * - Sync Writer is not configured
     * - VM context is JTS transaction
     * - J2EE server is active and the VM ID is not positive
     */
    public synchronized static SyncWriter createSyncWriter(Connection connection, Properties props)
    throws SQLException
    {
        final String myMethodName = "createSyncWriter";
        TRACE.entering(myMethodName, new Object[] { connection });
        try {
            // no writer in a JTS transaction or in a server VM without a positive VM ID
            if (!(VMContext.isJTSActive() ||
                VMContext.isJ2EEServerActive() && VMContext.getVMID() <= 0)) {
               // Settings are read once; later calls ignore the props argument.
               if (!initialized) {
                  initSyncProperties(props); 
               }
               
               if (writerActive) {               
               	  // The table writer gets the native connection and the table name read from the
               	  // storage property, which is null when that property is absent.
               	  if (sendAsynchronous)
      	             return new DbTableSyncWriter(CoreServices.getNativeConnection(connection), logTableName);
                  MessageSyncWriter msgSyncWriter = new MessageSyncWriter();
                  try {
                     msgSyncWriter.initMsgContext();
                  } catch (Exception ex) {
                     // An SQLException passes through unchanged; any other failure is wrapped in a
                     // logged exception that carries its message.
                     if(ex instanceof SQLException) throw (SQLException) ex;
                     else
                       throw Syslog.createAndLogOpenSQLException(
                           SyncWriterFactory.class, "com.sap.sql.sync_1031", new Object[]{ex.getMessage()}, ex);
                  }
                  return msgSyncWriter;
               }
            }
        } finally {
            TRACE.exiting();
        }
        // Reached when the context rules out a writer or the writer is inactive.
        return null;
    }

    private static void initSyncProperties(Properties props)
    throws SQLException
    {
       final String implProp = "com.sap.sql.sync.implementation";
       implementation = props.getProperty(implProp);
       if (implementation == null) 
          throw Syslog.createAndLogOpenSQLException(
                SyncWriterFactory.class, "com.sap.sql_0013", new Object [] {implProp});
       // Boolean.valueOf gives true only for "true" in any case, so a missing property means
       // inactive.
       writerActive = Boolean.valueOf(props.getProperty("com.sap.sql.sync.writer.active")).booleanValue();
       // Marking initialized here makes every later call return null without reading properties
       // again.
       if (implementation.equalsIgnoreCase("none") || !writerActive) {
          writerActive = false;
          initialized = true;
       	  return;
       }
       
       if (implementation.equalsIgnoreCase("table")) {
          sendAsynchronous = true;
          logTableName = props.getProperty("com.sap.sql.sync.storage");           	        	  
       } else
       if (implementation.equalsIgnoreCase("message")) {    
       	  sendAsynchronous = false;
       } else 
       	  throw Syslog.createAndLogOpenSQLException(
       		 SyncWriterFactory.class, "com.sap.sql_0014", new Object [] {implProp, implementation});
       initialized = true;
    }
}
