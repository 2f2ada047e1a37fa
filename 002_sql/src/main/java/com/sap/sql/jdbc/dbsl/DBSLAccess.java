package com.sap.sql.jdbc.dbsl;

import java.sql.SQLException;

/**
 * This class defines the native interfaces to the DBSL library.
 * All methods are implemented in native code which calls the
 * DBSL C library.
 * */
class DBSLAccess {

    /**
     * The class name of this class.
     * */
    final static String NAME       = "DBSLAccess";

    /**
     * The major version of the access driver.
     * */
    final static int    MAJOR_VERSION       = 7;

    /**
     * The minor version of the access driver.
     * */
    final static int    MINOR_VERSION       = 1;

    /**
     * The strings containing the major and minor version.
     * */
    final static String VERSION
        = MAJOR_VERSION + "." + MINOR_VERSION;

    /**
     * The number that identifies the version of the DBSL layer
     * supported by <code>DBSLAccess</code>.
     * */
    final static int    DBSL_ACCESS_VERSION = 20051700;

    /**
     * This method connects to a given database.
     * 
     * The argument <code>conDA</code> points to a structure containing
     * the parameters for the connection.
     * 
     * On output the argument <code>conDA</code> contains the connection ID.
     * 
     * @param conDA descriptor area for connection
     * 
     * @throws SQLException if failure during connection
     * */
    native static void connect(
        ConnectionDescriptorArea conDA) throws SQLException;

    /**
     * This method disconnects from a given database.
     * 
     * The argument <code>conDA</code> points to a structure containing
     * the parameters for the disconnect.
     * 
     * @param conDA descriptor area for connection
     * 
     * @throws SQLException if failure during disconnection
     * */
    native static void disconnect(
        ConnectionDescriptorArea conDA) throws SQLException;

    /**
     * This method commits the work for a given database.
     * 
     * @param conDA descriptor area for connection
     * @param wSync if set to <code>true</code> the commit call will return
     * only when all data has been transferred to stable storage
     * @param wPermanent if set to <code>true</code> the connection cannot
     * be further used, the C library will release ALL DBSL internal
     * resources related to this connection
     * 
     * @throws SQLException if failure during commit
     * */
    native static void commit(
        ConnectionDescriptorArea conDA,
        boolean wSync, boolean wPermanent) throws SQLException;

    /**
     * This method rolls back the work for a given database.
     *
     * @param conDA descriptor area for connection
     * @param wPermanent if set to <code>true</code> the connection cannot
     * be further used, the C library will release ALL DBSL internal
     * resources related to this connection
     * 
     * @throws SQLException if failure during rollback
     * */
    native static void rollback(
        ConnectionDescriptorArea conDA,
        boolean wPermanent) throws SQLException;

    /**
     * This method executes <code>sql</code> statements such as
     * <code>create table, alter table, grant, revoke</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * 
     * @throws SQLException if failure during execution
     * */
    native static void execute(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA) throws SQLException;

    /**
     * Parse the Open SQL statement and adapt it to the underlying
     * RDBMS.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param status if 0 then the statement was successfully parsed,
     * otherwise some kind of error
     * @param statement the RDBMS-specific SQL statement string
     * 
     * @throws SQLException if failure during parsing
     * */
    native static void prepare(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA, int status,
        DBSLDescriptorArea statement) throws SQLException;

    /**
     * This method executes <code>insert, update, cursor</code> and
     * <code>delete</code> statements.
     * 
     * @param conDA the descriptor area for the connection
     * @param stmtDA descriptor area for Open SQL statement
     * @param status in case of error specifies position
     * of error in statement string
     * @param datadesc descriptor for host variables
     * 
     * @throws SQLException if failure during modify
     * */
    native static void modify(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA, int status,
        DBSLDescriptorArea datadesc) throws SQLException;

    /**
     * First part of a modifying statement that is executed in
     * several steps: prepares the statement and its input
     * parameters. It is followed by <code>exe_modify</code>
     * and <code>end_modify</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param status 0 if statement was successfully parsed.<br />
     * Someother code if there was an error.
     * @param statement the RDBMS-specific SQL statement
     * 
     * @throws SQLException if failure during <code>beg_modify</code>
     * */
    native static void beg_modify(
            ConnectionDescriptorArea conDA,
            DBSLStmtDescriptor stmtDA, int status,
            DBSLDescriptorArea statement) throws SQLException;

    /**
     * Executes the statement prepared by <code>beg_modify</code>
     * against the database.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param status 0 if statement was successfully parsed.<br />
     * Someother code if there was an error.
     * @param datadesc descriptor for host variables
     * 
     * @throws SQLException if failure during <code>exe_modify</code>
     * */
    native static void exe_modify(
            ConnectionDescriptorArea conDA, DBSLStmtDescriptor stmtDA,
            int status, DBSLDescriptorArea datadesc) throws SQLException;

    /**
     * <code>end_modify</code> finishes the statement started by
     * <code>beg_modify</code> and releases the resources
     * associated with it.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param status 0 if statement was successful.<br />
     * Someother code if error.
     * @param datadesc a descriptor for host-variables
     * 
     * @throws SQLException if failure during <code>end_modify</code>
     * */
    native static void end_modify(
            ConnectionDescriptorArea conDA, DBSLStmtDescriptor stmtDA,
            int status, DBSLDescriptorArea datadesc)
        throws SQLException;

