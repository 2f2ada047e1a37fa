/*
 * Declares the integer token ids as interface constants, split into four ranges that each start at
 * a PSEUDO_ marker: lexical symbols and literals just above 100, keywords above 200, more keywords
 * above 1000, and hint keywords above 2000. The values rise strictly in declaration order, so no
 * two names share an id, and each group stays below the next marker. Interface fields are
 * implicitly public static final compile-time constants, so any class that uses them copies the
 * number into its own bytecode. Changing a value therefore means recompiling every class that
 * refers to it.
 */
package com.sap.sql.sqlparser;

/**
 * This is a set of all antlr token ids (the order of parser branches correspond to these id in some
 * way)
 */
public interface SQLParserTokenTypes {
  /**
   * The low value 1 lies below the first marker at 100, so the end-of-input id never falls inside
   * any group's range.
   */
  int EOF = 1;

  /**
   * The value 3 skips 2 and also stays below 100, outside every group.
   */
  int NULL_TREE_LOOKAHEAD = 3;

  /**
   * The marker for the first group: each id from 101 to 137 below is above it and below
   * PSEUDO_USEDKEYWORD, so a value between 100 and 200 identifies a symbol, literal or identifier
   * token rather than a keyword.
   */
  int PSEUDO_NONKEYWORD = 100;

  int AMPERSAND = 101;

  int APPROX_NUM = 102;

  int ASTERISK = 103;

  int BIT_STRING = 104;

  int CHAR_STRING = 105;

  int COLON = 106;

  int COMMA = 107;

  int CONCAT = 108;

  int DELIMITED_ID = 109;

  int DOT = 110;

  int EQ = 111;

  int EXACT_NUM = 112;

  int EXPONENT = 113;

  int GE = 114;

  int GT = 115;

  int HEX_STRING = 116;

  /**
   * ID, REGULAR_ID and DELIMITED_ID are three separate ids here, so code that tests for one does
   * not match the others.
   */
  int ID = 117;

  int INT = 118;

  int LBRACK = 119;

  int LE = 120;

  int LPAREN = 121;

  int LT = 122;

  int MINUS = 123;

  int NOTEQ = 124;

  int PERCENT = 125;

  int PLUS = 126;

  int QUESTION = 127;

  int RANGE = 128;

  int RBRACK = 129;

  int REGULAR_ID = 130;

  int RPAREN = 131;

  int SEMICOLON = 132;

  int SEPARATOR = 133;

  int SLASH = 134;

  int WS = 135;

  /**
   * HINTSTART and HINTEND close the first group at 136 and 137. The hint keyword ids they bracket
   * sit in their own range above 2000.
   */
  int HINTSTART = 136;

  int HINTEND = 137;

  /**
   * The marker for the second group: every id from 201 up to 508 lies between this value and
   * PSEUDO_UNUSEDKEYWORD.
   */
  int PSEUDO_USEDKEYWORD = 200;

  /**
   * The ids from 201 to 334 are contiguous and follow the order in which the keywords are
   * declared, with no gaps.
   */
  int KEYWORD_all = 201;

  int KEYWORD_alter = 202;

  int KEYWORD_and = 203;

  int KEYWORD_any = 204;

  int KEYWORD_as = 205;

  int KEYWORD_asc = 206;

  int KEYWORD_assertion = 207;

  int KEYWORD_at = 208;

  int KEYWORD_avg = 209;

  int KEYWORD_between = 210;

  int KEYWORD_bit_length = 211;

  int KEYWORD_both = 212;

  int KEYWORD_by = 213;

  int KEYWORD_cascaded = 214;

  int KEYWORD_case = 215;

  int KEYWORD_cast = 216;

  int KEYWORD_char_length = 217;

  int KEYWORD_character = 218;

  int KEYWORD_character_length = 219;

  int KEYWORD_coalesce = 220;

  int KEYWORD_collate = 221;

  int KEYWORD_collation = 222;

  int KEYWORD_commit = 223;

  int KEYWORD_connect = 224;

  int KEYWORD_convert = 225;

  int KEYWORD_corresponding = 226;

  int KEYWORD_count = 227;

  int KEYWORD_check = 228;

  int KEYWORD_create = 229;

  int KEYWORD_cross = 230;

  int KEYWORD_current_date = 231;

  int KEYWORD_current_time = 232;

  int KEYWORD_current_timestamp = 233;

  int KEYWORD_current_user = 234;

  int KEYWORD_date = 235;

  int KEYWORD_day = 236;

  int KEYWORD_declare = 237;

