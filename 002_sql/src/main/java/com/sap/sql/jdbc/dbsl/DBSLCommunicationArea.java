package com.sap.sql.jdbc.dbsl;

/**
 * This class represents the SQL communication area.
 * */
public class DBSLCommunicationArea {

    /**
     * Since we only process one statement at a time the use of a static
     * object is ok (same as in DBSL).
     * */
    static DBSLCommunicationArea instance = new DBSLCommunicationArea();

    /**
     * The fields are package-private with no setters, so they are written from native code after
     * each DBSL call and only read through the static getters.
     */
    long dbcode;

    long dbcount;

    int errclass;

    String msgtext;

    /**
     * Private so the single static instance is the only one; all state is read through the static
     * getters.
     */
    private DBSLCommunicationArea() {
        // make the constructor private
    }

    /**
     * @return Returns the dbcode.
     */
    public static long getDbCode() {
        return instance.dbcode;
    }
    
    /**
     * @return Returns the dbcount.
     */
    public static int getDbCount() {
        // dbcount is held as a long but narrowed to int here, so counts above Integer.MAX_VALUE
        // wrap around.
        return (int)instance.dbcount;
    }
    
    /**
     * @return Returns the errclass.
     */
    public static int getErrClass() {
        return instance.errclass;
    }
    
    /**
     * @return Returns the msgtext.
     */
    public static String getMsgText() {
        return instance.msgtext;
    }
}
