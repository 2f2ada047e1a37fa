package com.sap.sql.tree;

public interface SQLStatement extends Visitable
{
   /**
    * Each statement type is a distinct power of two, so types can be OR'ed into one int mask and
    * tested with a bitwise AND. A new type must take the next free bit (8192), not the next
    * integer. UNKNOWN is 1, not 0, so an empty mask matches no type.
    */
   final int UNKNOWN = 1;
   final int SELECT = 2;
   final int INSERT = 4;
   final int UPDATE = 8;
   final int DELETE = 16;
   final int SELECT_FOR_UPDATE = 32;
   final int COMMIT = 64;
   final int ROLLBACK = 128;
   final int CREATE_VIEW = 256;
   final int TABLE_DEFINITION = 512;
   final int DROP_TABLE = 1024;
   final int DROP_VIEW = 2048;
   final int ALTER_TABLE = 4096;

    /** Dumps the SQL string of the statement. 
    * @param vendorID Vendor ID for which the string has to be dumped.
    * @return String SQL string of the statement
    * see {@link #VENDOR_UNKNOWN} {@link #VENDOR_DB2_UDB} {@link #VENDOR_DB2_UDB_AS400} 
    * {@link #VENDOR_DB2_UDB_OS390}  {@link #VENDOR_INFORMIX}  {@link #VENDOR_MS_SQL_SERVER}
    * {@link #VENDOR_MYSQL} {@link #VENDOR_SAPDB} {@link #VENDOR_JAVADB} {@link #VENDOR_HDB}
    * {@link #VENDOR_SYBASE}
    */
	public abstract String toSqlString(int vendorID);

    /**
     * Vendor IDs are plain ordinals, not bit flags, and are not in declaration order (ORACLE is 5,
     * MYSQL is 7). Keep existing values unchanged, since callers pass them as raw ints.
     */
    int VENDOR_UNKNOWN=-1;
    int VENDOR_DB2_UDB=0;
    int VENDOR_DB2_UDB_AS400=1;
    int VENDOR_DB2_UDB_OS390=2;
    int VENDOR_INFORMIX=3;
    int VENDOR_MS_SQL_SERVER=4;
    int VENDOR_MYSQL=7;
    int VENDOR_ORACLE=5;
    int VENDOR_SAPDB=6;
	int VENDOR_JAVADB=8;
	int VENDOR_SYBASE=10;

    /**
     * HDB takes 9, between JAVADB (8) and SYBASE (10). OPENSQL sits apart at 99, outside the 0..10
     * range of the others.
     */
    int VENDOR_HDB=9;
    int VENDOR_OPENSQL=99;

	public Object getBufferStatementInfo();

	/**
	 * Tells whether the client buffer is bypassed using a hint.
	 * @return <code>true</code> for bypassing client buffer, <code>false</code> for not
	 */
	public boolean getHintBypassingBuffer();
        
    /**
     * returns statementType to identify what operation this statement performs.
     * @return SELECT if it is SELECT statement
     * UNKNOWN if it can not be identified.
     */
    public int getStatementType();

    /**
     * This is the readable counterpart to getStatementType and should name the same operation.
     */
    public String getStatementTypeName();

    /**
     * to get parameters
     * @return HostVarDescriptor[]
     * @deprecated
     */
    @Deprecated
    public HostVarDescriptor [] getHostVariablesList();

    /**
     * Sets the descriptions of the host variables, indexed by position minus one.
     */
    public void setHostVariablesList(HostVarDescriptor[] hostVariablesList);
}