  int KEYWORD_default = 238;

  int KEYWORD_delete = 239;

  int KEYWORD_desc = 240;

  int KEYWORD_disconnect = 241;

  int KEYWORD_distinct = 242;

  int KEYWORD_domain = 243;

  int KEYWORD_drop = 244;

  int KEYWORD_else = 245;

  int KEYWORD_end = 246;

  int KEYWORD_escape = 247;

  int KEYWORD_except = 248;

  int KEYWORD_exists = 249;

  int KEYWORD_extract = 250;

  int KEYWORD_false = 251;

  int KEYWORD_for = 252;

  int KEYWORD_from = 253;

  int KEYWORD_full = 254;

  int KEYWORD_global = 255;

  int KEYWORD_grant = 256;

  int KEYWORD_group = 257;

  int KEYWORD_having = 258;

  int KEYWORD_hour = 259;

  int KEYWORD_in = 260;

  int KEYWORD_indicator = 261;

  int KEYWORD_inner = 262;

  int KEYWORD_insert = 263;

  int KEYWORD_intersect = 264;

  int KEYWORD_interval = 265;

  int KEYWORD_into = 266;

  int KEYWORD_is = 267;

  int KEYWORD_join = 268;

  int KEYWORD_leading = 269;

  int KEYWORD_left = 270;

  int KEYWORD_like = 271;

  int KEYWORD_local = 272;

  int KEYWORD_lower = 273;

  int KEYWORD_match = 274;

  int KEYWORD_max = 275;

  int KEYWORD_min = 276;

  int KEYWORD_minute = 277;

  int KEYWORD_module = 278;

  int KEYWORD_month = 279;

  int KEYWORD_natural = 280;

  int KEYWORD_not = 281;

  int KEYWORD_null = 282;

  int KEYWORD_nullif = 283;

  int KEYWORD_octet_length = 284;

  int KEYWORD_of = 285;

  int KEYWORD_on = 286;

  int KEYWORD_option = 287;

  int KEYWORD_or = 288;

  int KEYWORD_order = 289;

  int KEYWORD_outer = 290;

  int KEYWORD_overlaps = 291;

  int KEYWORD_partial = 292;

  int KEYWORD_position = 293;

  int KEYWORD_revoke = 294;

  int KEYWORD_right = 295;

  int KEYWORD_rollback = 296;

  int KEYWORD_schema = 297;

  int KEYWORD_second = 298;

  int KEYWORD_select = 299;

  int KEYWORD_session_user = 300;

  int KEYWORD_set = 301;

  int KEYWORD_some = 302;

  int KEYWORD_substring = 303;

  int KEYWORD_sum = 304;

  int KEYWORD_system_user = 305;

  int KEYWORD_table = 306;

  int KEYWORD_temporary = 307;

  int KEYWORD_then = 308;

  int KEYWORD_time = 309;

  int KEYWORD_timestamp = 310;

  int KEYWORD_timezone_hour = 311;

  int KEYWORD_timezone_minute = 312;

  int KEYWORD_to = 313;

  int KEYWORD_trailing = 314;

  int KEYWORD_translate = 315;

  int KEYWORD_translation = 316;

  int KEYWORD_trim = 317;

  int KEYWORD_true = 318;

  int KEYWORD_union = 319;

  int KEYWORD_unique = 320;

  int KEYWORD_unknown = 321;

  int KEYWORD_update = 322;

  int KEYWORD_upper = 323;

  int KEYWORD_user = 324;

  int KEYWORD_using = 325;

  int KEYWORD_value = 326;

  int KEYWORD_values = 327;

  int KEYWORD_view = 328;

  int KEYWORD_with = 329;

  int KEYWORD_when = 330;

  int KEYWORD_where = 331;

  int KEYWORD_work = 332;

  int KEYWORD_year = 333;

  int KEYWORD_zone = 334;

  /**
   * From here the second group leaves the contiguous run and jumps to scattered ids up to 504. For
   * each of these fourteen names, the id plus 1000 is absent from the third group. For example,
   * 354 plus 1000 gives 1354, which lies unused between KEYWORD_catalog 1353 and KEYWORD_class
   * 1355. Likewise 360 plus 1000 gives 1360, which is free between 1359 and 1361.
   */
  int KEYWORD_char = 354;

  int KEYWORD_constraint = 360;

  int KEYWORD_decimal = 371;

  int KEYWORD_double = 382;

  int KEYWORD_float = 394;

  int KEYWORD_foreign = 395;

