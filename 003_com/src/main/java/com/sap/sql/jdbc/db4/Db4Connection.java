package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Db4Connection is a wrapper for jt400 and db2 connection.<br> 
 * It provides add-ons to the corresponding driver object to establishing
 * compatibility problems.
 */
public abstract class Db4Connection extends BasicConnection
{
	/**
	 * Constructs a Db4Connection object with the parameters.
	 * 
	 * @param aConnection the JDBC connection
	 * 
	 * @throws java.sql.SQLException 
	 */
    public Db4Connection(Connection aConnection) throws SQLException 
    {
        super(aConnection);
       
        String cmdPre  = "CALL QSYS.QCMDEXC";
        String qcmdexc = null;
        
        // create new statement
        Statement stmt = createStatement();
        try
        {
            // CHGJOB INQMSGRPY(*SYSRPYL)
            String cmd    = "QSYS/CHGJOB INQMSGRPY(*SYSRPYL)";
            // The length argument counts the characters of cmd: "QSYS/CHGJOB INQMSGRPY(*SYSRPYL)"
            // is 31 characters, passed in QCMDEXC's packed-decimal form.
            String cmdLen = "0000000031.00000";
            qcmdexc = cmdPre + "('" + cmd + "'," + cmdLen + ")";
            stmt.executeUpdate(qcmdexc);
            
            // CHGJOB SRTSEQ(*HEX)
            cmd    = "QSYS/CHGJOB SRTSEQ(*HEX)";
            // This must match the new cmd: "QSYS/CHGJOB SRTSEQ(*HEX)" is 24 characters.
            cmdLen = "0000000024.00000";
            qcmdexc = cmdPre + "('" + cmd + "'," + cmdLen + ")";
            stmt.executeUpdate(qcmdexc);
            
            // close statement
            stmt.close();            
        }
        catch(SQLException e)
        {
            // If QCMDEXC calls does not work, only traces are written
        	System.err.println("db4: Unable to setup connection: '" + qcmdexc + "'. Refer to joblog.");
            // A failed job change is only logged and the connection is still built; qcmdexc names
            // the call that failed.
            e.printStackTrace();
        }
        finally
        {
            if(stmt != null)
            {
                // The statement may already be closed on the success path, so it gets a second
                // close here.
                stmt.close();
            }
        }
    }
}
