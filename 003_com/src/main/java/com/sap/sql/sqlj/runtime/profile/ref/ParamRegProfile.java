package com.sap.sql.sqlj.runtime.profile.ref;

import java.sql.SQLException;
import java.util.Map;

import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTStatement;
import sqlj.runtime.profile.TypeInfo;

/**
 * This profile implementation registers all output parameters of a callable
 * statement with their SQL type.
 */
public class ParamRegProfile extends DynamicProfileWrapper {

  public ParamRegProfile(DynamicProfile base) {
    super(base);
  }

  /**
   * @param ndx
   *          The index of the statement within the profile.
   * @param batch
   *          A BatchContext to be used; this can be null.
   * @param map
   *          The type map for custom datatypes.
   */
  public RTStatement getStatement(int ndx, BatchContext batch, Map map) throws SQLException {
    // The base prepares the statement first, and registration is then applied to the returned
    // object.
    RTStatement stmt = super.getStatement(ndx, batch, map);

    EntryInfo entry = getProfileData().getEntryInfo(ndx);
    if (entry.getStatementType() == EntryInfo.CALLABLE_STATEMENT) {
      // Assumes the base returns an RTCallableStatement for these entries. Any other type fails
      // with ClassCastException.
      RTCallableStatement callableStmt = (RTCallableStatement) stmt;
      // Parameters are numbered 1 to count. Every parameter whose mode is not IN is registered with
      // its SQL type.
      for (int i = 1, numParams = entry.getParamCount(); i <= numParams; ++i) {
        TypeInfo typeInfo = entry.getParamInfo(i);
        if (typeInfo.getMode() != TypeInfo.IN)
          callableStmt.registerOutParameter(i, typeInfo.getSQLType());
      }
    }
    return stmt;
  }

}
