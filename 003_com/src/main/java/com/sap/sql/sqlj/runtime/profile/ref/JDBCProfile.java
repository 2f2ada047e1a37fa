package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.ProfileData;
import sqlj.runtime.profile.RTStatement;

/**
 * Basic implementation of a dynamic profile, getting statements from a provided
 * SQL string and a JDBC Connection.
 */
public class JDBCProfile implements DynamicProfile {

   public JDBCProfile(java.sql.Connection conn, ProfileData pData) {
      this.profileData = pData;
      this.conn = conn;
   }

   public ProfileData getProfileData() {
      return profileData;
   }

   public java.sql.Connection getConnection() {
      return conn;
   }

   /**
    * Statement type PREPARED_STATEMENT goes to prepareStatement; every other type goes to
    * prepareCall. Each call prepares a new JDBC statement, with no caching.
    */
   private RTStatement getStatement(int ndx) throws SQLException {
      EntryInfo ei = profileData.getEntryInfo(ndx);
      if (ei.getStatementType() == EntryInfo.PREPARED_STATEMENT)
         return prepareStatement(getSQLString(ndx));
      else
         return prepareCall(getSQLString(ndx));
   }

   /**
    * The type map is ignored.
    */
   public RTStatement getStatement(int ndx, java.util.Map pc) throws SQLException {
      return getStatement(ndx);
   }

   /**
    * The batch context and type map are ignored.
    */
   public RTStatement getStatement(int ndx, BatchContext ctx, java.util.Map pc)
           throws SQLException {
      return getStatement(ndx);
   }

   /**
    * Protected so that a subclass can supply different SQL text for an entry.
    */
   protected String getSQLString(int ndx) throws SQLException {
      return profileData.getEntryInfo(ndx).getSQLString();
   }

   public RTCallableStatement prepareCall(String sql) throws SQLException {
      return new RTStatementJDBCCallable(conn.prepareCall(sql));
   }

   public RTStatement prepareStatement(String sql) throws SQLException {
      return new RTStatementJDBCPrepared(conn.prepareStatement(sql), null, false, conn.getAutoCommit());
   }

   /**
    * The connection belongs to the caller, so closing the profile leaves it open.
    */
   public void close() throws SQLException {
      // the JDBC profile does not close the connection.
   }

   /**
    * A JDBC profile runs the SQL text of the entries as it is, uncustomized.
    */
   public boolean isCustomized() {
      return false;
   }

   public void setCloseRTStmtsNotDrivenByFinalizer(boolean close) {
   }

   public void setIsConnProfileFromT2ZosCachedDefaultCtx(boolean cached) {
   }

   public java.io.PrintWriter getDriverLogWriter() {
      return null;
   }

   private java.sql.Connection conn;

   private ProfileData         profileData;

}
