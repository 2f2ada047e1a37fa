/*
 * Holds the integer codes shared with DBSLAccess and the descriptor area: data types, token kinds,
 * statement kinds, null indicators, flag bits, lock modes, vendor ids and control commands. The
 * fields are static but not final, so the values seen at runtime are what remains after the static
 * initializer's DBSLAccess call.
 */
package com.sap.sql.jdbc.dbsl;

class DBSLIdentifiers {
    /**
     * Data type codes are not contiguous: no field uses 5.
     */
    static int DBSL_DATA_DECIMAL                   = 0;
    static int DBSL_DATA_FLOAT                     = 1;
    static int DBSL_DATA_INTEGER_1                 = 2;
    static int DBSL_DATA_INTEGER_2                 = 3;
    static int DBSL_DATA_INTEGER_4                 = 4;
    static int DBSL_DATA_NUMC                      = 6;
    static int DBSL_DATA_CLOB                      = 7;
    static int DBSL_DATA_BLOB                      = 8;
    static int DBSL_DATA_VARCHAR                   = 9;
    static int DBSL_DATA_VARRAW                    = 10;
    static int DBSL_DATA_SHORT_CHAR                = 11;
    static int DBSL_DATA_LONG_CHAR                 = 12;
    static int DBSL_DATA_SHORT_RAW                 = 13;
    static int DBSL_DATA_LONG_RAW                  = 14;
    static int DBSL_DATA_DECFLOAT_RAW              = 15;
    static int DBSL_DATA_DECFLOAT_RAW_SCALE        = 16;
    static int DBSL_DATA_DECFLOAT_DEC              = 17;

    static int DBSL_TEXT                           = 0;
    static int DBSL_IDENTIFIER                     = 1;
    static int DBSL_MARKER                         = 2;
    static int DBSL_TABNAME_TOKEN                  = 3;

    static int DBSL_INSERT                         = 0;
    static int DBSL_DELETE                         = 1;
    static int DBSL_UPDATE                         = 2;
    static int DBSL_SELECT                         = 3;
    static int DBSL_OTHERS                         = 11;

    /**
     * Indicator values held in the descriptor area's indicator arrays: 0 for a present value, -1
     * for null.
     */
    static short DBSL_NO_NULL_VALUE                = 0;
    static short DBSL_NULL_VALUE                   = -1;

    /**
     * Distinct powers of two, so they can be OR-ed into one flag word without overlap.
     */
    static int DBSL_FLAG_MULTI                     = 8;
    static int DBSL_FLAG_FUPD                      = 16;
    static int DBSL_FLAG_DESCRIBE                  = 64;

    /**
     * Has the same value as DBSL_FLAG_MULTI; the descriptor area only sets the three flags above.
     */
    static int DBSL_FLAG_LOB_PIECEWISE             = 8;

    static boolean DBSL_NULL_ALLOWED                   = true;
    static boolean DBSL_NULL_NOT_ALLOWED               = false;

    /**
     * DBSL_LOCK_DEF is the starting lock value of every descriptor area.
     */
    static int DBSL_LOCK_DEF                       = 0;
    static int DBSL_LOCK_RC                        = 2;

    static int DBSL_VENDOR_SAP                     = 0;
    static int DBSL_VENDOR_ADABAS                  = 1;
    static int DBSL_VENDOR_AS400                   = 2;
    static int DBSL_VENDOR_DB2                     = 3;
    static int DBSL_VENDOR_INFORMIX                = 4;
    static int DBSL_VENDOR_ORACLE                  = 5;
    static int DBSL_VENDOR_SYBASE                  = 6;
    static int DBSL_VENDOR_DB6                     = 7;
    static int DBSL_VENDOR_SQLDB                   = 8;
    static int DBSL_VENDOR_MSSQLNT                 = 9;
    static int DBSL_VENDOR_MYSQL                   = 10;
    
    /**
     * Command numbers passed to DBSLAccess.get_control_info; DBSLPortingServices uses DBNAME_GET
     * and DBHOST_NAME_GET.
     */
    static int DBSL_CMD_DBNAME_GET                 = 7;
    static int DBSL_CMD_LOCKING_GET                = 8;
    static int DBSL_CMD_LOCKING_SET                = 9;
    static int DBSL_CMD_USERID_GET                 = 11;
    static int DBSL_CMD_VENDOR_ID_GET              = 12;
    static int DBSL_CMD_VENDOR_NAME_GET            = 13;
    static int DBSL_CMD_VERSION_GET                = 14;
    static int DBSL_CMD_DBHOST_NAME_GET            = 21;
    static int DBSL_CMD_OWNERID_GET                = 22;
    static int DBSL_CMD_DBVERSION_GET              = 24;
    
    static {
        // Runs once when the class is first initialized; Java runs static initializers in textual
        // order, so every field above already holds its listed value when this call starts.
        DBSLAccess.set_identifiers();    
    }
}
