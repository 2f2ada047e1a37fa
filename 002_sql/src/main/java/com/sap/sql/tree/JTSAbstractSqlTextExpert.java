package com.sap.sql.tree;

public class JTSAbstractSqlTextExpert extends AbstractSqlTextExpert {

  /**
   * Maps a vendor code to a text expert; -1, 3 and 7 share the generic expert. Any other unlisted
   * code throws IllegalArgumentException.
   */
  public SqlTextExpert getJTSSqlTextExpert( int databaseVendor ) {

    SqlTextExpert expert;
    switch (databaseVendor) {
      case -1 :
      case 3 :
      case 7 :
        expert = new GenericSqlTextExpert();
        break;
      case 0 :
        expert = new JTSDb6SqlTextExpert();
        break;
      case 1 :
        expert = new JTSDb4SqlTextExpert();
        break;
      case 2 :
        expert = new JTSDb2SqlTextExpert();
        break;
      case 4 :
        expert = new MssSqlTextExpert();
        break;
      case 5 :
        expert = new OracleSqlTextExpert();
        break;
      case 6 :
        expert = new SdbSqlTextExpert();
        break;
      case 99 :
        expert = new OpenSqlTextExpert();
        break;
      default :
        throw new IllegalArgumentException("Illegal value for database vendor: " + databaseVendor);
    }

    return expert;
  }

}
