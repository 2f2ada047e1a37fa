package com.sap.sql.jdbc.db4;

import com.ibm.db2.jdbc.app.DB2Connection;
import com.ibm.db2.jdbc.app.DB2ConnectionHandle;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Db4NtvConnection is a wrapper for DB2 for AS/400 host based native JDBC driver.<br> 
 * It provides add-ons to the corresponding driver object to establishing
 * compatibility problems.
 */
public class Db4NtvConnection extends Db4Connection 
{
	/**
	 * Constructs a Db4NtvConnection object.  This constructor creates an instance of a native
	 * object factory and prints the server job name.
	 * 
	 * @param aConnection the JDBC connection. 
	 * 
	 * @throws java.sql.SQLException 
	 */
    public Db4NtvConnection(Connection aConnection) throws SQLException 
    {
        super(aConnection);
         
        // This replaces the factory set up by the superclass, so later objects come from the
        // native factory.
        factory = new Db4NtvJdbcObjectFactory(this);
        
        // get server job name
        String jobId = null;
        // The job name is read only from these two native driver types; for any other type, null
        // is logged.
        if (aConnection instanceof DB2Connection)
        {
            jobId = ((DB2Connection)aConnection).getServerJobName();
        }
        else if (aConnection instanceof DB2ConnectionHandle)
        {
            jobId = ((DB2ConnectionHandle)aConnection).getServerJobName();
        }
        // log server job
        System.out.println("db4: Connected to job " + jobId);
    }
}