  int KEYWORD_identity = 402;

  int KEYWORD_integer = 411;

  int KEYWORD_key = 413;

  int KEYWORD_primary = 453;

  int KEYWORD_references = 463;

  int KEYWORD_smallint = 481;

  int KEYWORD_start = 490;

  int KEYWORD_varchar = 504;

  /**
   * The ids 505 to 508 again run contiguously after KEYWORD_varchar 504. Unlike the scattered ids
   * above, their partners 1505 to 1508 are taken by KEYWORD_variable to KEYWORD_virtual.
   */
  int KEYWORD_add = 505;

  int KEYWORD_column = 506;

  int KEYWORD_cascade = 507;

  int KEYWORD_restrict = 508;

  /**
   * The marker for the third group: its keyword ids run from 1336 to 1513, well above the second
   * group's highest id of 508 and below PSEUDO_HINT_KEYWORD.
   */
  int PSEUDO_UNUSEDKEYWORD = 1000;

  /**
   * The third group starts at 1336 rather than 1001 and has gaps. Besides the fourteen ids
   * mirrored from the second group, values such as 1339, 1352 and 1357 are also skipped. A new
   * keyword placed in a gap must not reuse any id already declared.
   */
  int KEYWORD_absolute = 1336;

  int KEYWORD_action = 1337;

  int KEYWORD_actor = 1338;

  int KEYWORD_after = 1340;

  int KEYWORD_alias = 1341;

  int KEYWORD_allocate = 1342;

  int KEYWORD_are = 1343;

  int KEYWORD_async = 1344;

  int KEYWORD_attributes = 1345;

  int KEYWORD_authorization = 1346;

  int KEYWORD_before = 1347;

  int KEYWORD_begin = 1348;

  int KEYWORD_bit = 1349;

  int KEYWORD_boolean = 1350;

  int KEYWORD_breadth = 1351;

  int KEYWORD_catalog = 1353;

  int KEYWORD_class = 1355;

  int KEYWORD_close = 1356;

  int KEYWORD_completion = 1358;

  int KEYWORD_connection = 1359;

  int KEYWORD_constraints = 1361;

  int KEYWORD_constructor = 1362;

  int KEYWORD_continue = 1363;

  int KEYWORD_current = 1364;

  int KEYWORD_current_path = 1365;

  int KEYWORD_cursor = 1366;

  int KEYWORD_cycle = 1367;

  int KEYWORD_data = 1368;

  int KEYWORD_deallocate = 1369;

  int KEYWORD_dec = 1370;

  int KEYWORD_deferrable = 1372;

  int KEYWORD_deferred = 1373;

  int KEYWORD_depth = 1374;

  int KEYWORD_describe = 1375;

  int KEYWORD_descriptor = 1376;

  int KEYWORD_designator = 1377;

  int KEYWORD_destroy = 1378;

  int KEYWORD_destructor = 1379;

  int KEYWORD_diagnostics = 1380;

  int KEYWORD_dictionary = 1381;

  int KEYWORD_each = 1383;

  int KEYWORD_element = 1384;

  int KEYWORD_end_exec = 1385;

  int KEYWORD_equals = 1386;

  int KEYWORD_exception = 1387;

  int KEYWORD_exec = 1388;

  int KEYWORD_execute = 1389;

  int KEYWORD_external = 1390;

  int KEYWORD_factor = 1391;

  int KEYWORD_fetch = 1392;

  int KEYWORD_first = 1393;

  int KEYWORD_found = 1396;

  int KEYWORD_function = 1397;

  int KEYWORD_general = 1398;

  int KEYWORD_get = 1399;

  int KEYWORD_go = 1400;

  int KEYWORD_goto = 1401;

  int KEYWORD_ignore = 1403;

  int KEYWORD_immediate = 1404;

  int KEYWORD_initially = 1405;

  int KEYWORD_inout = 1406;

  int KEYWORD_input = 1407;

  int KEYWORD_insensitive = 1408;

  int KEYWORD_instead = 1409;

  int KEYWORD_int = 1410;

  int KEYWORD_isolation = 1412;

  int KEYWORD_language = 1414;

  int KEYWORD_last = 1415;

  int KEYWORD_less = 1416;

  int KEYWORD_level = 1417;

  int KEYWORD_limit = 1418;

  int KEYWORD_list = 1419;

  int KEYWORD_modify = 1420;

  int KEYWORD_move = 1421;

  int KEYWORD_multiset = 1422;

  int KEYWORD_names = 1423;

  int KEYWORD_national = 1424;

