/*
 * Chooses a vendor-specific text expert from a vendor code and creates a new instance on each
 * call. The class adds no other members to AbstractSqlTextExpert.
 */
package com.sap.sql.tree;

public class JTSAbstractSqlTextExpert extends AbstractSqlTextExpert {

  /**
   * Maps a vendor code to a text expert; UNKNOWN, INFORMIX and MYSQL share the generic expert. Any
   * other unlisted code throws IllegalArgumentException.
   */
  public SqlTextExpert getJTSSqlTextExpert( int databaseVendor ) {

    SqlTextExpert expert;
    switch (databaseVendor) {
      case SQLStatement.VENDOR_UNKNOWN :
      case SQLStatement.VENDOR_INFORMIX :
      case SQLStatement.VENDOR_MYSQL :
        // Three codes fall through to this shared case, so they all get a GenericSqlTextExpert.
        expert = new GenericSqlTextExpert();
        break;
      case SQLStatement.VENDOR_DB2_UDB :
        expert = new JTSDb6SqlTextExpert();
        break;
      case SQLStatement.VENDOR_DB2_UDB_AS400 :
        expert = new JTSDb4SqlTextExpert();
        break;
      case SQLStatement.VENDOR_DB2_UDB_OS390 :
        expert = new JTSDb2SqlTextExpert();
        break;
      case SQLStatement.VENDOR_MS_SQL_SERVER :
        expert = new MssSqlTextExpert();
        break;
      case SQLStatement.VENDOR_ORACLE :
        expert = new OracleSqlTextExpert();
        break;
      case SQLStatement.VENDOR_SAPDB :
        expert = new SdbSqlTextExpert();
        break;
      case SQLStatement.VENDOR_OPENSQL :
        expert = new OpenSqlTextExpert();
        break;
      // Reached for any code without its own case, so nothing is returned for it.
      default :
        throw new IllegalArgumentException("Illegal value for database vendor: " + databaseVendor);
    }

    return expert;
  }

}
