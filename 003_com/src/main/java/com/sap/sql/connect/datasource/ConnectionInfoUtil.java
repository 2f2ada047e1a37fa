/*
 * Builds monitoring snapshots of pooled connections and writes them to the trace.
 * createConnectionInfo reads one ExtendedPooledConnection, with its connection context and
 * statement pool, into a ConnectionInfo. dumpConnectionInfo renders a list of such snapshots as a
 * fixed-width table and, when request tracing is on, adds each connection's application info. Both
 * methods are static and share only the TRACE location.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ExtendedPooledConnection;
import com.sap.sql.jdbc.monitor.ConnectionInfo;
import com.sap.sql.jdbc.monitor.StatementPoolInfo;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

final class ConnectionInfoUtil
{
    private static final Location TRACE = Location.getLocation(
        ConnectionInfoUtil.class.getName(),"opensqlkernel","BC-JAS-PER-SQL");
    
	private ConnectionInfoUtil()
	{
		//Make sure that the class cannot be instantiated.
	}
	
	/**
	 * The state duration is now minus the connection's recorded time, so both values must come
	 * from the same clock and use the same unit: a now of 5000 and a getTime of 3200 give 1800. A
	 * missing connection context yields empty user and session strings, and a missing statement
	 * pool yields null statistics instead of an exception.
	 */
	static ConnectionInfo createConnectionInfo(ExtendedPooledConnection poolConn,
			String               state,
			long                 now       ) throws SQLException
	{
		long   duration = now-poolConn.getTime();
		String applicationInfo = poolConn.getApplicationInfo();
        String connId = poolConn.toString();
		ConnectionContext connCtx = poolConn.getConnectionContext();
        String userName  = connCtx==null? "": connCtx.getUserName();
        String getSessionID  = connCtx==null? "": connCtx.getSessionID();
        StatementPool stmtPool = poolConn.getStatementPool();
        StatementPoolInfo stmtPoolInfo = stmtPool==null? null: new StatementPoolInfo(stmtPool.getCapacity(), stmtPool.getPooledStatementCount(), stmtPool.getUsedPooledStatementCount(),
			    stmtPool.getRequests(), stmtPool.getHits(), stmtPool.getMaxHashBucketSize()); 

		return new ConnectionInfo(connId,
				                  state,
				                  duration, 
				                  applicationInfo,
				                  getSessionID,
				                  userName,
				                  poolConn.getTransactionIsolation(),
				                  poolConn.getAutoCommit(),
				                  poolConn.getOpenStatements().size(),
			                      stmtPoolInfo          );
	}
	
    static void dumpConnectionInfo( List<ConnectionInfo> connInfos, boolean connectionRequestTracing)
    {
    	int i=0;
    	String ls = System.getProperty("line.separator");
	    StringBuilder sb = new StringBuilder();
        
	    // Header widths match the row format below. The precision on DB-session and DB-user cuts
	    // longer values to 10 and 20 characters so the columns stay aligned.
	    String s = String.format("%4s|%5s|%11s|%10.10s|%20.20s|%16s|%6s", "no","state","st-duration","DB-session","DB-user","isolation-level","auto-com");
	    sb.append(ls).append(s).append(ls);
	    sb.append("--------------------------------------------------------------------------------").append(ls);
	    Iterator<ConnectionInfo> iter = connInfos.iterator();
	    while( iter.hasNext() )
		{
			ConnectionInfo info = iter.next();
	      	// The pre-increment numbers rows from 1 in list order.
	      	s = String.format("%4d|%5s|%11d|%10.10s|%20.20s|%16s|%6s", new Object[] { ++i, info.getState(), info.getStateDuration(), info.getSessionId(),info.getUserName(), getTransactionIsolationString( info.getTransactionIsolation() ), info.getAutoCommit()});
	      	sb.append( s).append(ls);
		}
	   	TRACE.errorT(sb.toString());
	   	// Application info goes into a second trace entry after the table. It restarts the count
	   	// at 1 so each connection's number matches its table row.
	   	if( connectionRequestTracing )
	   	{ 
		    i = 0;
		    sb = new StringBuilder();
		    iter = connInfos.iterator();
		    while( iter.hasNext() )
			{
				ConnectionInfo info = iter.next();
				sb.append(ls).append("application info for connection ").append(++i).append(":").append(ls); 
				sb.append(info.getApplicationInfo());
	        }
		   	TRACE.errorT(sb.toString());
	   	}
    }
    
    /**
     * Maps the java.sql.Connection isolation constants to their names. Any other value gives an
     * empty string, which leaves the table cell blank.
     */
    private static String getTransactionIsolationString( int level )
    {
    	switch( level )
    	{
		    case Connection.TRANSACTION_NONE:					return "NONE";
		    case Connection.TRANSACTION_READ_UNCOMMITTED:		return "READ_UNCOMMITTED";
		    case Connection.TRANSACTION_READ_COMMITTED:			return "READ_COMMITTED";
		    case Connection.TRANSACTION_REPEATABLE_READ:		return "REPEATABLE_READ";
		    case Connection.TRANSACTION_SERIALIZABLE:			return "SERIALIZABLE";
		    default:	return "";
    	}
    }
    
}
