package com.sap.sql.log;

import com.sap.tc.logging.MsgObject;

/**
 *
 * <b>Titel:</b> OpenSQLMessages<br>
 * <b>Beschreibung:</b> Zentrale Stelle zum Abruf von clientseitig unterst&uuml;tzten
 * Open SQL Nachrichtenobjekten.<br>
 */
public final class OpenSQLMessages {

  /**
   * Each field caches one message object and starts as null. It is written only by its accessor of
   * the same name, inside that accessor's synchronized block, so it is never set without holding
   * the class lock.
   */
  private static MsgObject sap_com_sql_jdbc_common_1145;
  /**
   * Fields follow the order of the accessors below, not a numeric order. When adding a message,
   * add the field and its accessor together.
   */
  private static MsgObject sap_com_sql_jdbc_common_1120;
  private static MsgObject sap_com_sql_trace_cpt_1652;
  private static MsgObject sap_com_sql_15;
  private static MsgObject sap_com_sql_14;
  private static MsgObject sap_com_sql_sync_1024;
  private static MsgObject sap_com_sql_sync_1022;
  private static MsgObject sap_com_sql_jdbc_common_1144;
  private static MsgObject sap_com_sql_jdbc_common_1117;
  private static MsgObject sap_com_sql_jdbc_common_1125;
  private static MsgObject sap_com_sql_jdbc_common_1124;
  private static MsgObject sap_com_sql_sqlj_runtime_ref_1241;
  private static MsgObject sap_com_sql_jdbc_common_1122;
  private static MsgObject sap_com_sql_jdbc_common_1123;
  private static MsgObject sap_com_sql_jdbc_dbsl_1403;
  private static MsgObject sap_com_sql_jdbc_common_1150;
  private static MsgObject sap_com_sql_tablebuffer_1204;
  private static MsgObject sap_com_sql_connect_1225;
  private static MsgObject sap_com_sql_sync_1028;
  private static MsgObject sap_com_sql_5;
  private static MsgObject sap_com_sql_jdbc_stmtpool_1263;
  private static MsgObject sap_com_sql_trace_1602;
  private static MsgObject sap_com_sql_trace_1603;
  private static MsgObject sap_com_sql_trace_1601;
  /**
   * The plain com/sap/sql entries are general messages for closed objects, class loading,
   * properties and SQL errors. The numbered categories below hold the component-specific ones.
   */
  private static MsgObject sap_com_sql_1;
  private static MsgObject sap_com_sql_3;
  private static MsgObject sap_com_sql_2;
  private static MsgObject sap_com_sql_17;
  private static MsgObject sap_com_sql_13;
  private static MsgObject sap_com_sql_9;
  private static MsgObject sap_com_sql_jdbc_direct_1051;
  private static MsgObject sap_com_sql_16;
  private static MsgObject sap_com_sql_connect_1226;
  private static MsgObject sap_com_sql_trace_1604;
  private static MsgObject sap_com_sql_jdbc_1282;
  private static MsgObject sap_com_sql_jdbc_1281;
  private static MsgObject sap_com_sql_connect_1232;
  private static MsgObject sap_com_sql_trace_cpt_1653;
  private static MsgObject sap_com_sql_jdbc_dbsl_1409;
  private static MsgObject sap_com_sql_jdbc_common_1104;
  private static MsgObject sap_com_sql_tablebuffer_1202;
  private static MsgObject sap_com_sql_tablebuffer_1201;
  private static MsgObject sap_com_sql_connect_1231;
  private static MsgObject sap_com_sql_tablebuffer_1203;
  private static MsgObject sap_com_sql_jdbc_common_1139;
  private static MsgObject sap_com_sql_connect_1224;
  private static MsgObject sap_com_sql_jdbc_common_1101;
  private static MsgObject sap_com_sql_jdbc_common_1143;
  private static MsgObject sap_com_sql_catalog_1001;
  private static MsgObject sap_com_sql_jdbc_common_1111;
  private static MsgObject sap_com_sql_jdbc_direct_1052;
  private static MsgObject sap_com_sql_sync_1027;
  private static MsgObject sap_com_sql_connect_1233;
  private static MsgObject sap_com_sql_jdbc_common_1128;
  private static MsgObject sap_com_sql_jdbc_common_1109;
  private static MsgObject sap_com_sql_connect_1223;
  private static MsgObject sap_com_sql_jdbc_common_1130;
  private static MsgObject sap_com_sql_jdbc_common_1131;
  private static MsgObject sap_com_sql_connect_1222;
  private static MsgObject sap_com_sql_8;
  private static MsgObject sap_com_sql_jdbc_common_1134;
  private static MsgObject sap_com_sql_jdbc_common_1135;
  private static MsgObject sap_com_sql_sync_1031;
  private static MsgObject sap_com_sql_sync_1026;
  private static MsgObject sap_com_sql_connect_1229;
  private static MsgObject sap_com_sql_sync_1021;
  private static MsgObject sap_com_sql_jdbc_common_1148;
  private static MsgObject sap_com_sql_jdbc_common_1149;
  private static MsgObject sap_com_sql_connect_1234;
  private static MsgObject sap_com_sql_jdbc_common_1110;
  private static MsgObject sap_com_sql_tablebuffer_1205;
  private static MsgObject sap_com_sql_jdbc_dbsl_1404;
  private static MsgObject sap_com_sql_jdbc_common_1147;
  private static MsgObject sap_com_sql_19;
  private static MsgObject sap_com_sql_connect_1221;
  private static MsgObject sap_com_sql_jdbc_direct_1053;
  private static MsgObject sap_com_sql_connect_1227;
  private static MsgObject sap_com_sql_connect_1230;
  private static MsgObject sap_com_sql_22;
  private static MsgObject sap_com_sql_sync_1029;
  private static MsgObject sap_com_sql_sync_1025;
  private static MsgObject sap_com_sql_12;
  private static MsgObject sap_com_sql_jdbc_common_1141;
  private static MsgObject sap_com_sql_11;
  private static MsgObject sap_com_sql_sync_1023;
  private static MsgObject sap_com_sql_sync_1030;
  private static MsgObject sap_com_sql_jdbc_common_1119;
  private static MsgObject sap_com_sql_10;
  private static MsgObject sap_com_sql_6;
  private static MsgObject sap_com_sql_18;
  private static MsgObject sap_com_sql_7;
  private static MsgObject sap_com_sql_20;
  private static MsgObject sap_com_sql_jdbc_stmtpool_1261;
  private static MsgObject sap_com_sql_jdbc_stmtpool_1262;
  private static MsgObject sap_com_sql_4;
  private static MsgObject sap_com_sql_connect_1228;
  private static MsgObject sap_com_sql_21;
  private static MsgObject sap_com_sql_jdbc_common_1132;
  private static MsgObject sap_com_sql_jdbc_dbsl_1406;
  private static MsgObject sap_com_sql_jdbc_common_1118;
  private static MsgObject sap_com_sql_jdbc_common_1136;
  private static MsgObject sap_com_sql_jdbc_common_1129;
  private static MsgObject sap_com_sql_jdbc_common_1114;
  private static MsgObject sap_com_sql_jdbc_common_1133;
  private static MsgObject sap_com_sql_jdbc_dbsl_1405;
  private static MsgObject sap_com_sql_jdbc_common_1112;
  private static MsgObject sap_com_sql_jdbc_common_1105;
  private static MsgObject sap_com_sql_jdbc_common_1115;
  private static MsgObject sap_com_sql_jdbc_common_1113;
  private static MsgObject sap_com_sql_jdbc_common_1108;
  private static MsgObject sap_com_sql_jdbc_common_1106;
  private static MsgObject sap_com_sql_jdbc_dbsl_1407;
  private static MsgObject sap_com_sql_jdbc_common_1127;
  private static MsgObject sap_com_sql_jdbc_common_1142;
  private static MsgObject sap_com_sql_jdbc_common_1146;
  private static MsgObject sap_com_sql_jdbc_common_1140;
  private static MsgObject sap_com_sql_trace_cpt_1654;
  private static MsgObject sap_com_sql_trace_cpt_1651;
  private static MsgObject sap_com_sql_jdbc_common_1107;
  /**
   * The buffer entries all take the buffer name as argument {0}. Callers must pass it first even
   * when the text uses no other argument.
   */
  private static MsgObject sap_com_sql_buffer_1320;
  private static MsgObject sap_com_sql_buffer_1319;
  private static MsgObject sap_com_sql_buffer_1316;
  private static MsgObject sap_com_sql_buffer_1318;
  private static MsgObject sap_com_sql_buffer_1317;
  private static MsgObject sap_com_sql_buffer_1312;
  private static MsgObject sap_com_sql_buffer_1309;
  private static MsgObject sap_com_sql_buffer_1310;
  private static MsgObject sap_com_sql_buffer_1307;
  private static MsgObject sap_com_sql_buffer_1322;
  private static MsgObject sap_com_sql_buffer_1306;
  private static MsgObject sap_com_sql_buffer_1321;
  private static MsgObject sap_com_sql_buffer_1323;
  private static MsgObject sap_com_sql_buffer_1311;
  private static MsgObject sap_com_sql_buffer_1308;
  private static MsgObject sap_com_sql_buffer_1315;
  private static MsgObject sap_com_sql_buffer_1314;
  private static MsgObject sap_com_sql_buffer_1313;
  private static MsgObject sap_com_sql_buffer_1302;
  private static MsgObject sap_com_sql_buffer_1304;
  private static MsgObject sap_com_sql_buffer_1303;
  private static MsgObject sap_com_sql_buffer_1305;
  private static MsgObject sap_com_sql_jdbc_common_1126;
  private static MsgObject sap_com_sql_jdbc_common_1137;
  private static MsgObject sap_com_sql_jdbc_common_1138;
  private static MsgObject sap_com_sql_jdbc_dbsl_1402;
  private static MsgObject sap_com_sql_jdbc_dbsl_1401;
  private static MsgObject sap_com_sql_jdbc_common_1116;
  private static MsgObject sap_com_sql_jdbc_dbsl_1408;
  private static MsgObject sap_com_sql_buffer_1301;
  private static MsgObject sap_com_sql_jdbc_common_1121;
  private static MsgObject sap_com_sql_jdbc_common_1103;
  private static MsgObject sap_com_sql_jdbc_common_1102;

  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1145" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1145"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1145() {
    // Lazy creation runs under the class lock because the accessor is static synchronized. Two
    // threads calling at once therefore get the same instance, and only one MsgObject is ever
    // built per entry. Removing synchronized would allow a second instance to replace the first.
    if (sap_com_sql_jdbc_common_1145 == null)
      sap_com_sql_jdbc_common_1145 =
        new MsgObject(
          "C0000A12B39D00000000001901DBE72F000417FA63910D60",
          "{0}: {1} = {2}",
          "sap.com.sql.jdbc.common.1145");
    // After the first call this returns the cached object unchanged on every call, so callers
    // share one instance.
    return sap_com_sql_jdbc_common_1145;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1120" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1120"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1120() {
    // Same lazy creation as above. Every accessor in this class repeats it, and each checks only
    // its own field.
    if (sap_com_sql_jdbc_common_1120 == null)
      sap_com_sql_jdbc_common_1120 =
        new MsgObject(
          "C0000A12B39100010000003201AC3FC7000417D50B0B3780",
          "{0} object already retrieved.",
          "sap.com.sql.jdbc.common.1120");
    return sap_com_sql_jdbc_common_1120;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace/cpt<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.cpt.1652" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.cpt.1652"
   */
  public static final synchronized MsgObject sap_com_sql_trace_cpt_1652() {
    // Quotes inside the Java literal are escaped, so the rendered text shows the correlator name
    // in double quotes.
    if (sap_com_sql_trace_cpt_1652 == null)
      sap_com_sql_trace_cpt_1652 =
        new MsgObject(
          "C0000A12B39D00000000003E000AAD0B000417FD6CE0FEE0",
          "Wrong correlator name specified: \"{0}\"",
          "sap.com.sql.trace.cpt.1652");
    return sap_com_sql_trace_cpt_1652;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.15" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.15"
   */
  public static final synchronized MsgObject sap_com_sql_15() {
    // Here {1}, the value, comes before {0}, the parameter name. Callers still pass the name first
    // and the value second.
    if (sap_com_sql_15 == null)
      sap_com_sql_15 =
        new MsgObject(
          "C0000A12B3AA0000000000A0017B51E800041735675C89D0",
          "Value \"{1}\"is not allowed for parameter {0}.",
          "sap.com.sql.15");
    return sap_com_sql_15;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.14" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.14"
   */
  public static final synchronized MsgObject sap_com_sql_14() {
    // Same argument order as sap.com.sql.15: the property name is {0} and the rejected value is
    // {1}.
    if (sap_com_sql_14 == null)
      sap_com_sql_14 =
        new MsgObject(
          "C0000A12B3AA00000000009F017B51E80004173565844F30",
          "Value \"{1}\" is not allowed for property {0}.",
          "sap.com.sql.14");
    return sap_com_sql_14;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1024" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1024"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1024() {
    if (sap_com_sql_sync_1024 == null)
      sap_com_sql_sync_1024 =
        new MsgObject(
          "C0000A12B3AA0000000000AC017B51E800041735834183A8",
          "Unknown synchronisation class {0}",
          "sap.com.sql.sync.1024");
    return sap_com_sql_sync_1024;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1022" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1022"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1022() {
    if (sap_com_sql_sync_1022 == null)
      sap_com_sql_sync_1022 =
        new MsgObject(
          "C0000A12B3AA0000000000AA017B51E8000417358083E660",
          "Unexpected error on buffer synchronisation: {0}.",
          "sap.com.sql.sync.1022");
    return sap_com_sql_sync_1022;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1144" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1144"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1144() {
    // This pattern takes no arguments. The count of 100 is fixed text, so any statement limit
    // enforced elsewhere must agree with it by hand.
    if (sap_com_sql_jdbc_common_1144 == null)
      sap_com_sql_jdbc_common_1144 =
        new MsgObject(
          "C0000A12B39D00000000001801DBE72F000417FA63202320",
          "There are currently 100 open statements for one connection. The statement texts are:",
          "sap.com.sql.jdbc.common.1144");
    return sap_com_sql_jdbc_common_1144;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1117" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1117"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1117() {
    // No placeholders. The message is a fixed explanation for position-based getters on 'SELECT *'
    // queries.
    if (sap_com_sql_jdbc_common_1117 == null)
      sap_com_sql_jdbc_common_1117 =
        new MsgObject(
          "C0000A12B39100010000002F01AC3FC7000417D5066997F8",
          "The usage of getter methods with column position specification is not allowed for 'SELECT *' queries.",
          "sap.com.sql.jdbc.common.1117");
    return sap_com_sql_jdbc_common_1117;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1125" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1125"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1125() {
    // Doubled single quotes are the quote escape of MessageFormat-style patterns. If the pattern
    // is formatted that way, ''{2}'' renders as the value in single quotes, e.g. '1999-05-01'.
    if (sap_com_sql_jdbc_common_1125 == null)
      sap_com_sql_jdbc_common_1125 =
        new MsgObject(
          "C0000A12B39100010000003701AC3FC7000417D525E1E608",
          "The object of type {1} with the value ''{2}'' assigned to host variable {0,number,integer} is not normalized. The date must be ''01-01-1970'' in the time zone running the virtual machine.",
          "sap.com.sql.jdbc.common.1125");
    return sap_com_sql_jdbc_common_1125;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1124" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1124"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1124() {
    // Companion to sap.com.sql.jdbc.common.1125, with the same three arguments: index {0}, type
    // {1} and value {2}. This one covers values with a time component, the other covers values
    // whose date part is not the fixed date.
    if (sap_com_sql_jdbc_common_1124 == null)
      sap_com_sql_jdbc_common_1124 =
        new MsgObject(
          "C0000A12B39100010000003601AC3FC7000417D522480220",
          "The object of type {1} with the value ''{2}'' assigned to host variable {0,number,integer} is not normalized. It must not contain time components in the time zone running the virtual machine.",
          "sap.com.sql.jdbc.common.1124");
    return sap_com_sql_jdbc_common_1124;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sqlj/runtime/ref<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sqlj.runtime.ref.1241" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sqlj.runtime.ref.1241"
   */
  public static final synchronized MsgObject sap_com_sql_sqlj_runtime_ref_1241() {
    // {0} is the connection rendered as text inside double quotes.
    if (sap_com_sql_sqlj_runtime_ref_1241 == null)
      sap_com_sql_sqlj_runtime_ref_1241 =
        new MsgObject(
          "C0000A12B39D000000000013000AAD0B000417FCEA5C42B8",
          "The given connection \"{0}\" is not an Open SQL connection.",
          "sap.com.sql.sqlj.runtime.ref.1241");
    return sap_com_sql_sqlj_runtime_ref_1241;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1122" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1122"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1122() {
    // {1} carries the collected error text, so the statement text {0} and the errors are passed
    // separately.
    if (sap_com_sql_jdbc_common_1122 == null)
      sap_com_sql_jdbc_common_1122 =
        new MsgObject(
          "C0000A12B39100010000003401AC3FC7000417D50E8794D0",
          "The SQL statement \"{0}\" contains the syntax error[s]: {1}",
          "sap.com.sql.jdbc.common.1122");
    return sap_com_sql_jdbc_common_1122;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1123" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1123"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1123() {
    // Same argument layout as sap.com.sql.jdbc.common.1122, but for semantic rather than syntax
    // errors.
    if (sap_com_sql_jdbc_common_1123 == null)
      sap_com_sql_jdbc_common_1123 =
        new MsgObject(
          "C0000A12B39100010000003501AC3FC7000417D51FA86C58",
          "The SQL statement \"{0}\" contains the semantics error[s]: {1}",
          "sap.com.sql.jdbc.common.1123");
    return sap_com_sql_jdbc_common_1123;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1403" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1403"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1403() {
    // {0} is the statement text and {1} the method name, both shown in double quotes.
    if (sap_com_sql_jdbc_dbsl_1403 == null)
      sap_com_sql_jdbc_dbsl_1403 =
        new MsgObject(
          "C0000A12B39D000000000032000AAD0B000417FD582D0DB8",
          "The SQL statement \"{0}\" cannot be executed by method \"{1}\".",
          "sap.com.sql.jdbc.dbsl.1403");
    return sap_com_sql_jdbc_dbsl_1403;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1150" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1150"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1150() {
    // No arguments. Any lock or owner detail is not part of this message.
    if (sap_com_sql_jdbc_common_1150 == null)
      sap_com_sql_jdbc_common_1150 =
        new MsgObject(
          "C0000A12B39D00000000001E01DBE72F000417FA6B791D88",
          "The Open SQL Parser is already in use by another thread.",
          "sap.com.sql.jdbc.common.1150");
    return sap_com_sql_jdbc_common_1150;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/tablebuffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.tablebuffer.1204" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.tablebuffer.1204"
   */
  public static final synchronized MsgObject sap_com_sql_tablebuffer_1204() {
    // No arguments. The text states that the statement may be redirected to the database and the
    // buffer reset, so it describes a recovery, not a hard failure.
    if (sap_com_sql_tablebuffer_1204 == null)
      sap_com_sql_tablebuffer_1204 =
        new MsgObject(
          "C0000A12B39D00000000003101DBE72F000417FA7DC59C00",
          "Table Buffer Exception occurred. If necessary, the SQL statement will be redirected to the database, bypassing the Buffer. To ensure consistency, the Buffer might have been reset.",
          "sap.com.sql.tablebuffer.1204");
    return sap_com_sql_tablebuffer_1204;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1225" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1225"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1225() {
    // {0} holds the offending connection info text.
    if (sap_com_sql_connect_1225 == null)
      sap_com_sql_connect_1225 =
        new MsgObject(
          "C0000A12B39D00000000003701DBE72F000417FCBF0FE8F8",
          "Syntax error in connection info: {0}.",
          "sap.com.sql.connect.1225");
    return sap_com_sql_connect_1225;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1028" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1028"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1028() {
    // {0} is the data source the synchronisation reader failed to reach.
    if (sap_com_sql_sync_1028 == null)
      sap_com_sql_sync_1028 =
        new MsgObject(
          "C0000A12B3AA0000000000B0017B51E8000417358940B378",
          "Synchronisation reader could not access data source {0}.",
          "sap.com.sql.sync.1028");
    return sap_com_sql_sync_1028;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.5" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.5"
   */
  public static final synchronized MsgObject sap_com_sql_5() {
    // {0} identifies the statement object. The same pattern shape is used by the Connection,
    // ResultSet and DataSource closed messages.
    if (sap_com_sql_5 == null)
      sap_com_sql_5 =
        new MsgObject(
          "C0000A12B3AA000000000096017B51E8000417355958B958",
          "Statement object {0} has already beenclosed.",
          "sap.com.sql.5");
    return sap_com_sql_5;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/stmtpool<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.stmtpool.1263" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.stmtpool.1263"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_stmtpool_1263() {
    // {0} is the statement that could not be pooled.
    if (sap_com_sql_jdbc_stmtpool_1263 == null)
      sap_com_sql_jdbc_stmtpool_1263 =
        new MsgObject(
          "C0000A12B39D000000000016000AAD0B000417FCF00DEAE0",
          "Statement Pool exhausted. Cannot pool statement: {0}",
          "sap.com.sql.jdbc.stmtpool.1263");
    return sap_com_sql_jdbc_stmtpool_1263;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.1602" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.1602"
   */
  public static final synchronized MsgObject sap_com_sql_trace_1602() {
    // The three trace entries 1601 to 1603 share the "SQLTrace: " prefix. 1602 and 1603 both take
    // the implementation as {0}.
    if (sap_com_sql_trace_1602 == null)
      sap_com_sql_trace_1602 =
        new MsgObject(
          "C0000A12B39D00000000003A000AAD0B000417FD67351F30",
          "SQLTrace: Using implementation {0}.",
          "sap.com.sql.trace.1602");
    return sap_com_sql_trace_1602;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.1603" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.1603"
   */
  public static final synchronized MsgObject sap_com_sql_trace_1603() {
    if (sap_com_sql_trace_1603 == null)
      sap_com_sql_trace_1603 =
        new MsgObject(
          "C0000A12B39D00000000003B000AAD0B000417FD68B77970",
          "SQLTrace: Unexpected implementation {0}.",
          "sap.com.sql.trace.1603");
    return sap_com_sql_trace_1603;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.1601" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.1601"
   */
  public static final synchronized MsgObject sap_com_sql_trace_1601() {
    // Two arguments: the property name {0} and its value {1}.
    if (sap_com_sql_trace_1601 == null)
      sap_com_sql_trace_1601 =
        new MsgObject(
          "C0000A12B39D000000000039000AAD0B000417FD6558C1F8",
          "SQLTrace: Property {0} has value {1}.",
          "sap.com.sql.trace.1601");
    return sap_com_sql_trace_1601;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.1" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.1"
   */
  public static final synchronized MsgObject sap_com_sql_1() {
    // Argument order is code {0}, state {1}, message {2}. Code must be numeric because of
    // {0,number,integer}; e.g. code 942 with state "42000" renders as code=942, state="42000".
    if (sap_com_sql_1 == null)
      sap_com_sql_1 =
        new MsgObject(
          "C0000A12B3AA000000000047017B51E80004173530BA4570",
          "SQL error occurred: code={0,number,integer}, state=\"{1}\", message=\"{2}\".",
          "sap.com.sql.1");
    return sap_com_sql_1;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.3" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.3"
   */
  public static final synchronized MsgObject sap_com_sql_3() {
    // Extends sap.com.sql.2 with the statement text as {4}. The connection is {3}, not {0}, so the
    // first three arguments keep the same meaning across 1, 2 and 3.
    if (sap_com_sql_3 == null)
      sap_com_sql_3 =
        new MsgObject(
          "C0000A12B3AA000000000094017B51E800041735501B7588",
          "SQL error occurred on connection {3}: code={0,number,integer}, state=\"{1}\", message=\"{2}\"; \\nSQL statement is \"{4}\".",
          "sap.com.sql.3");
    return sap_com_sql_3;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.2" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.2"
   */
  public static final synchronized MsgObject sap_com_sql_2() {
    // Same as sap.com.sql.1 plus the connection as {3}. Callers choosing between 1, 2 and 3 must
    // keep the code, state and message positions fixed.
    if (sap_com_sql_2 == null)
      sap_com_sql_2 =
        new MsgObject(
          "C0000A12B3AA000000000084017B51E8000417354305BE30",
          "SQL error occurred on connection {3}: code={0,number,integer}, state=\"{1}\", message=\"{2}\".",
          "sap.com.sql.2");
    return sap_com_sql_2;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.17" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.17"
   */
  public static final synchronized MsgObject sap_com_sql_17() {
    // {0} identifies the ResultSet object that was already closed.
    if (sap_com_sql_17 == null)
      sap_com_sql_17 =
        new MsgObject(
          "C0000A12B3AA0000000000A2017B51E8000417356C2F5348",
          "ResultSet object {0} has already been closed.",
          "sap.com.sql.17");
    return sap_com_sql_17;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.13" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.13"
   */
  public static final synchronized MsgObject sap_com_sql_13() {
    // {0} is the property name that was looked up and not found.
    if (sap_com_sql_13 == null)
      sap_com_sql_13 =
        new MsgObject(
          "C0000A12B3AA00000000009E017B51E80004173564C010E8",
          "Property {0} not defined.",
          "sap.com.sql.13");
    return sap_com_sql_13;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.9" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.9"
   */
  public static final synchronized MsgObject sap_com_sql_9() {
    // sap.com.sql.9 covers a properties file that was not found. sap.com.sql.10 covers one that
    // was found but could not be loaded.
    if (sap_com_sql_9 == null)
      sap_com_sql_9 =
        new MsgObject(
          "C0000A12B3AA00000000009A017B51E800041735602245D8",
          "Properties file {0} not found",
          "sap.com.sql.9");
    return sap_com_sql_9;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/direct<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.direct.1051" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.direct.1051"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_direct_1051() {
    // {0} is the database name for which no porting factory exists.
    if (sap_com_sql_jdbc_direct_1051 == null)
      sap_com_sql_jdbc_direct_1051 =
        new MsgObject(
          "C0000A12B3AA0000000000B4017B51E8000417358E88C848",
          "Porting factory for {0} database not defined.",
          "sap.com.sql.jdbc.direct.1051");
    return sap_com_sql_jdbc_direct_1051;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.16" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.16"
   */
  public static final synchronized MsgObject sap_com_sql_16() {
    // Three arguments: parameter {0}, expected type {1} and actual type {2}.
    if (sap_com_sql_16 == null)
      sap_com_sql_16 =
        new MsgObject(
          "C0000A12B3AA0000000000A1017B51E800041735693DF018",
          "Parameter {0} has not the expected type {1}, but {2}.",
          "sap.com.sql.16");
    return sap_com_sql_16;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1226" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1226"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1226() {
    // No arguments.
    if (sap_com_sql_connect_1226 == null)
      sap_com_sql_connect_1226 =
        new MsgObject(
          "C0000A12B39D00000000003801DBE72F000417FCC08CFBA8",
          "Open SQL connection factory not available.",
          "sap.com.sql.connect.1226");
    return sap_com_sql_connect_1226;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.1604" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.1604"
   */
  public static final synchronized MsgObject sap_com_sql_trace_1604() {
    // {0} is the parameter name, shown in double quotes.
    if (sap_com_sql_trace_1604 == null)
      sap_com_sql_trace_1604 =
        new MsgObject(
          "C0000A12B39D00000000003C000AAD0B000417FD69F8F250",
          "Null not allowed for parameter: \"{0}\"",
          "sap.com.sql.trace.1604");
    return sap_com_sql_trace_1604;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.1282" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.1282"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_1282() {
    // {1} is the URL and {2} the list of drivers that did accept it. The message therefore reports
    // drivers matching the URL but not the class name {0}.
    if (sap_com_sql_jdbc_1282 == null)
      sap_com_sql_jdbc_1282 =
        new MsgObject(
          "C0000A12B39D000000000018000AAD0B000417FCF3DC05F8",
          "No vendor JDBC driver found matching class name {0} ( url \"{1}\" accepted by following drivers: {2})",
          "sap.com.sql.jdbc.1282");
    return sap_com_sql_jdbc_1282;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.1281" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.1281"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_1281() {
    // Only the URL is passed here. sap.com.sql.jdbc.1282 is the variant used when a class name is
    // also given.
    if (sap_com_sql_jdbc_1281 == null)
      sap_com_sql_jdbc_1281 =
        new MsgObject(
          "C0000A12B39D000000000017000AAD0B000417FCF1FC9798",
          "No vendor JDBC driver found accepting url \"{0}\"",
          "sap.com.sql.jdbc.1281");
    return sap_com_sql_jdbc_1281;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1232" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1232"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1232() {
    // {0} is the data source name.
    if (sap_com_sql_connect_1232 == null)
      sap_com_sql_connect_1232 =
        new MsgObject(
          "C0000A12B39D00000000003E01DBE72F000417FCC6F837A0",
          "No connection available for data source {0}.",
          "sap.com.sql.connect.1232");
    return sap_com_sql_connect_1232;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace/cpt<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.cpt.1653" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.cpt.1653"
   */
  public static final synchronized MsgObject sap_com_sql_trace_cpt_1653() {
    // {0} is the traced method name, shown in double quotes.
    if (sap_com_sql_trace_cpt_1653 == null)
      sap_com_sql_trace_cpt_1653 =
        new MsgObject(
          "C0000A12B39D00000000003F000AAD0B000417FD6E22C9C8",
          "No action definition found for traced method name \"{0}\".",
          "sap.com.sql.trace.cpt.1653");
    return sap_com_sql_trace_cpt_1653;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1409" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1409"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1409() {
    // {0} identifies the ResultSet object.
    if (sap_com_sql_jdbc_dbsl_1409 == null)
      sap_com_sql_jdbc_dbsl_1409 =
        new MsgObject(
          "C0000A12B39D000000000038000AAD0B000417FD6348AA90",
          "Next-method on ResultSet object {0} was not called.",
          "sap.com.sql.jdbc.dbsl.1409");
    return sap_com_sql_jdbc_dbsl_1409;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1104" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1104"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1104() {
    // {0,number,integer} needs a numeric index. {1} is the column and {2} the table.
    if (sap_com_sql_jdbc_common_1104 == null)
      sap_com_sql_jdbc_common_1104 =
        new MsgObject(
          "C0000A12B39100010000002101AC3FC7000417D4E54B3720",
          "NULL to host variable {0,number,integer}. The corresponding columnis \"{1}\" in table \"{2}\".",
          "sap.com.sql.jdbc.common.1104");
    return sap_com_sql_jdbc_common_1104;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/tablebuffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.tablebuffer.1202" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.tablebuffer.1202"
   */
  public static final synchronized MsgObject sap_com_sql_tablebuffer_1202() {
    // The tablebuffer entries 1201 to 1203 all take a numeric index as {0,number,integer}.
    if (sap_com_sql_tablebuffer_1202 == null)
      sap_com_sql_tablebuffer_1202 =
        new MsgObject(
          "C0000A12B39D00000000002F01DBE72F000417FA7B70CEC0",
          "Missing statement info {0,number,integer}.",
          "sap.com.sql.tablebuffer.1202");
    return sap_com_sql_tablebuffer_1202;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/tablebuffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.tablebuffer.1201" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.tablebuffer.1201"
   */
  public static final synchronized MsgObject sap_com_sql_tablebuffer_1201() {
    if (sap_com_sql_tablebuffer_1201 == null)
      sap_com_sql_tablebuffer_1201 =
        new MsgObject(
          "C0000A12B39D00000000002E01DBE72F000417FA79E909C8",
          "Missing host variable {0,number,integer}.",
          "sap.com.sql.tablebuffer.1201");
    return sap_com_sql_tablebuffer_1201;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1231" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1231"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1231() {
    // {0} is the data source lacking a default user or password. No credentials are part of the
    // arguments.
    if (sap_com_sql_connect_1231 == null)
      sap_com_sql_connect_1231 =
        new MsgObject(
          "C0000A12B39D00000000003D01DBE72F000417FCC5FC7280",
          "Missing default user/password for data source {0}.",
          "sap.com.sql.connect.1231");
    return sap_com_sql_connect_1231;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/tablebuffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.tablebuffer.1203" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.tablebuffer.1203"
   */
  public static final synchronized MsgObject sap_com_sql_tablebuffer_1203() {
    if (sap_com_sql_tablebuffer_1203 == null)
      sap_com_sql_tablebuffer_1203 =
        new MsgObject(
          "C0000A12B39D00000000003001DBE72F000417FA7CA91BF8",
          "Missing JDBC type information for host variable {0,number,integer}.",
          "sap.com.sql.tablebuffer.1203");
    return sap_com_sql_tablebuffer_1203;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1139" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1139"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1139() {
    // {0} is the method name and {1} the JDBC type.
    if (sap_com_sql_jdbc_common_1139 == null)
      sap_com_sql_jdbc_common_1139 =
        new MsgObject(
          "C0000A12B39D00000000001301DBE72F000417FA58EA98B8",
          "Method {0} not applicable for JDBC type {1}.",
          "sap.com.sql.jdbc.common.1139");
    return sap_com_sql_jdbc_common_1139;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1224" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1224"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1224() {
    // {0} is the method and {1} the data source type, unlike sap.com.sql.connect.1223 where {1} is
    // the data source itself.
    if (sap_com_sql_connect_1224 == null)
      sap_com_sql_connect_1224 =
        new MsgObject(
          "C0000A12B39D00000000003601DBE72F000417FCBD26DDA8",
          "Method {0} not allowed for data source of type {1}.",
          "sap.com.sql.connect.1224");
    return sap_com_sql_connect_1224;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1101" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1101"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1101() {
    // {0} is the unsupported method name.
    if (sap_com_sql_jdbc_common_1101 == null)
      sap_com_sql_jdbc_common_1101 =
        new MsgObject(
          "C0000A12B39100010000001E01AC3FC7000417D4DF00C1C8",
          "Method {0} is not supported by Open JDBC.",
          "sap.com.sql.jdbc.common.1101");
    return sap_com_sql_jdbc_common_1101;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1143" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1143"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1143() {
    // No argument carries the batch contents. {0} is only the method that was refused.
    if (sap_com_sql_jdbc_common_1143 == null)
      sap_com_sql_jdbc_common_1143 =
        new MsgObject(
          "C0000A12B39D00000000001701DBE72F000417FA615AF380",
          "Method {0} is not allowed because the statement's batch is not empty. It must be submitted via executeBatch() or cleared via clearBatch() before.",
          "sap.com.sql.jdbc.common.1143");
    return sap_com_sql_jdbc_common_1143;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/catalog<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.catalog.1001" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.catalog.1001"
   */
  public static final synchronized MsgObject sap_com_sql_catalog_1001() {
    // {0} is the schema that could not be read.
    if (sap_com_sql_catalog_1001 == null)
      sap_com_sql_catalog_1001 =
        new MsgObject(
          "C0000A12B3AA0000000000A8017B51E8000417357A888338",
          "Malformed or invalid catalog reader schema {0}.",
          "sap.com.sql.catalog.1001");
    return sap_com_sql_catalog_1001;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1111" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1111"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1111() {
    // Four arguments: index {0}, type {1}, and the two lengths {2} and {3}. Both lengths are
    // numeric; e.g. stream length = 10, specified length = 12.
    if (sap_com_sql_jdbc_common_1111 == null)
      sap_com_sql_jdbc_common_1111 =
        new MsgObject(
          "C0000A12B39100010000002801AC3FC7000417D4F4C77E98",
          "Length mismatch detected when assigning {1} to host variable {0,number,integer}: stream length = {2,number,integer}, specified length = {3,number,integer}.",
          "sap.com.sql.jdbc.common.1111");
    return sap_com_sql_jdbc_common_1111;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/direct<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.direct.1052" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.direct.1052"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_direct_1052() {
    if (sap_com_sql_jdbc_direct_1052 == null)
      sap_com_sql_jdbc_direct_1052 =
        new MsgObject(
          "C0000A12B3AA0000000000B5017B51E8000417358FF57F78",
          "JDBC driver not supported for {0} database.",
          "sap.com.sql.jdbc.direct.1052");
    return sap_com_sql_jdbc_direct_1052;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1027" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1027"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1027() {
    // No arguments.
    if (sap_com_sql_sync_1027 == null)
      sap_com_sql_sync_1027 =
        new MsgObject(
          "C0000A12B3AA0000000000AF017B51E8000417358885EB10",
          "J2EE event registry not available.",
          "sap.com.sql.sync.1027");
    return sap_com_sql_sync_1027;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1233" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1233"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1233() {
    if (sap_com_sql_connect_1233 == null)
      sap_com_sql_connect_1233 =
        new MsgObject(
          "C0000A12B39D00000000003F01DBE72F000417FCC7F22418",
          "Invalid update on data source: {0}.",
          "sap.com.sql.connect.1233");
    return sap_com_sql_connect_1233;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1128" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1128"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1128() {
    // {1} and {2} are the numeric values of the two allowed isolation levels, passed in by the
    // caller and not fixed in the text.
    if (sap_com_sql_jdbc_common_1128 == null)
      sap_com_sql_jdbc_common_1128 =
        new MsgObject(
          "C0000A12B39D00010000000F015D1F6A000417E63AA0EB00",
          "Invalid transaction isolation level{0}. Only TRANSACTION_READ_UNCOMMITTED = {1} and TRANSACTION_READ_COMMITTED = {2} are allowed.",
          "sap.com.sql.jdbc.common.1128");
    return sap_com_sql_jdbc_common_1128;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1109" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1109"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1109() {
    // {2} is the object and {1} its type, while the index {0} must be numeric.
    if (sap_com_sql_jdbc_common_1109 == null)
      sap_com_sql_jdbc_common_1109 =
        new MsgObject(
          "C0000A12B39100010000002601AC3FC7000417D4EFCF2FA8",
          "Invalid object {2} of type {1} assigned to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1109");
    return sap_com_sql_jdbc_common_1109;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1223" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1223"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1223() {
    if (sap_com_sql_connect_1223 == null)
      sap_com_sql_connect_1223 =
        new MsgObject(
          "C0000A12B39D00000000003501DBE72F000417FCBBF483E0",
          "Invalid method {0} for data source {1}.",
          "sap.com.sql.connect.1223");
    return sap_com_sql_connect_1223;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1130" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1130"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1130() {
    // {0} here is formatted without a number style, unlike most host variable indexes in this
    // class.
    if (sap_com_sql_jdbc_common_1130 == null)
      sap_com_sql_jdbc_common_1130 =
        new MsgObject(
          "C0000A12B39D000100000011015D1F6A000417E64BF8BCC0",
          "Invalid floatvalue {1} assigned to host variable {0}.",
          "sap.com.sql.jdbc.common.1130");
    return sap_com_sql_jdbc_common_1130;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1131" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1131"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1131() {
    // Same layout as sap.com.sql.jdbc.common.1130, for double values.
    if (sap_com_sql_jdbc_common_1131 == null)
      sap_com_sql_jdbc_common_1131 =
        new MsgObject(
          "C0000A12B39D000100000012015D1F6A000417E65C9FEFA8",
          "Invalid double value {1} assigned to host variable {0}.",
          "sap.com.sql.jdbc.common.1131");
    return sap_com_sql_jdbc_common_1131;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1222" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1222"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1222() {
    if (sap_com_sql_connect_1222 == null)
      sap_com_sql_connect_1222 =
        new MsgObject(
          "C0000A12B39D00000000003401DBE72F000417FCBA6EBEA0",
          "Invalid data source type {0}.",
          "sap.com.sql.connect.1222");
    return sap_com_sql_connect_1222;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.8" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.8"
   */
  public static final synchronized MsgObject sap_com_sql_8() {
    // {0} is the rejected connection type.
    if (sap_com_sql_8 == null)
      sap_com_sql_8 =
        new MsgObject(
          "C0000A12B3AA000000000099017B51E8000417355E5F21A8",
          "Invalid connection type {0}.",
          "sap.com.sql.8");
    return sap_com_sql_8;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1134" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1134"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1134() {
    // {0} is the method name that was called while auto-commit was on.
    if (sap_com_sql_jdbc_common_1134 == null)
      sap_com_sql_jdbc_common_1134 =
        new MsgObject(
          "C0000A12B39D00000000002101D41116000417F9E12FFE08",
          "Invalid call of {0} method while auto-commit mode is enabled.",
          "sap.com.sql.jdbc.common.1134");
    return sap_com_sql_jdbc_common_1134;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1135" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1135"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1135() {
    // {0} is the method name. The text requires a commit or rollback of the pending transaction
    // before retrying.
    if (sap_com_sql_jdbc_common_1135 == null)
      sap_com_sql_jdbc_common_1135 =
        new MsgObject(
          "C0000A12B39D00000000002201D41116000417FA233E9B38",
          "Invalid call of method {0}, pending modifying database transaction with auto-commit mode disabled requires commit or rollback.",
          "sap.com.sql.jdbc.common.1135");
    return sap_com_sql_jdbc_common_1135;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1031" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1031"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1031() {
    if (sap_com_sql_sync_1031 == null)
      sap_com_sql_sync_1031 =
        new MsgObject(
          "C0000A12B3AA0000000000B3017B51E8000417358CFBDB00",
          "Invalid argument for registration of buffer handler: {0}",
          "sap.com.sql.sync.1031");
    return sap_com_sql_sync_1031;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1026" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1026"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1026() {
    // {0,number,integer} requires the VM identifier as a Number.
    if (sap_com_sql_sync_1026 == null)
      sap_com_sql_sync_1026 =
        new MsgObject(
          "C0000A12B3AA0000000000AE017B51E80004173586DC6D48",
          "Invalid VM identifier {0,number,integer}.",
          "sap.com.sql.sync.1026");
    return sap_com_sql_sync_1026;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1229" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1229"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1229() {
    if (sap_com_sql_connect_1229 == null)
      sap_com_sql_connect_1229 =
        new MsgObject(
          "C0000A12B39D00000000003B01DBE72F000417FCC38D5EB0",
          "Invalid JTS data source name: {0}",
          "sap.com.sql.connect.1229");
    return sap_com_sql_connect_1229;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1021" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1021"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1021() {
    // {0,number,integer} is the log length; e.g. a length of 17 renders as log length = 17.
    if (sap_com_sql_sync_1021 == null)
      sap_com_sql_sync_1021 =
        new MsgObject(
          "C0000A12B3AA0000000000A9017B51E8000417357E85CC70",
          "Inconsistent synchronisation log book detected: log length = {0,number,integer}.",
          "sap.com.sql.sync.1021");
    return sap_com_sql_sync_1021;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1148" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1148"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1148() {
    // {0} is the positioning method called on a forward-only result set.
    if (sap_com_sql_jdbc_common_1148 == null)
      sap_com_sql_jdbc_common_1148 =
        new MsgObject(
          "C0000A12B39D00000000001C01DBE72F000417FA68B69670",
          "Illegal call of positioning method {0} on a result set object which has result set type TYPE_FORWARD_ONLY.",
          "sap.com.sql.jdbc.common.1148");
    return sap_com_sql_jdbc_common_1148;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1149" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1149"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1149() {
    // {0} is the method refused during an active XA transaction.
    if (sap_com_sql_jdbc_common_1149 == null)
      sap_com_sql_jdbc_common_1149 =
        new MsgObject(
          "C0000A12B39D00000000001D01DBE72F000417FA69F3C990",
          "Illegal call of method {0} in an active global transaction (XA)",
          "sap.com.sql.jdbc.common.1149");
    return sap_com_sql_jdbc_common_1149;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1234" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1234"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1234() {
    // {1} supplies the reason, so callers pass both the method and a readable cause.
    if (sap_com_sql_connect_1234 == null)
      sap_com_sql_connect_1234 =
        new MsgObject(
          "C0000A12730000010000009801ED2CCD00041A1E51D62B70",
          "Illegal call of data source method {0} because {1}.",
          "sap.com.sql.connect.1234");
    return sap_com_sql_connect_1234;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1110" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1110"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1110() {
    // Same argument layout as sap.com.sql.tablebuffer.1205: index {0}, type {1} and the exception
    // text {2}.
    if (sap_com_sql_jdbc_common_1110 == null)
      sap_com_sql_jdbc_common_1110 =
        new MsgObject(
          "C0000A12B39100010000002701AC3FC7000417D4F248E620",
          "IOException caught when assigning {1} to hostvariable {0,number,integer}: {2}.",
          "sap.com.sql.jdbc.common.1110");
    return sap_com_sql_jdbc_common_1110;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/tablebuffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.tablebuffer.1205" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.tablebuffer.1205"
   */
  public static final synchronized MsgObject sap_com_sql_tablebuffer_1205() {
    if (sap_com_sql_tablebuffer_1205 == null)
      sap_com_sql_tablebuffer_1205 =
        new MsgObject(
          "C0000A12B39D00000000003201DBE72F000417FA7E98C698",
          "IOException caught when assigning {1} to host variable {0,number,integer}: {2}.",
          "sap.com.sql.tablebuffer.1205");
    return sap_com_sql_tablebuffer_1205;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1404" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1404"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1404() {
    // {0} is the host variable index without a number style.
    if (sap_com_sql_jdbc_dbsl_1404 == null)
      sap_com_sql_jdbc_dbsl_1404 =
        new MsgObject(
          "C0000A12B39D000000000033000AAD0B000417FD59CDAA10",
          "Host variable {0} not set.",
          "sap.com.sql.jdbc.dbsl.1404");
    return sap_com_sql_jdbc_dbsl_1404;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1147" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1147"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1147() {
    // The order is reversed: the failure text is {0} and the connection is {1}.
    if (sap_com_sql_jdbc_common_1147 == null)
      sap_com_sql_jdbc_common_1147 =
        new MsgObject(
          "C0000A12B39D00000000001B01DBE72F000417FA6761B4D0",
          "Failed to finish current transaction when closing connection {1}: \"{0}\"",
          "sap.com.sql.jdbc.common.1147");
    return sap_com_sql_jdbc_common_1147;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.19" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.19"
   */
  public static final synchronized MsgObject sap_com_sql_19() {
    // {0} is the exception type and {1} its message.
    if (sap_com_sql_19 == null)
      sap_com_sql_19 =
        new MsgObject(
          "C0000A12B3AA0000000000A4017B51E8000417356F071010",
          "Exception of type {0} caught: {1}.",
          "sap.com.sql.19");
    return sap_com_sql_19;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1221" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1221"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1221() {
    // {0} carries the error detail. Callers should pass only the error text here.
    if (sap_com_sql_connect_1221 == null)
      sap_com_sql_connect_1221 =
        new MsgObject(
          "C0000A12B39D00000000003301DBE72F000417FCB892ABA0",
          "Error while accessing secure store: {0}.",
          "sap.com.sql.connect.1221");
    return sap_com_sql_connect_1221;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/direct<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.direct.1053" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.direct.1053"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_direct_1053() {
    // {0} is the database and {1} the access path.
    if (sap_com_sql_jdbc_direct_1053 == null)
      sap_com_sql_jdbc_direct_1053 =
        new MsgObject(
          "C0000A12B3AA0000000000B6017B51E80004173590F96E70",
          "Error while accessing porting layer for {0} database via {1}.",
          "sap.com.sql.jdbc.direct.1053");
    return sap_com_sql_jdbc_direct_1053;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1227" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1227"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1227() {
    if (sap_com_sql_connect_1227 == null)
      sap_com_sql_connect_1227 =
        new MsgObject(
          "C0000A12B39D00000000003901DBE72F000417FCC14CCD20",
          "Error while accessing configuration manager: {0}.",
          "sap.com.sql.connect.1227");
    return sap_com_sql_connect_1227;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1230" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1230"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1230() {
    // {0} is the driver and {1} the URL.
    if (sap_com_sql_connect_1230 == null)
      sap_com_sql_connect_1230 =
        new MsgObject(
          "C0000A12B39D00000000003C01DBE72F000417FCC4941C68",
          "Driver {0} could not connect to URL {1}.",
          "sap.com.sql.connect.1230");
    return sap_com_sql_connect_1230;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.22" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.22"
   */
  public static final synchronized MsgObject sap_com_sql_22() {
    if (sap_com_sql_22 == null)
      sap_com_sql_22 =
        new MsgObject(
          "C0000A12B3AA0000000000A7017B51E800041735746596F8",
          "DataSource object {0} has already been closed.",
          "sap.com.sql.22");
    return sap_com_sql_22;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1029" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1029"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1029() {
    // The sync stream entries 1029 and 1030 take the I/O error text as {0}.
    if (sap_com_sql_sync_1029 == null)
      sap_com_sql_sync_1029 =
        new MsgObject(
          "C0000A12B3AA0000000000B1017B51E8000417358AA9C128",
          "Could not write to DataOutputStream: {0}",
          "sap.com.sql.sync.1029");
    return sap_com_sql_sync_1029;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1025" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1025"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1025() {
    // No arguments, unlike 1029, which reports the stream error text.
    if (sap_com_sql_sync_1025 == null)
      sap_com_sql_sync_1025 =
        new MsgObject(
          "C0000A12B3AA0000000000AD017B51E80004173584E61F70",
          "Could not write synchronisation request.",
          "sap.com.sql.sync.1025");
    return sap_com_sql_sync_1025;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.12" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.12"
   */
  public static final synchronized MsgObject sap_com_sql_12() {
    if (sap_com_sql_12 == null)
      sap_com_sql_12 =
        new MsgObject(
          "C0000A12B3AA00000000009D017B51E800041735637CE670",
          "Could not write synchronisation record.",
          "sap.com.sql.12");
    return sap_com_sql_12;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1141" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1141"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1141() {
    if (sap_com_sql_jdbc_common_1141 == null)
      sap_com_sql_jdbc_common_1141 =
        new MsgObject(
          "C0000A12B39D00000000001501DBE72F000417FA5F2798C0",
          "Could not rollback XA resource.",
          "sap.com.sql.jdbc.common.1141");
    return sap_com_sql_jdbc_common_1141;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.11" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.11"
   */
  public static final synchronized MsgObject sap_com_sql_11() {
    // sap.com.sql.11 and sap.com.sql.12 take no arguments.
    if (sap_com_sql_11 == null)
      sap_com_sql_11 =
        new MsgObject(
          "C0000A12B3AA00000000009C017B51E800041735631CFBC0",
          "Could not read synchronisation record.",
          "sap.com.sql.11");
    return sap_com_sql_11;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1023" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1023"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1023() {
    if (sap_com_sql_sync_1023 == null)
      sap_com_sql_sync_1023 =
        new MsgObject(
          "C0000A12B3AA0000000000AB017B51E80004173581DB8720",
          "Could not read synchronisation log book due to an IOException: {0}.",
          "sap.com.sql.sync.1023");
    return sap_com_sql_sync_1023;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/sync<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.sync.1030" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.sync.1030"
   */
  public static final synchronized MsgObject sap_com_sql_sync_1030() {
    if (sap_com_sql_sync_1030 == null)
      sap_com_sql_sync_1030 =
        new MsgObject(
          "C0000A12B3AA0000000000B2017B51E8000417358BD1BAB0",
          "Could not read from DataInputStream: {0}",
          "sap.com.sql.sync.1030");
    return sap_com_sql_sync_1030;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1119" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1119"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1119() {
    if (sap_com_sql_jdbc_common_1119 == null)
      sap_com_sql_jdbc_common_1119 =
        new MsgObject(
          "C0000A12B39100010000003101AC3FC7000417D509537560",
          "Could not parse SQL statement \"{0}\".",
          "sap.com.sql.jdbc.common.1119");
    return sap_com_sql_jdbc_common_1119;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.10" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.10"
   */
  public static final synchronized MsgObject sap_com_sql_10() {
    if (sap_com_sql_10 == null)
      sap_com_sql_10 =
        new MsgObject(
          "C0000A12B3AA00000000009B017B51E800041735617FB6E0",
          "Could not load property file {0}.",
          "sap.com.sql.10");
    return sap_com_sql_10;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.6" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.6"
   */
  public static final synchronized MsgObject sap_com_sql_6() {
    // {0} is the class name and {1} the class loader.
    if (sap_com_sql_6 == null)
      sap_com_sql_6 =
        new MsgObject(
          "C0000A12B3AA000000000097017B51E8000417355ADCCD00",
          "Could not load class {0} with class loader {1}.",
          "sap.com.sql.6");
    return sap_com_sql_6;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.18" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.18"
   */
  public static final synchronized MsgObject sap_com_sql_18() {
    // {0} is the method and {1} the class, the same order as sap.com.sql.20.
    if (sap_com_sql_18 == null)
      sap_com_sql_18 =
        new MsgObject(
          "C0000A12B3AA0000000000A3017B51E8000417356CFD0B58",
          "Could not invoke method {0} on class {1}.",
          "sap.com.sql.18");
    return sap_com_sql_18;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.7" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.7"
   */
  public static final synchronized MsgObject sap_com_sql_7() {
    if (sap_com_sql_7 == null)
      sap_com_sql_7 =
        new MsgObject(
          "C0000A12B3AA000000000098017B51E8000417355CD05BB8",
          "Could not instantiate class {0}.",
          "sap.com.sql.7");
    return sap_com_sql_7;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.20" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.20"
   */
  public static final synchronized MsgObject sap_com_sql_20() {
    if (sap_com_sql_20 == null)
      sap_com_sql_20 =
        new MsgObject(
          "C0000A12B3AA0000000000A5017B51E80004173570FDD318",
          "Could not find method {0} in class {1}.",
          "sap.com.sql.20");
    return sap_com_sql_20;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/stmtpool<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.stmtpool.1261" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.stmtpool.1261"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_stmtpool_1261() {
    // The statement pool entries 1261 and 1262 take the pooled statement as {0}.
    if (sap_com_sql_jdbc_stmtpool_1261 == null)
      sap_com_sql_jdbc_stmtpool_1261 =
        new MsgObject(
          "C0000A12B39D000000000014000AAD0B000417FCED023D38",
          "Could not close pooled statement: {0}",
          "sap.com.sql.jdbc.stmtpool.1261");
    return sap_com_sql_jdbc_stmtpool_1261;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/stmtpool<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.stmtpool.1262" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.stmtpool.1262"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_stmtpool_1262() {
    if (sap_com_sql_jdbc_stmtpool_1262 == null)
      sap_com_sql_jdbc_stmtpool_1262 =
        new MsgObject(
          "C0000A12B39D000000000015000AAD0B000417FCEEA67F28",
          "Could not clear pooled statement: {0}",
          "sap.com.sql.jdbc.stmtpool.1262");
    return sap_com_sql_jdbc_stmtpool_1262;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.4" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.4"
   */
  public static final synchronized MsgObject sap_com_sql_4() {
    if (sap_com_sql_4 == null)
      sap_com_sql_4 =
        new MsgObject(
          "C0000A12B3AA000000000095017B51E80004173557847658",
          "Connection object {0} has already been closed.",
          "sap.com.sql.4");
    return sap_com_sql_4;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/connect<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.connect.1228" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.connect.1228"
   */
  public static final synchronized MsgObject sap_com_sql_connect_1228() {
    // {0} names what is missing, not the handler.
    if (sap_com_sql_connect_1228 == null)
      sap_com_sql_connect_1228 =
        new MsgObject(
          "C0000A12B39D00000000003A01DBE72F000417FCC2760310",
          "Configuration handler not available: {0} is missing.",
          "sap.com.sql.connect.1228");
    return sap_com_sql_connect_1228;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.21" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.21"
   */
  public static final synchronized MsgObject sap_com_sql_21() {
    // {0} is the class and {1} the expected type.
    if (sap_com_sql_21 == null)
      sap_com_sql_21 =
        new MsgObject(
          "C0000A12B3AA0000000000A6017B51E80004173572A7C9F8",
          "Class {0} has not the expected type {1}.",
          "sap.com.sql.21");
    return sap_com_sql_21;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1132" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1132"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1132() {
    // {2} and {3} are the lower and upper bound magnitudes, each shown after +/-. E.g. bounds
    // 1.4E-45 and 3.4E38 render as +/-1.4E-45 to +/-3.4E38.
    if (sap_com_sql_jdbc_common_1132 == null)
      sap_com_sql_jdbc_common_1132 =
        new MsgObject(
          "C0000A12B39D00000000001001D41116000417F9C9C6C468",
          "Cannot not assign float value {1} to host variable {0} because it is not inthe allowed range from +/-{2} to +/-{3}.",
          "sap.com.sql.jdbc.common.1132");
    return sap_com_sql_jdbc_common_1132;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1406" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1406"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1406() {
    // The dbsl variant shows the column {0} without a number style. The jdbc common 1118 variant
    // formats it as an integer.
    if (sap_com_sql_jdbc_dbsl_1406 == null)
      sap_com_sql_jdbc_dbsl_1406 =
        new MsgObject(
          "C0000A12B39D000000000035000AAD0B000417FD5D10DAA8",
          "Cannot fetch column {0}, which has type {1}, into a Java variable of type {2}.",
          "sap.com.sql.jdbc.dbsl.1406");
    return sap_com_sql_jdbc_dbsl_1406;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1118" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1118"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1118() {
    if (sap_com_sql_jdbc_common_1118 == null)
      sap_com_sql_jdbc_common_1118 =
        new MsgObject(
          "C0000A12B39100010000003001AC3FC7000417D5075E63F0",
          "Cannot fetch column {0,number,integer}, which has JDBC type {1}, into a Java variable of type {2}.",
          "sap.com.sql.jdbc.common.1118");
    return sap_com_sql_jdbc_common_1118;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1136" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1136"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1136() {
    // {0} is the isolation level at prepare time and {1} the current one.
    if (sap_com_sql_jdbc_common_1136 == null)
      sap_com_sql_jdbc_common_1136 =
        new MsgObject(
          "C0000A12B39D00000000001001DBE72F000417FA51C3D108",
          "Cannot execute prepared statement, prepare time transaction isolation {0} differs from current transaction isolation {1}.",
          "sap.com.sql.jdbc.common.1136");
    return sap_com_sql_jdbc_common_1136;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1129" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1129"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1129() {
    // No arguments.
    if (sap_com_sql_jdbc_common_1129 == null)
      sap_com_sql_jdbc_common_1129 =
        new MsgObject(
          "C0000A12B39D000100000010015D1F6A000417E641547E80",
          "Cannot change transaction isolation in the middle of a transaction.",
          "sap.com.sql.jdbc.common.1129");
    return sap_com_sql_jdbc_common_1129;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1114" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1114"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1114() {
    if (sap_com_sql_jdbc_common_1114 == null)
      sap_com_sql_jdbc_common_1114 =
        new MsgObject(
          "C0000A12B39100010000002B01AC3FC7000417D4FE1F6E88",
          "Cannot assign invalid {1} object to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1114");
    return sap_com_sql_jdbc_common_1114;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1133" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1133"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1133() {
    // Range layout matches sap.com.sql.jdbc.common.1132: value {1}, bounds {2} and {3}.
    if (sap_com_sql_jdbc_common_1133 == null)
      sap_com_sql_jdbc_common_1133 =
        new MsgObject(
          "C0000A12B39D00000000002001D41116000417F9DB51D740",
          "Cannot assign double value {1} to host variable {0} because it is not in the allowed range of +/-{2} to +/-{3}.",
          "sap.com.sql.jdbc.common.1133");
    return sap_com_sql_jdbc_common_1133;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1405" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1405"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1405() {
    if (sap_com_sql_jdbc_dbsl_1405 == null)
      sap_com_sql_jdbc_dbsl_1405 =
        new MsgObject(
          "C0000A12B39D000000000034000AAD0B000417FD5B0D7158",
          "Cannot assign an object of type {2} to host variable {0} which has type {1}.",
          "sap.com.sql.jdbc.dbsl.1405");
    return sap_com_sql_jdbc_dbsl_1405;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1112" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1112"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1112() {
    // {2} is the Java object type and {1} the JDBC type of the variable at index {0}.
    if (sap_com_sql_jdbc_common_1112 == null)
      sap_com_sql_jdbc_common_1112 =
        new MsgObject(
          "C0000A12B39100010000002901AC3FC7000417D4F7C90E68",
          "Cannot assign an object of type {2} to host variable {0,number,integer} which has JDBC type {1}.",
          "sap.com.sql.jdbc.common.1112");
    return sap_com_sql_jdbc_common_1112;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1105" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1105"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1105() {
    // The messages 1105, 1106 and 1108 each take only the numeric host variable index. They cover
    // the empty string, blank-padded string and zero-length byte array cases.
    if (sap_com_sql_jdbc_common_1105 == null)
      sap_com_sql_jdbc_common_1105 =
        new MsgObject(
          "C0000A12B39100010000002201AC3FC7000417D4E7AACE18",
          "Cannot assign an empty string to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1105");
    return sap_com_sql_jdbc_common_1105;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1115" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1115"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1115() {
    // Five arguments: index {0}, JDBC type {1}, declared length {2}, object type {3} and actual
    // length {4}. E.g. a String of length 12 against VARCHAR(10).
    if (sap_com_sql_jdbc_common_1115 == null)
      sap_com_sql_jdbc_common_1115 =
        new MsgObject(
          "C0000A12B39100010000002C01AC3FC7000417D5000A6608",
          "Cannot assign a {3} object of length {4} to host variable {0,number,integer} which has JDBC type {1}({2}).",
          "sap.com.sql.jdbc.common.1115");
    return sap_com_sql_jdbc_common_1115;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1113" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1113"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1113() {
    // {2} carries the length. The index {0} must be numeric.
    if (sap_com_sql_jdbc_common_1113 == null)
      sap_com_sql_jdbc_common_1113 =
        new MsgObject(
          "C0000A12B39100010000002A01AC3FC7000417D4FB0DB600",
          "Cannot assign a {1} object of length {2,number,integer} to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1113");
    return sap_com_sql_jdbc_common_1113;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1108" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1108"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1108() {
    if (sap_com_sql_jdbc_common_1108 == null)
      sap_com_sql_jdbc_common_1108 =
        new MsgObject(
          "C0000A12B39100010000002501AC3FC7000417D4EE8590D8",
          "Cannot assign a zero-length byte array to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1108");
    return sap_com_sql_jdbc_common_1108;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1106" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1106"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1106() {
    if (sap_com_sql_jdbc_common_1106 == null)
      sap_com_sql_jdbc_common_1106 =
        new MsgObject(
          "C0000A12B39100010000002301AC3FC7000417D4E9FA30A0",
          "Cannot assign a blank-padded string to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1106");
    return sap_com_sql_jdbc_common_1106;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1407" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1407"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1407() {
    if (sap_com_sql_jdbc_dbsl_1407 == null)
      sap_com_sql_jdbc_dbsl_1407 =
        new MsgObject(
          "C0000A12B39D000000000036000AAD0B000417FD5F9BAFF0",
          "Cannot assign a Java object of type {1} to host variable {0} in setObject() method.",
          "sap.com.sql.jdbc.dbsl.1407");
    return sap_com_sql_jdbc_dbsl_1407;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1127" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1127"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1127() {
    // sap.com.sql.jdbc.common.1127, 1142 and 1146 share the index argument. They differ only in
    // the stated rule about where NULL may be assigned.
    if (sap_com_sql_jdbc_common_1127 == null)
      sap_com_sql_jdbc_common_1127 =
        new MsgObject(
          "C0000A12B39100010000003901AC3FC7000417D52B509990",
          "Cannot assign NULL to host variable {0,number,integer}. setNull() can only be used in INSERT and UPDATE statements.",
          "sap.com.sql.jdbc.common.1127");
    return sap_com_sql_jdbc_common_1127;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1142" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1142"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1142() {
    if (sap_com_sql_jdbc_common_1142 == null)
      sap_com_sql_jdbc_common_1142 =
        new MsgObject(
          "C0000A12B39D00000000001601DBE72F000417FA60111248",
          "Cannot assign NULL to host variable {0,number,integer}. setNull() can only be used if the corresponding column is nullable.",
          "sap.com.sql.jdbc.common.1142");
    return sap_com_sql_jdbc_common_1142;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1146" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1146"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1146() {
    if (sap_com_sql_jdbc_common_1146 == null)
      sap_com_sql_jdbc_common_1146 =
        new MsgObject(
          "C0000A12B39D00000000001A01DBE72F000417FA65CCA580",
          "Cannot assign NULL to host variable {0,number,integer}.",
          "sap.com.sql.jdbc.common.1146");
    return sap_com_sql_jdbc_common_1146;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1140" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1140"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1140() {
    // The range is symmetric: {2} appears as both the negative and the positive bound. E.g. with
    // {2}=1E31 the range reads -1E31 to 1E31.
    if (sap_com_sql_jdbc_common_1140 == null)
      sap_com_sql_jdbc_common_1140 =
        new MsgObject(
          "C0000A12B39D00000000001401DBE72F000417FA5AE89F20",
          "Cannot assign BigDecimal value {1} to host variable {0} because it is not in the allowed range of -{2} to {2}.",
          "sap.com.sql.jdbc.common.1140");
    return sap_com_sql_jdbc_common_1140;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace/cpt<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.cpt.1654" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.cpt.1654"
   */
  public static final synchronized MsgObject sap_com_sql_trace_cpt_1654() {
    // {0} is the class and {1} the result of its toString call.
    if (sap_com_sql_trace_cpt_1654 == null)
      sap_com_sql_trace_cpt_1654 =
        new MsgObject(
          "C0000A12B39D000000000040000AAD0B000417FD6F4FDC00",
          "Can not format parameters of class \"{0}\" ToString yields \"{1}\".",
          "sap.com.sql.trace.cpt.1654");
    return sap_com_sql_trace_cpt_1654;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/trace/cpt<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.trace.cpt.1651" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.trace.cpt.1651"
   */
  public static final synchronized MsgObject sap_com_sql_trace_cpt_1651() {
    if (sap_com_sql_trace_cpt_1651 == null)
      sap_com_sql_trace_cpt_1651 =
        new MsgObject(
          "C0000A12B39D00000000003D000AAD0B000417FD6B7FE070",
          "CPT exception \"{0}\" occurred.",
          "sap.com.sql.trace.cpt.1651");
    return sap_com_sql_trace_cpt_1651;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1107" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1107"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1107() {
    // {1} is the given array size and {2,number,integer} the declared BINARY length. E.g. size 20
    // against BINARY(16).
    if (sap_com_sql_jdbc_common_1107 == null)
      sap_com_sql_jdbc_common_1107 =
        new MsgObject(
          "C0000A12B39100010000002401AC3FC7000417D4EB522F20",
          "Byte array with invalid size {1} assigned to host variable {0,number,integer} of BINARY({2,number,integer}) type.",
          "sap.com.sql.jdbc.common.1107");
    return sap_com_sql_jdbc_common_1107;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1320" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1320"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1320() {
    // Four arguments: buffer {0}, rejected value {1}, property {2} and the value actually applied
    // {3}.
    if (sap_com_sql_buffer_1320 == null)
      sap_com_sql_buffer_1320 =
        new MsgObject(
          "C0000A12B39D00000000002C000AAD0B000417FD16FC39E0",
          "Buffer \"{0}\": Value \"{1}\" is not allowed for property {2} (value set to \"{3}\").",
          "sap.com.sql.buffer.1320");
    return sap_com_sql_buffer_1320;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1319" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1319"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1319() {
    if (sap_com_sql_buffer_1319 == null)
      sap_com_sql_buffer_1319 =
        new MsgObject(
          "C0000A12B39D00000000002B000AAD0B000417FD155B7678",
          "Buffer \"{0}\": Type mismatchoccurred: {1}",
          "sap.com.sql.buffer.1319");
    return sap_com_sql_buffer_1319;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1316" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1316"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1316() {
    if (sap_com_sql_buffer_1316 == null)
      sap_com_sql_buffer_1316 =
        new MsgObject(
          "C0000A12B39D000000000028000AAD0B000417FD11B13328",
          "Buffer \"{0}\": The result setis closed.",
          "sap.com.sql.buffer.1316");
    return sap_com_sql_buffer_1316;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1318" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1318"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1318() {
    if (sap_com_sql_buffer_1318 == null)
      sap_com_sql_buffer_1318 =
        new MsgObject(
          "C0000A12B39D00000000002A000AAD0B000417FD1407E0E0",
          "Buffer \"{0}\": The result set is exhausted.",
          "sap.com.sql.buffer.1318");
    return sap_com_sql_buffer_1318;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1317" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1317"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1317() {
    if (sap_com_sql_buffer_1317 == null)
      sap_com_sql_buffer_1317 =
        new MsgObject(
          "C0000A12B39D000000000029000AAD0B000417FD12D58330",
          "Buffer \"{0}\": ResultSet.next was not called.",
          "sap.com.sql.buffer.1317");
    return sap_com_sql_buffer_1317;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1312" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1312"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1312() {
    // {1} is the record key and {2} the object.
    if (sap_com_sql_buffer_1312 == null)
      sap_com_sql_buffer_1312 =
        new MsgObject(
          "C0000A12B39D000000000024000AAD0B000417FD090C9190",
          "Buffer \"{0}\": Record with key \"{1}\" in object \"{2}\" was not found",
          "sap.com.sql.buffer.1312");
    return sap_com_sql_buffer_1312;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1309" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1309"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1309() {
    if (sap_com_sql_buffer_1309 == null)
      sap_com_sql_buffer_1309 =
        new MsgObject(
          "C0000A12B39D000000000021000AAD0B000417FD04340F40",
          "Buffer \"{0}\": Object \"{1}\" is not defined.",
          "sap.com.sql.buffer.1309");
    return sap_com_sql_buffer_1309;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1310" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1310"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1310() {
    if (sap_com_sql_buffer_1310 == null)
      sap_com_sql_buffer_1310 =
        new MsgObject(
          "C0000A12B39D000000000022000AAD0B000417FD059846A8",
          "Buffer \"{0}\": Object \"{1}\" is inconsistent.",
          "sap.com.sql.buffer.1310");
    return sap_com_sql_buffer_1310;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1307" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1307"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1307() {
    if (sap_com_sql_buffer_1307 == null)
      sap_com_sql_buffer_1307 =
        new MsgObject(
          "C0000A12B39D00000000001F000AAD0B000417FD0106ACB0",
          "Buffer \"{0}\": No memory available.",
          "sap.com.sql.buffer.1307");
    return sap_com_sql_buffer_1307;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1322" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1322"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1322() {
    if (sap_com_sql_buffer_1322 == null)
      sap_com_sql_buffer_1322 =
        new MsgObject(
          "C0000A12B39D00000000002E000AAD0B000417FD1B049708",
          "Buffer \"{0}\": Internal error detected: {1}.",
          "sap.com.sql.buffer.1322");
    return sap_com_sql_buffer_1322;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1306" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1306"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1306() {
    if (sap_com_sql_buffer_1306 == null)
      sap_com_sql_buffer_1306 =
        new MsgObject(
          "C0000A12B39D00000000001E000AAD0B000417FCFFACD1A0",
          "Buffer \"{0}\": Illegal argument: {1}.",
          "sap.com.sql.buffer.1306");
    return sap_com_sql_buffer_1306;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1321" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1321"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1321() {
    if (sap_com_sql_buffer_1321 == null)
      sap_com_sql_buffer_1321 =
        new MsgObject(
          "C0000A12B39D00000000002D000AAD0B000417FD199F7540",
          "Buffer \"{0}\": Given buffer size {1} (KB) is too small.",
          "sap.com.sql.buffer.1321");
    return sap_com_sql_buffer_1321;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1323" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1323"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1323() {
    if (sap_com_sql_buffer_1323 == null)
      sap_com_sql_buffer_1323 =
        new MsgObject(
          "C0000A12B39D00000000002F000AAD0B000417FD1C9E2A98",
          "Buffer \"{0}\": External error detected: {1}.",
          "sap.com.sql.buffer.1323");
    return sap_com_sql_buffer_1323;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1311" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1311"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1311() {
    // {1} is the key and {2} the object, the same order as sap.com.sql.buffer.1312.
    if (sap_com_sql_buffer_1311 == null)
      sap_com_sql_buffer_1311 =
        new MsgObject(
          "C0000A12B39D000000000023000AAD0B000417FD074CD860",
          "Buffer \"{0}\": Duplicate key \"{1}\" for object \"{2}\"",
          "sap.com.sql.buffer.1311");
    return sap_com_sql_buffer_1311;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1308" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1308"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1308() {
    if (sap_com_sql_buffer_1308 == null)
      sap_com_sql_buffer_1308 =
        new MsgObject(
          "C0000A12B39D000000000020000AAD0B000417FD02DC3000",
          "Buffer \"{0}\": Definition of object \"{1}\" alreadyexists.",
          "sap.com.sql.buffer.1308");
    return sap_com_sql_buffer_1308;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1315" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1315"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1315() {
    if (sap_com_sql_buffer_1315 == null)
      sap_com_sql_buffer_1315 =
        new MsgObject(
          "C0000A12B39D000000000027000AAD0B000417FD10126B90",
          "Buffer \"{0}\": Data of object \"{1}\" was displaced.",
          "sap.com.sql.buffer.1315");
    return sap_com_sql_buffer_1315;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1314" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1314"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1314() {
    if (sap_com_sql_buffer_1314 == null)
      sap_com_sql_buffer_1314 =
        new MsgObject(
          "C0000A12B39D000000000026000AAD0B000417FD0E328800",
          "Buffer \"{0}\": Data of object \"{1}\" is not loadable(status: {2}).",
          "sap.com.sql.buffer.1314");
    return sap_com_sql_buffer_1314;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1313" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1313"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1313() {
    // {2} is the status and {3} the details. sap.com.sql.buffer.1314 uses only the status.
    if (sap_com_sql_buffer_1313 == null)
      sap_com_sql_buffer_1313 =
        new MsgObject(
          "C0000A12B39D000000000025000AAD0B000417FD0AD543A0",
          "Buffer \"{0}\": Data of object \"{1}\" is locked (status: {2}, details: {3}).",
          "sap.com.sql.buffer.1313");
    return sap_com_sql_buffer_1313;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1302" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1302"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1302() {
    // The buffer lifecycle entries 1302 to 1304 take the buffer {0} and a time {1}.
    // sap.com.sql.buffer.1305 takes only the buffer.
    if (sap_com_sql_buffer_1302 == null)
      sap_com_sql_buffer_1302 =
        new MsgObject(
          "C0000A12B39D00000000001A000AAD0B000417FCF9E05648",
          "Buffer \"{0}\" was reset at {1}.",
          "sap.com.sql.buffer.1302");
    return sap_com_sql_buffer_1302;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1304" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1304"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1304() {
    if (sap_com_sql_buffer_1304 == null)
      sap_com_sql_buffer_1304 =
        new MsgObject(
          "C0000A12B39D00000000001C000AAD0B000417FCFCFB6958",
          "Buffer \"{0}\" was reinstalled at {1}.",
          "sap.com.sql.buffer.1304");
    return sap_com_sql_buffer_1304;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1303" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1303"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1303() {
    if (sap_com_sql_buffer_1303 == null)
      sap_com_sql_buffer_1303 =
        new MsgObject(
          "C0000A12B39D00000000001B000AAD0B000417FCFB529388",
          "Buffer \"{0}\" was closed at {1}.",
          "sap.com.sql.buffer.1303");
    return sap_com_sql_buffer_1303;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1305" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1305"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1305() {
    if (sap_com_sql_buffer_1305 == null)
      sap_com_sql_buffer_1305 =
        new MsgObject(
          "C0000A12B39D00000000001D000AAD0B000417FCFE2B2B10",
          "Buffer \"{0}\" is not available.",
          "sap.com.sql.buffer.1305");
    return sap_com_sql_buffer_1305;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1126" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1126"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1126() {
    if (sap_com_sql_jdbc_common_1126 == null)
      sap_com_sql_jdbc_common_1126 =
        new MsgObject(
          "C0000A12B39100010000003801AC3FC7000417D52955E2D0",
          "An IOException ({0}) has occurred while closing the stream associated with column \"{1}\".",
          "sap.com.sql.jdbc.common.1126");
    return sap_com_sql_jdbc_common_1126;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1137" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1137"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1137() {
    // Same meaning as sap.com.sql.jdbc.dbsl.1401, kept under a separate key and category.
    if (sap_com_sql_jdbc_common_1137 == null)
      sap_com_sql_jdbc_common_1137 =
        new MsgObject(
          "C0000A12B39D00000000001101DBE72F000417FA54BFA418",
          "Ahost variable with the specified index {0} does not exist.",
          "sap.com.sql.jdbc.common.1137");
    return sap_com_sql_jdbc_common_1137;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1138" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1138"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1138() {
    if (sap_com_sql_jdbc_common_1138 == null)
      sap_com_sql_jdbc_common_1138 =
        new MsgObject(
          "C0000A12B39D00000000001201DBE72F000417FA57260558",
          "A select list element with the specified column index {0}does not exist.",
          "sap.com.sql.jdbc.common.1138");
    return sap_com_sql_jdbc_common_1138;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1402" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1402"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1402() {
    // Same pattern as sap.com.sql.jdbc.common.1138 apart from spacing, but a distinct key.
    if (sap_com_sql_jdbc_dbsl_1402 == null)
      sap_com_sql_jdbc_dbsl_1402 =
        new MsgObject(
          "C0000A12B39D000000000031000AAD0B000417FD56C16028",
          "A select list element with the specified column index {0} does not exist.",
          "sap.com.sql.jdbc.dbsl.1402");
    return sap_com_sql_jdbc_dbsl_1402;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1401" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1401"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1401() {
    if (sap_com_sql_jdbc_dbsl_1401 == null)
      sap_com_sql_jdbc_dbsl_1401 =
        new MsgObject(
          "C0000A12B39D000000000030000AAD0B000417FD54C1C380",
          "A host variable with the specified index {0} does not exist.",
          "sap.com.sql.jdbc.dbsl.1401");
    return sap_com_sql_jdbc_dbsl_1401;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1116" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1116"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1116() {
    if (sap_com_sql_jdbc_common_1116 == null)
      sap_com_sql_jdbc_common_1116 =
        new MsgObject(
          "C0000A12B39100010000002E01AC3FC7000417D504CF77C8",
          "A column with name {0} is unknown.",
          "sap.com.sql.jdbc.common.1116");
    return sap_com_sql_jdbc_common_1116;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/dbsl<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.dbsl.1408" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.dbsl.1408"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_dbsl_1408() {
    // The text is identical to sap.com.sql.jdbc.common.1116. The category key is what tells them
    // apart in logs.
    if (sap_com_sql_jdbc_dbsl_1408 == null)
      sap_com_sql_jdbc_dbsl_1408 =
        new MsgObject(
          "C0000A12B39D000000000037000AAD0B000417FD61F576A0",
          "A column with name {0} is unknown.",
          "sap.com.sql.jdbc.dbsl.1408");
    return sap_com_sql_jdbc_dbsl_1408;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/buffer<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.buffer.1301" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.buffer.1301"
   */
  public static final synchronized MsgObject sap_com_sql_buffer_1301() {
    // Seven arguments in a fixed order: buffer name {0}, size in bytes {1}, start time {2}, then
    // the settings maxrecordsize {3}, maxlobsize {4}, displacement.active {5} and reloaddelay {6}.
    if (sap_com_sql_buffer_1301 == null)
      sap_com_sql_buffer_1301 =
        new MsgObject(
          "C0000A12B39D000000000019000AAD0B000417FCF6372080",
          "\"{0}\" with maximal {1} Bytes at {2} started (Settings: maxrecordsize = {3}; maxlobsize = {4}; displacement.active = {5}; reloaddelay = {6}).",
          "sap.com.sql.buffer.1301");
    return sap_com_sql_buffer_1301;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1121" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1121"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1121() {
    if (sap_com_sql_jdbc_common_1121 == null)
      sap_com_sql_jdbc_common_1121 =
        new MsgObject(
          "C0000A12B39100010000003301AC3FC7000417D50C4FC570",
          "\"{0}\" statements cannot be executed with Open SQL.",
          "sap.com.sql.jdbc.common.1121");
    return sap_com_sql_jdbc_common_1121;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1103" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1103"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1103() {
    // {0} is the statement kind and {1} the method, unlike 1121, which takes only the kind.
    if (sap_com_sql_jdbc_common_1103 == null)
      sap_com_sql_jdbc_common_1103 =
        new MsgObject(
          "C0000A12B39100010000002001AC3FC7000417D4E33C0248",
          "\"{0}\" statements cannot be executed by method\"{1}\".",
          "sap.com.sql.jdbc.common.1103");
    return sap_com_sql_jdbc_common_1103;
  }
  /**
   * <b>Kategorie:</b> com/sap/sql/jdbc/common<br>
   * Pr&uuml;ft, ob Eintrag zu "sap.com.sql.jdbc.common.1102" bereits existiert und legt
   * das Objekt gegebenenfalls an. Sonst wird einfach der vorhandene Eintrag zur&uuml;ckgegeben.  
   *
   * @return Eintrag "sap.com.sql.jdbc.common.1102"
   */
  public static final synchronized MsgObject sap_com_sql_jdbc_common_1102() {
    // No arguments.
    if (sap_com_sql_jdbc_common_1102 == null)
      sap_com_sql_jdbc_common_1102 =
        new MsgObject(
          "C0000A12B39100010000001F01AC3FC7000417D4E215D998",
          "\"SELECT FOR UPDATE\" statement is not allowed in autocommit mode.",
          "sap.com.sql.jdbc.common.1102");
    return sap_com_sql_jdbc_common_1102;
  }
}
