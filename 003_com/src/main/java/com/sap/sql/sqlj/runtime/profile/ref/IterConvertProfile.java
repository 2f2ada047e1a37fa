/*
 * Wraps a dynamic profile and intercepts entries whose role is iterator conversion. For those,
 * instead of asking the base profile, it builds a local statement that takes a JDBC ResultSet as
 * parameter 1 and returns it as an RTResultSet when the query runs. All other entries go to the
 * wrapped profile unchanged. Callers must call setObject(1, resultSet) before executeRTQuery.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.ConnectedProfile;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.Profile;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class IterConvertProfile extends DynamicProfileWrapper {

    public IterConvertProfile(DynamicProfile base) {
        super(base);
    }

    /**
     * @see sqlj.runtime.profile.ConnectedProfile#getStatement(int, sqlj.runtime.profile.BatchContext, java.util.Map)
     */
    public RTStatement getStatement(int ndx, BatchContext ctx, Map map) throws SQLException
    {
        // The entry's role decides whether the statement is built locally or by the base profile.
        EntryInfo ei = getProfileData().getEntryInfo(ndx);
        RTStatement stmt;
        if (ei.getRole() == EntryInfo.ITERATOR_CONVERSION) {
          // Such an entry must have statement type PREPARED_STATEMENT and execute type EXECUTE_QUERY,
          // otherwise the matching error is raised. These entries never reach the base profile, and
          // ctx and map are not used for them.
          if (ei.getStatementType() != EntryInfo.PREPARED_STATEMENT)
            ProfileRefErrors.raise_EXPECTED_CALLABLE_STATEMENT (ei.getSQLString());
          if (ei.getExecuteType() != EntryInfo.EXECUTE_QUERY)
            ProfileRefErrors.raise_EXPECTED_EXECUTE_UPDATE (ei.getSQLString());
          stmt = newIterConvertStatement (this, ei);
        } else
          stmt = super.getStatement(ndx, ctx, map);
        return stmt;
    }

    /**
     * Inherits the local option fields and the JDBC-statement stubs from LocalStatement, so no
     * real JDBC statement stands behind it.
     */
    public static class IterConvertStatement extends LocalStatement
            implements RTCallableStatement
    {
        public IterConvertStatement(ConnectedProfile profile, EntryInfo ei)
                throws SQLException
        {
            m_entry = ei;
            m_profile = profile.getProfileData().getProfile();
        }
        
        /**
         * Accepts and ignores any registration, so registering outputs does not fail.
         */
        public void registerOutParameter(int paramNum, int sqlType) throws SQLException
        {
            // no OUT parameters
        }

        public void setObject(int paramNum, Object obj) throws SQLException
        {
            // Only parameter 1 with a ResultSet is accepted; a null value, another parameter
            // number or any other object type goes to the UNEXPECTED_CALL error.
            if (obj instanceof ResultSet && paramNum == 1) {
                m_rs = (ResultSet) obj;
            } else
                ProfileRefErrors.raise_UNEXPECTED_CALL ("setObject");
        }

        private ResultSet getResultSetParam() throws SQLException
        {
            // m_rs stays null until setObject has accepted a result set, so running the query
            // first goes to the error call.
            if (m_rs == null)
                ProfileRefErrors.raise_UNEXPECTED_CALL
                                                    ("getResultSetParam");
            
            return m_rs;
        }
        
        /**
         * @see sqlj.runtime.profile.RTStatement#executeRTQuery()
         */
        public RTResultSet executeRTQuery() throws SQLException
        {
            return toRTResultSet (getResultSetParam());
        }

        /**
         * Protected so that a subclass can return a different RTResultSet wrapper for the same
         * ResultSet.
         */
        protected RTResultSet toRTResultSet(ResultSet rs)
                throws SQLException
        {
            return new RTResultSetJDBC(rs);        
        }

        private ResultSet m_rs = null;
        private EntryInfo m_entry;
        private Profile m_profile;
    }

    public static RTStatement newIterConvertStatement(ConnectedProfile ref, EntryInfo ei)
            throws SQLException
    {
        return new IterConvertStatement(ref, ei);
    }

}
