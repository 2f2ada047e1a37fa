/*
 * Holds fixed method-signature texts as public string constants, grouped by name prefix. No code
 * here reads them and the class has no methods. Several constants share the same text, such as
 * "close()" under every prefix, so a text alone does not show which group it came from.
 */
package com.sap.sql.trace;

/**
 * Holds the constants for the method names. <br>
 */
public class MethodNameConstants {

  /**
   * DST_ entries that take an SQL string keep the parameter in the text, for example
   * "executeQuery(String sql)", while the parameterless ones end in "()".
   */
  public static final String DST_EXECUTEQUERY = "executeQuery(String sql)";

  public static final String DST_EXECUTEUPDATE = "executeUpdate(String sql)";

  public static final String DST_EXECUTE = "execute(String sql)";

  public static final String DST_GETRESULTSET = "getResultSet()";

  public static final String DST_ADDBATCH = "addBatch(String sql)";

  public static final String DST_CLEARBATCH = "clearBatch()";

  public static final String DST_EXECUTEBATCH = "executeBatch()";

  public static final String DST_CLOSE = "close()";

  /**
   * The DPRST_ execute and batch texts carry no SQL parameter, unlike their DST_ counterparts.
   * DPRST_CLEARBATCH, DPRST_EXECUTEBATCH and DPRST_CLOSE equal the DST_ texts.
   */
  public static final String DPRST_ADDBATCH = "addBatch()";

  public static final String DPRST_EXECUTE = "execute()";

  public static final String DPRST_EXECUTEQUERY = "executeQuery()";

  public static final String DPRST_EXECUTEUPDATE = "executeUpdate()";

  public static final String DPRST_CLEARBATCH = "clearBatch()";

  public static final String DPRST_EXECUTEBATCH = "executeBatch()";

  public static final String DPRST_CLOSE = "close()";

  /**
   * One text, "set...(...)", covers every setter call in this group instead of naming each one.
   */
  public static final String DPRST_SET = "set...(...)";

  public static final String DRS_NEXT = "next()";

  public static final String DRS_CLOSE = "close()";

  public static final String DRS_FIRST = "first()";

  public static final String DRS_LAST = "last()";

  /**
   * The two positioning texts keep their int parameter names, which differ: "nr_of_row" for
   * absolute and "nr_of_rows" for relative.
   */
  public static final String DRS_ABSOLUTE = "absolute(int nr_of_row)";

  public static final String DRS_RELATIVE = "relative(int nr_of_rows)";

  public static final String DRS_PREVIOUS = "previous()";

  public static final String DCON_NATIVESQL = "nativeSQL(String sql)";

  /**
   * Parameter names in these DCON_ texts, such as bAutoCommit and level, are part of the fixed
   * text.
   */
  public static final String DCON_SETAUTOCOMMIT = "setAutoCommit(boolean bAutoCommit)";

  public static final String DCON_COMMIT = "commit()";

  public static final String DCON_ROLLBACK = "rollback()";

  public static final String DCON_CLOSE = "close()";

  public static final String DCON_GETMETADATA = "getMetaData()";

  public static final String DCON_SETREADONLY = "setReadOnly(boolean bReadOnly)";

  public static final String DCON_SETCATALOG = "setCatalog(String catalog)";

  public static final String DCON_SETTRANSACTIONISOLATION = "setTransactionIsolation(int level)";

  public static final String DCON_SETTYPEMAP = "setTypeMap(Map map)";

  /**
   * "(...)" leaves the argument list out, so every overload with that method name maps to one
   * text.
   */
  public static final String DCON_PREPARECALL = "prepareCall(...)";

  public static final String DCON_PREPARESTATEMENT = "prepareStatement(...)";

  /**
   * Most DDMD_ texts use "(...)". Only getSchemas, getCatalogs, getTableTypes and getTypeInfo end
   * in "()".
   */
  public static final String DDMD_GETPROCEDURES = "getProcedures(...)";

  public static final String DDMD_GETPROCEDURECOLUMNS = "getProcedureColumns(...)";

  public static final String DDMD_GETTABLES = "getTables(...)";

  public static final String DDMD_GETSCHEMAS = "getSchemas()";

  public static final String DDMD_GETCATALOGS = "getCatalogs()";

  public static final String DDMD_GETTABLETYPES = "getTableTypes()";

  public static final String DDMD_GETCOLUMNS = "getColumns(...)";

  public static final String DDMD_GETCOLUMNPRIVILEGES = "getColumnPrivileges(...)";

  public static final String DDMD_GETTABLEPRIVILEGES = "getTablePrivileges(...)";

  public static final String DDMD_GETBESTROWIDENTIFIER = "getBestRowIdentifier(...)";

  public static final String DDMD_GETVERSIONCOLUMNS = "getVersionColumns(...)";

  public static final String DDMD_GETPRIMARYKEYS = "getPrimaryKeys(...)";

  public static final String DDMD_GETIMPORTEDKEYS = "getImportedKeys(...)";

  public static final String DDMD_GETEXPORTEDKEYS = "getExportedKeys(...)";

  public static final String DDMD_GETCROSSREFERENCE = "getCrossReference(...)";

  public static final String DDMD_GETTYPEINFO = "getTypeInfo()";

  public static final String DDMD_GETINDEXINFO = "getIndexInfo(...)";

  public static final String DDMD_GETUDTS = "getUDTs(...)";

  /**
   * DPOOLCON_CLOSE and DPOOLST_CLOSE below repeat the shared "close()" text.
   */
  public static final String DPOOLCON_CLOSE = "close()";

  public static final String DPOOLCON_GETCONNECTION = "getConnection()";

  public static final String DPOOLCON_CONNECTIONCLOSED = "connectionClosed()";

  public static final String DPOOLST_CLEAR = "clear()";

  public static final String DPOOLST_CLOSE = "close()";

} // MethodNameConstants
