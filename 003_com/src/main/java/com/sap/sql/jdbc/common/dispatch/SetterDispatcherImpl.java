package com.sap.sql.jdbc.common.dispatch;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.ApproximateNumericHelper;
import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.check.ValueCheckerIssue;
import com.sap.sql.jdbc.common.CommonManagedLob;
import com.sap.sql.jdbc.common.UTCCalendar;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.types.CommonTypes;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Checks host variable values and passes them to a {@link HostvariableSetter}
 * for one parameter of a prepared statement.<p>
 */
public class SetterDispatcherImpl implements SetterDispatcher {

	/**
	 * Trace location used only for the argument errors raised by the isValid checks.
	 */
	private static final Location TRACE = Location.getLocation(SetterDispatcherImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
    private final PreparedStatement wrappedPrepStmt;
    
    private final HostVarDescriptor descriptor;
    
    private final HostvariableSetter setter;
    
    private final Connection commonConnection;  
    
    /**
     * Created lazily on the first non-null timestamp and reused for every later one.
     */
    private Calendar utcCalendar = null;
    
    /**
     * Shared by the date and time checks; setTime overwrites its state on each call, so one
     * instance per dispatcher is not safe to use from several threads.
     */
    private Calendar localCalendar;

    /**
     * Creates a setter for serving setObject.
     * 
     * @param connection           connection
     * @param preparedStatement    prepared statement to be wrapped
     * @param aDescriptor          descriptor of the host variable
     * @param aSetter              setter the values are passed to
     */
    public SetterDispatcherImpl(Connection connection, PreparedStatement preparedStatement, HostVarDescriptor aDescriptor, HostvariableSetter aSetter) {
        commonConnection = connection;
        wrappedPrepStmt  = preparedStatement;
        descriptor       = aDescriptor;
        setter           = aSetter;
    }
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a BigDecimal hostvariable to the Kernel.<p>
     */
    public final void setBigDecimal(BigDecimal x) throws SQLException, ValueCheckerException
    {
        if (x == null)
            setNull();
        else
            setter.setBigDecimal(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a Blob-Object to the Database.<p>
     */
    public final void setBlob(Blob blob) throws SQLException, ValueCheckerException
    {
	    // A null blob skips all checks and goes to the setter unchanged.
	    if (null != blob) {
            if (!(blob instanceof CommonManagedLob)) {
                // Only lobs created by this layer are accepted; any other Blob implementation is
                // rejected before its length is read.
                throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1151", ValueCheckerIssue.NO_OPEN_SQL_LOB, blob.getClass().getName());
            }
		
            long length = blob.length();
            // Lengths above Integer.MAX_VALUE (2147483647) are refused, so a length of 2147483648
            // fails here.
            if (length > 2147483647L) {
                throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1113", ValueCheckerIssue.TOO_LONG,
                        CommonTypes.getJdbcTypeName(this.descriptor.getJdbcType()),
                        "BLOB",
                        Long.valueOf(length));
            }
		
            CommonManagedLob commonBlob = (CommonManagedLob) blob;
            // Checks that the lob can be used with this dispatcher's connection before it is
            // bound.
            commonBlob.assertAccessible(this.commonConnection);
	    }

        // Runs for null as well, so the setter receives the null blob rather than setNull being
        // called.
        setter.setBlob(wrappedPrepStmt, descriptor, blob);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a boolean hostvariable to the Kernel.<p>
     */
    public final void setBoolean(boolean x) throws SQLException, ValueCheckerException
    {
        setter.setBoolean(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a byte hostvariable to the Kernel.<p>
     */
    public final void setByte(byte x) throws SQLException, ValueCheckerException
    {
        setter.setByte(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Sends a copy of the given bytes to the Kernel.
     */
    public final void setBytes(byte[] x) throws SQLException, ValueCheckerException
    {
        if (x == null)
            setNull();
        else
            setter.setBytes(wrappedPrepStmt, descriptor, x.clone());
    }

    
    public final void setBinaryStream(InputStream x, int length) throws SQLException, ValueCheckerException, IOException
    {
        if (x == null)
            setNull();
        else if (length < 0) {
            throw AbstractHostvariableSetter.createStetterException("negative_length_parameter", ValueCheckerIssue.ILLEGAL_ARGUMENT, length);
        }
        else
            setter.setBinaryStream(wrappedPrepStmt, descriptor, x, length);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a Clob-Object to the Database.<p>
     */
    public final void setClob(Clob clob) throws SQLException, ValueCheckerException
    {
	    if (null != clob){
            // Same rules as setBlob: managed lob only, length at most Integer.MAX_VALUE,
            // accessible from this connection.
            if (clob instanceof CommonManagedLob) {
                long length = clob.length();
                if (length > 2147483647L) {
                    throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1113", ValueCheckerIssue.TOO_LONG,
                    		CommonTypes.getJdbcTypeName(this.descriptor.getJdbcType()),
                    		"CLOB",
                    		Long.valueOf(length));
		        }
		
                CommonManagedLob commonClob = (CommonManagedLob) clob;
                commonClob.assertAccessible(this.commonConnection);
            } else {
                throw AbstractHostvariableSetter.createStetterException("com.sap.sql_0016", 
                			 ValueCheckerIssue.NO_OPEN_SQL_LOB,
                         			 "clob", "CommonManagedLob", clob.getClass().getName());
            }
	    }

        // Like setBlob, a null clob reaches the setter directly.
        setter.setClob(wrappedPrepStmt, descriptor, clob);
    }
    
    
    public final void setCharacterStream(Reader x, int length) throws SQLException, ValueCheckerException, IOException
    {
        if (x == null) {
            setNull();
        }
        else if (length < 0) {
            throw AbstractHostvariableSetter.createStetterException("negative_length_parameter", ValueCheckerIssue.ILLEGAL_ARGUMENT, length);
        }
        else {
            setter.setCharacterStream(wrappedPrepStmt, descriptor, x, length);
        }
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a Date hostvariable to the kernel. The date must not carry
     * a time of day.<p>
     */
    public final void setDate(Date x) throws SQLException, ValueCheckerException
    {
    
        if (x == null) {
            setNull();
        }
        else {
            // The date must be midnight in the local default time zone, otherwise it is rejected
            // as not normalized.
            if(!isValid(x)) {
                // The full timestamp text is used in the message so that the offending time of day
                // is visible.
                String sqlString = new Timestamp(x.getTime()).toString();
                throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1124", ValueCheckerIssue.NOT_NORMALIZED, x.getClass().getName(), sqlString);
            }
            setter.setDate(wrappedPrepStmt, descriptor, x);
        }
    }


    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a double hostvariable to the Kernel.<p>
     */
    public final void setDouble(double x) throws SQLException, ValueCheckerException
    {
        //Double.infinity and NaN are not supported
        if (Double.isInfinite(x) || Double.isNaN(x)) {
            // Infinity and NaN are rejected before the range check.
            throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1131", ValueCheckerIssue.ILLEGAL_ARGUMENT, Double.toString(x),
                                                                       Double.toString(ApproximateNumericHelper.getMinimumPositiveDOUBLEValue()),
                                                                       Double.toString(ApproximateNumericHelper.getMaximumPositiveDOUBLEValue()));
        }
        // Finite values outside the range allowed for DOUBLE are rejected; the message includes
        // the minimum and maximum positive values.
        if(!ApproximateNumericHelper.isValidDOUBLEValue(x)){
            throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1133", ValueCheckerIssue.OUT_OF_NUMERIC_RANGE, Double.toString(x),
                                                                       Double.toString(ApproximateNumericHelper.getMinimumPositiveDOUBLEValue()),
                                                                       Double.toString(ApproximateNumericHelper.getMaximumPositiveDOUBLEValue()));
        }
        
        setter.setDouble(wrappedPrepStmt, descriptor, x);
    }


    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a float hostvariable to the Kernel.<p>
     */
    public final void setFloat(float x) throws SQLException, ValueCheckerException
    {
        // Float.infinity and NaN are not supported
        if (Float.isInfinite(x) || Float.isNaN(x)) {
            throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1130", ValueCheckerIssue.ILLEGAL_ARGUMENT, Float.toString(x));
        }
        // Same range check as setDouble, but against the REAL limits.
        if(!ApproximateNumericHelper.isValidREALValue(x)){
            throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1132", ValueCheckerIssue.OUT_OF_NUMERIC_RANGE, Float.toString(x),
                                                                       Float.toString(ApproximateNumericHelper.getMinimumPositiveREALValue()),
                                                                       Float.toString(ApproximateNumericHelper.getMaximumPositiveREALValue()));
        }
        
        setter.setFloat(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends an integer hostvariable to the Kernel.<p>
     */
    public final void setInt(int x) throws SQLException, ValueCheckerException
    {
    
        setter.setInt(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a long integer hostvariable to the Kernel.<p>
     */
    public final void setLong(long x) throws SQLException, ValueCheckerException
    {
    
        setter.setLong(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a small integer hostvariable to the Kernel.<p>
     */
    public final void setShort(short x) throws SQLException, ValueCheckerException
    {
    
        setter.setShort(wrappedPrepStmt, descriptor, x);
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a String hostvariable to the Kernel.<p>
     */
    public final void setString(String x) throws SQLException, ValueCheckerException
    {
        if (x == null) {
        	setNull();
        } else {
        	setter.setString(wrappedPrepStmt, descriptor, x);
        }
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a Time hostvariable to the kernel. The time must lie on
     * January 1st, 1970.<p>
     */
    public final void setTime(Time x) throws SQLException, ValueCheckerException
    {
    
        if (x == null) {
            setNull();
        }
        else {
            // The time must fall on day 1 of 1970 in the local time zone; any other date part is
            // rejected.
            if (!isValid(x)) {
                String sqlString = new Timestamp(x.getTime()).toString();
                throw AbstractHostvariableSetter.createStetterException("com.sap.sql.jdbc.common_1125", ValueCheckerIssue.NOT_NORMALIZED, x.getClass().getName(), sqlString);
            }
            setter.setTime(wrappedPrepStmt, descriptor, x);
        }
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a Timestamp hostvariable to the Kernel, using a UTC calendar.<p>
     */
    public final void setTimestamp(Timestamp x) throws SQLException, ValueCheckerException
    {
        if (x == null) {
            setNull();
        }
        else {
            // UTC calendar is used so the timestamp is converted independently of the local
            // default time zone.
            if (utcCalendar == null)
                utcCalendar = UTCCalendar.getInstance();
            setter.setTimestamp(wrappedPrepStmt, descriptor, x, utcCalendar);
        }
    }
    
    
    /**
     * Implements the interface {@link SetterDispatcher}.<p>
     * Sends a NULL hostvariable to the Kernel.<p>
     */
    public final void setNull() throws SQLException, ValueCheckerException {
        setter.setNull(wrappedPrepStmt, descriptor);
    }
    
    
    /**
     * The setter chooses the typed method from the runtime type of x and calls back into this
     * dispatcher, so the null handling and checks above still apply.
     */
    public final void setObject(Object x) throws SQLException, ValueCheckerException
    {
        setter.dispatchSetObject(this, x);
    }
    
    
    /**
     * A date is valid only when hour, minute, second and millisecond are all 0 in the given
     * calendar's zone.
     */
    private static boolean isValid(Date date, Calendar calendar) throws IllegalArgumentException {
    	
    	if (date == null)
            throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]{"date"});
            
        // Overwrites the calendar's previous state; callers pass the shared localCalendar.
        calendar.setTime(date);
        
        return (calendar.get(Calendar.HOUR_OF_DAY) == 0)
            && (calendar.get(Calendar.MINUTE) == 0)
            && (calendar.get(Calendar.SECOND) == 0)
            && (calendar.get(Calendar.MILLISECOND) == 0);
    }
    
    /**
     * Created lazily, with the default time zone and locale.
     */
    private boolean isValid(Date date) throws IllegalArgumentException {
    	if (localCalendar == null)
            localCalendar = Calendar.getInstance();
        return isValid(date, localCalendar);
    }
    
    private boolean isValid(Time time) throws IllegalArgumentException {
    	if (localCalendar == null)
            localCalendar = Calendar.getInstance();
        return isValid(time, localCalendar);
    }
    
    private static boolean isValid(Time time, Calendar calendar) throws IllegalArgumentException {
    
        if (time == null)
            throw new SAPIllegalArgumentException(TRACE, "com.sap.exception.standard_0001", new Object[]{"time"});

        calendar.setTime(time);
        
        // True only for January 1, 1970 in the calendar's zone; the time of day is not checked.
        return (1970 == calendar.get(Calendar.YEAR)
            && 1 == calendar.get(Calendar.DAY_OF_YEAR));
    }
    
}