    /**
     * This method executes <code>sql select</code> statements.
     * The result is returned in the
     * table area descriptor <code>resdesc</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param resdesc descriptor for result values (out)
     * 
     * @throws SQLException if failure during <code>read</code>
     * */
    native static void read(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA,
        DBSLDescriptorArea resdesc) throws SQLException;

    /**
     * <code>beg_read</code> is the first part of a query that is
     * executed in several steps: it prepares and opens the cursor.
     * It is followed by <code>exe_read</code> and
     * <code>end_read</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param resdesc descriptor for result values (out)
     * 
     * @throws SQLException if failure during <code>beg_read</code>
     * */
    native static void beg_read(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA,
        DBSLDescriptorArea resdesc) throws SQLException;

    /**
     * <code>exe_read</code> fetches result data of the query
     * started by <code>beg_read</code> into <code>resdesc</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param resdesc descriptor for result values (out)
     * 
     * @return <code>true</code> if more data is available
     * 
     * @throws SQLException if failure during <code>exe_read</code>
     * */
    native static boolean exe_read(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA,
        DBSLDescriptorArea resdesc) throws SQLException;

    /**
     * <code>end_read</code> closes the cursor of the query started
     * by <code>beg_read</code> and releases the resources associated
     * with it.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param resdesc descriptor for result values (out)
     * 
     * @throws SQLException if failure during <code>end_read</code>
     */
    native static void end_read(
        ConnectionDescriptorArea conDA,
        DBSLStmtDescriptor stmtDA,
        DBSLDescriptorArea resdesc) throws SQLException;

    /**
     * Gets the length of the LOB value in a particular LOB field.
     * 
     * @param conDA descriptor area for connection
     * @param resultSetDesc descriptor area for result
     *   values. Used to get LOB data.
     * @param result_index used to designate which LOB
     *   datafield is to be used.
     * 
     * @throws SQLException if failure during <code>lob_length</code>
     */
    native static void lob_length(
            ConnectionDescriptorArea conDA,
            DBSLDescriptorArea resultSetDesc, short result_index)
        throws SQLException;

    /**
     * Gets a piece of the LOB value in a particular LOB field.
     * 
     * @param conDA descriptor area for connection
     * @param resultSetDesc descriptor area for result
     *   values. Used to get LOB data.
     * @param result_index used to designate which LOB
     *   datafield is to be used.
     * 
     * @throws SQLException if failure during <code>lob_get_piece</code>
     */
    native static void lob_get_piece(
            ConnectionDescriptorArea conDA,
            DBSLDescriptorArea resultSetDesc, short result_index)
        throws SQLException;

    /**
     * Puts a piece of a LOB value into a particular LOB field.
     * 
     * @param conDA descriptor area for connection
     * @param resultSetDesc descriptor area for result
     *   values. Used to get LOB data.
     * @param result_index used to designate which LOB
     *   datafield is to be used.
     * 
     * @throws SQLException if failure during <code>lob_put_piece</code>
     */
    native static void lob_put_piece(
            ConnectionDescriptorArea conDA,
            DBSLDescriptorArea resultSetDesc, short result_index)
        throws SQLException;

   /**
     * Starts describing the result columns of a statement.
     * It is followed by <code>exe_describe</code> and
     * <code>end_describe</code>.
     * 
     * @param conDA descriptor area for connection
     * @param stmtDA descriptor for Open SQL statement
     * @param resdesc descriptor area for result values
     * 
     * @throws SQLException if failure during <code>beg_describe</code>
     */
    native static void beg_describe(
            ConnectionDescriptorArea conDA,
            DBSLStmtDescriptor stmtDA, DBSLDescriptorArea resdesc)
        throws SQLException;

    /**
     * Returns the column description for the column with the
     * given index.
     * 
     * @param conDA descriptor area for connection
     * @param resdesc descriptor area for result values
     * @param index number of the column (0 for first one)
     * @param desc description depending on column kind
     *
     * @throws SQLException if failure during <code>exe_describe</code>
     */
    native static void exe_describe(
            ConnectionDescriptorArea conDA,
            DBSLDescriptorArea resdesc, short index,
            DBSLColumnDescriptor desc) throws SQLException;

    /**
     * Finishes describing and releases the resources associated
     * with it.
     * 
     * @param conDA descriptor area for connection
     * @param resdesc descriptor area for result values
     * 
     * @throws SQLException if failure during <code>end_describe</code>
     */
    native static void end_describe(
            ConnectionDescriptorArea conDA,
            DBSLDescriptorArea resdesc) throws SQLException;

    /**
     * Gets control information for connection. 
     * 
     * @param conDA descriptor area for connection
     * @param command command identifier, see the
     *   descriptions for the DBSL_CMD_... commands.
     * 
     * @throws SQLException if control information not available
     * */
    native static String get_control_info(
            ConnectionDescriptorArea conDA, int command)
        throws SQLException;

    /**
     * Sets control information for connection. 
     * 
     * @param conDA descriptor area for connection
     * @param command command identifier, see the
     *   descriptions for the DBSL_CMD_... commands.
     * @param value value to be set
     * 
     * @throws SQLException if control information cannot be set
     * */
    native static void set_control_info(
            ConnectionDescriptorArea conDA,
            int command, String value) throws SQLException;

    /**
     * Dynamically sets the identifier constants used by the driver.
     * */
    native static void set_identifiers();

    /**
     * Gets maximum length of a given column type.
     * */
    native static long get_type_length(int coltype);

    /**
     * Gets kernel version.
     * */
    native static int get_kernel_version();

} // class DBSLAccess
