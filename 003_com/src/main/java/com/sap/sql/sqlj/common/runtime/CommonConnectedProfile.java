/*
 * Builds runtime statements for a profile's entries over a single connection. getStatement looks
 * up the entry by index and chooses by role: iterator conversions are checked for a prepared
 * statement and a query execution before IterConvertProfile builds them, commit and rollback go to
 * a TransactionControlProfile, and every other role is prepared through CommonConnection with the
 * profile's source file, the entry's line number and the profile timestamp.
 */
package com.sap.sql.sqlj.common.runtime;

import com.sap.sql.jdbc.common.CommonConnection;
import com.sap.sql.sqlj.runtime.profile.ref.IterConvertProfile;
import com.sap.sql.sqlj.runtime.profile.ref.ProfileRefErrors;
import com.sap.sql.sqlj.runtime.profile.ref.RTStatementJDBCPrepared;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.ref.TransactionControlProfile;

public class CommonConnectedProfile implements ConnectedProfile 
{
    private Connection m_connection;
    private String m_source;    
    private ProfileData m_data;    
    private long m_timestamp;
    
    public CommonConnectedProfile(Connection conn, ProfileData profileData, long timestamp) 
    {
        super();
        m_connection = conn;
        m_data = profileData;
        // Reading the source file name here means a null ProfileData fails at construction with a
        // NullPointerException.
        m_source = m_data.getSourceFile();
        m_timestamp = timestamp;
    }

    public ProfileData getProfileData() 
    {    	
    	return m_data;
    }

    public Connection getConnection()
    {
        return m_connection;
    }

    public RTStatement getStatement(int ndx, BatchContext batch, Map typeMap) throws SQLException
    {
        RTStatement stmt;
        EntryInfo entry = m_data.getEntryInfo(ndx);

        // Role codes match SQLOperation's.
        switch (entry.getRole())
        {
            case EntryInfo.ITERATOR_CONVERSION:
                if (entry.getStatementType() != EntryInfo.PREPARED_STATEMENT)
                    ProfileRefErrors.raise_EXPECTED_CALLABLE_STATEMENT(entry.getSQLString());
                if (entry.getExecuteType() != EntryInfo.EXECUTE_QUERY)
                    ProfileRefErrors.raise_EXPECTED_EXECUTE_UPDATE(entry.getSQLString());

                stmt = IterConvertProfile.newIterConvertStatement(this, entry);
                break;

            case EntryInfo.COMMIT:
            case EntryInfo.ROLLBACK:
                // A new TransactionControlProfile is created on each call and serves both commit
                // and rollback entries for the same index.
                stmt = (new TransactionControlProfile(this)).getStatement(ndx, batch, typeMap);
                break;

            default:
                {
                    // Only a CommonConnection works here; any other connection type throws
                    // ClassCastException, which matches CommonCustomization accepting only
                    // CommonConnection.
                    CommonConnection ccon = (CommonConnection) m_connection;
                    PreparedStatement prep = ccon.prepareStatement(entry.getSQLString(), m_source, entry.getLineNumber(), m_timestamp);
                    // The auto-commit flag passed on is the one read from the connection at the
                    // moment the statement is built.
                    stmt = new RTStatementJDBCPrepared(prep, null, false, ccon.getAutoCommit());
                }
                break;
        }
        return stmt;
    }

    public RTStatement getStatement(int ndx, Map typeMap) throws SQLException 
    {    	
    	// Same as the three-argument form with no batch context.
    	return getStatement(ndx, null, typeMap);
    }

    public void close() throws SQLException 
    {
    	//nothing to do
    }

    /**
     * The profile is the one of CommonCustomization, so it counts as customized.
     */
    public boolean isCustomized()
    {
        return true;
    }

    /**
     * Ignores the flag; this profile keeps no such setting.
     */
    public void setCloseRTStmtsNotDrivenByFinalizer(boolean close)
    {
    }

    public void setIsConnProfileFromT2ZosCachedDefaultCtx(boolean cached)
    {
    }

    public java.io.PrintWriter getDriverLogWriter()
    {
        return null;
    }
}