  int KEYWORD_nchar = 1425;

  int KEYWORD_new = 1426;

  int KEYWORD_new_table = 1427;

  int KEYWORD_next = 1428;

  int KEYWORD_no = 1429;

  int KEYWORD_none = 1430;

  int KEYWORD_numeric = 1431;

  int KEYWORD_off = 1432;

  int KEYWORD_oid = 1433;

  int KEYWORD_old = 1434;

  int KEYWORD_old_table = 1435;

  int KEYWORD_only = 1436;

  int KEYWORD_open = 1437;

  int KEYWORD_operation = 1438;

  int KEYWORD_operator = 1439;

  int KEYWORD_operators = 1440;

  int KEYWORD_out = 1441;

  int KEYWORD_output = 1442;

  int KEYWORD_pad = 1443;

  int KEYWORD_parameters = 1444;

  int KEYWORD_path = 1445;

  int KEYWORD_pendant = 1446;

  int KEYWORD_postfix = 1447;

  int KEYWORD_precision = 1448;

  int KEYWORD_prefix = 1449;

  int KEYWORD_preorder = 1450;

  int KEYWORD_prepare = 1451;

  int KEYWORD_preserve = 1452;

  int KEYWORD_prior = 1454;

  int KEYWORD_private = 1455;

  int KEYWORD_privileges = 1456;

  int KEYWORD_procedure = 1457;

  int KEYWORD_protected = 1458;

  int KEYWORD_public = 1459;

  int KEYWORD_read = 1460;

  int KEYWORD_real = 1461;

  int KEYWORD_recursive = 1462;

  int KEYWORD_referencing = 1464;

  int KEYWORD_relative = 1465;

  int KEYWORD_representation = 1466;

  int KEYWORD_role = 1468;

  int KEYWORD_routine = 1469;

  int KEYWORD_row = 1470;

  int KEYWORD_rows = 1471;

  int KEYWORD_savepoint = 1472;

  int KEYWORD_scroll = 1473;

  int KEYWORD_search = 1474;

  int KEYWORD_section = 1475;

  int KEYWORD_sensitive = 1476;

  int KEYWORD_sequence = 1477;

  int KEYWORD_session = 1478;

  int KEYWORD_similar = 1479;

  int KEYWORD_size = 1480;

  int KEYWORD_space = 1482;

  int KEYWORD_specific = 1483;

  int KEYWORD_sql = 1484;

  int KEYWORD_sqlcode = 1485;

  int KEYWORD_sqlerror = 1486;

  int KEYWORD_sqlexception = 1487;

  int KEYWORD_sqlstate = 1488;

  int KEYWORD_sqlwarning = 1489;

  int KEYWORD_state = 1491;

  int KEYWORD_structure = 1492;

  int KEYWORD_symbol = 1493;

  int KEYWORD_template = 1494;

  int KEYWORD_term = 1495;

  int KEYWORD_test = 1496;

  int KEYWORD_than = 1497;

  int KEYWORD_there = 1498;

  int KEYWORD_transaction = 1499;

  int KEYWORD_trigger = 1500;

  int KEYWORD_type = 1501;

  int KEYWORD_under = 1502;

  int KEYWORD_usage = 1503;

  int KEYWORD_variable = 1505;

  int KEYWORD_variant = 1506;

  int KEYWORD_varying = 1507;

  int KEYWORD_virtual = 1508;

  int KEYWORD_visible = 1509;

  int KEYWORD_wait = 1510;

  int KEYWORD_whenever = 1511;

  int KEYWORD_without = 1512;

  int KEYWORD_write = 1513;

  /**
   * The marker for the last group: the hint keyword ids from 2001 to 2010 lie above it and are
   * contiguous.
   */
  int PSEUDO_HINT_KEYWORD = 2000;

  /**
   * The hint keywords have ids apart from both keyword groups, so a test for one of the ranges
   * above 200 or 1000 never matches a hint keyword.
   */
  int HINT_KEYWORD_sap = 2001;

  int HINT_KEYWORD_oracle = 2002;

  int HINT_KEYWORD_sapdb = 2003;

  int HINT_KEYWORD_sqlserver = 2004;

  int HINT_KEYWORD_db2_os390 = 2005;

  int HINT_KEYWORD_db2_as400 = 2006;

  int HINT_KEYWORD_db2_udb = 2007;

  int HINT_KEYWORD_bypassing = 2008;

  int HINT_KEYWORD_buffer = 2009;

  int HINT_KEYWORD_sybase = 2010;
}
