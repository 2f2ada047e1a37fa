/*
 * Checks each host variable value and then hands it to a HostvariableSetter, which writes it into
 * the wrapped PreparedStatement as described by the HostVarDescriptor. Null streams, byte arrays,
 * strings, decimals, dates, times and timestamps are turned into setNull calls, while null LOBs
 * and null objects reach the setter unchanged. Rejected values include negative stream lengths,
 * NaN or infinite floating values, approximate numerics outside the REAL or DOUBLE range, dates
 * with a time part, times with a date part, and LOBs that are foreign, too long or not accessible
 * from the connection. Two calendars are created on first use and reused by later calls on the
 * same instance.
 */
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
 * Checks host variable values and dispatches them to a <code>HostvariableSetter</code>.
 */
public class SetterDispatcherImpl
        implements SetterDispatcher
{
    private static final Location TRACE = Location.getLocation( SetterDispatcherImpl.class.getName(),
            "opensqlkernel",
            "BC-JAS-PER-SQL" );

    /**
     * The constructor sets these once, and every setter call passes the statement and descriptor
     * to the setter unchanged.
     */
    private final PreparedStatement wrappedPrepStmt;
    private final HostVarDescriptor descriptor;
    private final HostvariableSetter setter;

    // Needed for JDBC, which handles this connection. It is used for OpenSQL LOBs to check,
    // whether it is authorized to handle this LOB instance.
    private final Connection commonConnection;

    // Created lazily and reused for all timestamp values of this dispatcher.
    private Calendar utcCalendar = null;

    // Created lazily and reused for all date and time checks of this dispatcher.
    private Calendar localCalendar;

    /**
     * Only stores the references and checks none of them, so a null argument shows up only when a
     * setter method first uses it.
     */
    public SetterDispatcherImpl( Connection connection, PreparedStatement preparedStatement, 
            HostVarDescriptor aDescriptor, HostvariableSetter aSetter )
    {
        commonConnection = connection;
        wrappedPrepStmt = preparedStatement;
        descriptor = aDescriptor;
        setter = aSetter;
    }

    public final void setBigDecimal( BigDecimal x )
            throws SQLException, ValueCheckerException
    {
        if( x == null )
            setNull();
        else
            setter.setBigDecimal( wrappedPrepStmt, descriptor, x );
    }

    /**
     * The null check comes before the length check, so a null stream with length -1 becomes
     * setNull instead of an error.
     */
    public final void setBinaryStream( InputStream x, int length )
            throws SQLException, ValueCheckerException, IOException
    {
        if( x == null )
            setNull();
        else if( length < 0 )
            throw AbstractHostvariableSetter.createStetterException( "negative_length_parameter",
                    ValueCheckerIssue.ILLEGAL_ARGUMENT, length );
        else
            setter.setBinaryStream( wrappedPrepStmt, descriptor, x, length );
    }

    public final void setBlob( Blob blob ) throws SQLException, ValueCheckerException
    {
        if( null != blob )
        {
            // Only CommonManagedLob instances are accepted, because assertAccessible, which checks
            // the LOB against this dispatcher's connection, exists only on that type.
            if( !(blob instanceof CommonManagedLob) )
                throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1151",
                        ValueCheckerIssue.NO_OPEN_SQL_LOB, blob.getClass().getName() );

            long length = blob.length();
            // A LOB of 2147483648 bytes is one past Integer.MAX_VALUE and is rejected as TOO_LONG.
            // The message names the descriptor's JDBC type and the LOB kind.
            if(length > Integer.MAX_VALUE ) {
                throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1113",
                        ValueCheckerIssue.TOO_LONG, CommonTypes.getJdbcTypeName(descriptor.getJdbcType()), "BLOB", length );
            }

            CommonManagedLob commonBlob = (CommonManagedLob) blob;
            commonBlob.assertAccessible( commonConnection );
        }
        
        // Unlike most reference setters here, a null Blob goes straight to the setter instead of
        // to setNull.
        setter.setBlob( wrappedPrepStmt, descriptor, blob );
    }

    public final void setBoolean( boolean x ) throws SQLException, ValueCheckerException
    {
        setter.setBoolean( wrappedPrepStmt, descriptor, x );
    }

    public final void setByte( byte x ) throws SQLException, ValueCheckerException
    {
        setter.setByte( wrappedPrepStmt, descriptor, x );
    }

    public final void setBytes( byte[] x ) throws SQLException, ValueCheckerException
    {
        // Passes a copy of the array, so changes the caller makes to x after this call cannot
        // reach the value given to the setter.
        if( x == null )
            setNull();
        else
            setter.setBytes( wrappedPrepStmt, descriptor, x.clone() );
    }

    public final void setCharacterStream( Reader x, int length )
            throws SQLException, ValueCheckerException, IOException
    {
        if( x == null )
            setNull();
        else if( length < 0 )
            throw AbstractHostvariableSetter.createStetterException( "negative_length_parameter",
                    ValueCheckerIssue.ILLEGAL_ARGUMENT, length );
        else
            setter.setCharacterStream( wrappedPrepStmt, descriptor, x, length );
    }

    public final void setClob( Clob clob ) throws SQLException, ValueCheckerException
    {
        if( null != clob )
        {
            // Same order as setBlob: type check, then the length limit, then the access check
            // against the connection. Only the error key and its arguments differ.
            if( !(clob instanceof CommonManagedLob) )
                throw AbstractHostvariableSetter.createStetterException( "com.sap.sql_0016",
                        ValueCheckerIssue.NO_OPEN_SQL_LOB, "clob", 
                        "CommonManagedLob", clob.getClass().getName() );

            long length = clob.length();
            if(length > Integer.MAX_VALUE ) {
                throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1113",
                        ValueCheckerIssue.TOO_LONG, CommonTypes.getJdbcTypeName(descriptor.getJdbcType()), "CLOB", length );
            }

            CommonManagedLob commonClob = (CommonManagedLob) clob;
            commonClob.assertAccessible( commonConnection );
        }
        
        // A null Clob is also passed through unchanged rather than turned into setNull.
        setter.setClob( wrappedPrepStmt, descriptor, clob );
    }

    public final void setDate( Date x ) throws SQLException, ValueCheckerException
    {
        if( x == null )
            setNull();
        else if( !isValid( x ) )
        {
            // The value is shown as a Timestamp string so the offending time part appears in the
            // message. For example, a Date at 10:30 local time shows 10:30:00.0 after its date.
            String sqlString = new Timestamp(x.getTime()).toString();
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1124", 
                    ValueCheckerIssue.NOT_NORMALIZED, x.getClass().getName(), sqlString );
        }
        else
            setter.setDate( wrappedPrepStmt, descriptor, x );
    }

    public final void setDouble( double x ) throws SQLException, ValueCheckerException
    {
        // NaN and both infinities are caught first and reported as ILLEGAL_ARGUMENT under their
        // own key. Finite values outside the DOUBLE range fall through to the OUT_OF_NUMERIC_RANGE
        // branch. Both messages carry the minimum and maximum positive DOUBLE values.
        if( Double.isInfinite( x ) || Double.isNaN( x ) )
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1131",
                    ValueCheckerIssue.ILLEGAL_ARGUMENT, 
                    Double.toString( x ),
                    Double.toString( ApproximateNumericHelper.getMinimumPositiveDOUBLEValue() ),
                    Double.toString( ApproximateNumericHelper.getMaximumPositiveDOUBLEValue() ) );
        else if( !ApproximateNumericHelper.isValidDOUBLEValue( x ) )
        {
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1133",
                    ValueCheckerIssue.OUT_OF_NUMERIC_RANGE, 
                    Double.toString( x ),
                    Double.toString( ApproximateNumericHelper.getMinimumPositiveDOUBLEValue() ),
                    Double.toString( ApproximateNumericHelper.getMaximumPositiveDOUBLEValue() ) );
        }
        else
            setter.setDouble( wrappedPrepStmt, descriptor, x );
    }

    public final void setFloat( float x ) throws SQLException, ValueCheckerException
    {
        // Same two-step check as setDouble against the REAL range, except that the message for NaN
        // or infinity carries only the value itself.
        if( Float.isInfinite( x ) || Float.isNaN( x ) )
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1130",
                    ValueCheckerIssue.ILLEGAL_ARGUMENT, Float.toString( x ) );
        else if( !ApproximateNumericHelper.isValidREALValue( x ) )
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1132",
                    ValueCheckerIssue.OUT_OF_NUMERIC_RANGE, 
                    Float.toString( x ),
                    Float.toString( ApproximateNumericHelper.getMinimumPositiveREALValue() ),
                    Float.toString( ApproximateNumericHelper.getMaximumPositiveREALValue() ) );
        else
            setter.setFloat( wrappedPrepStmt, descriptor, x );
    }

    /**
     * Integral and boolean values are forwarded without any check here, so any range rule for the
     * target column is left to the setter.
     */
    public final void setInt( int x ) throws SQLException, ValueCheckerException
    {
        setter.setInt( wrappedPrepStmt, descriptor, x );
    }

    public final void setLong( long x ) throws SQLException, ValueCheckerException
    {
        setter.setLong( wrappedPrepStmt, descriptor, x );
    }

    public final void setShort( short x ) throws SQLException, ValueCheckerException
    {
        setter.setShort( wrappedPrepStmt, descriptor, x );
    }

    public final void setString( String x ) throws SQLException, ValueCheckerException
    {
        if( x == null )
            setNull();
        else
            setter.setString( wrappedPrepStmt, descriptor, x );
    }

    public final void setTime( Time x ) throws SQLException, ValueCheckerException
    {
        if( x == null )
            setNull();
        else if( !isValid( x ) )
        {
            // Shows the full Timestamp form of the Time, so a date part other than the epoch day
            // is visible in the message.
            String sqlString = new Timestamp(x.getTime()).toString();
            throw AbstractHostvariableSetter.createStetterException( "com.sap.sql.jdbc.common_1125",
                    ValueCheckerIssue.NOT_NORMALIZED, x.getClass().getName(), sqlString );
        }
        else
            setter.setTime( wrappedPrepStmt, descriptor, x );
    }

    public final void setTimestamp( Timestamp x ) throws SQLException, ValueCheckerException
    {
        if( x == null )
            setNull();
        else
        {
            // Timestamps are not checked. Each timestamp is passed with the UTC calendar, while
            // dates and times are checked against the local calendar.
            if( utcCalendar == null )
                utcCalendar = UTCCalendar.getInstance();
            setter.setTimestamp( wrappedPrepStmt, descriptor, x, utcCalendar );
        }
    }

    public final void setNull() throws SQLException, ValueCheckerException
    {
        setter.setNull( wrappedPrepStmt, descriptor );
    }

    public final void setObject( Object x ) throws SQLException, ValueCheckerException
    {
        // Gives this dispatcher, not the statement, to the setter together with the raw value, so
        // a null x is forwarded as it is.
        setter.dispatchSetObject( this, x );
    }

    // A date is valid if it has no time part in the local time zone.
    private static boolean isValid( Date date, Calendar calendar )
            throws IllegalArgumentException
    {
        // setDate and setTime handle null before calling here, so this exception is reached only
        // by another caller passing null.
        if( date == null )
            throw new SAPIllegalArgumentException( TRACE,
                    "com.sap.exception.standard_0001", new Object[]{ "date" } );
        // The fields are read in the calendar's own zone, which is the default zone from
        // Calendar.getInstance. Local midnight is valid; 00:00:00.001 fails on the millisecond
        // test.
        calendar.setTime( date );
        return ( (calendar.get( Calendar.HOUR_OF_DAY ) == 0)
                && (calendar.get( Calendar.MINUTE ) == 0)
                && (calendar.get( Calendar.SECOND ) == 0)
                && (calendar.get( Calendar.MILLISECOND ) == 0) );
    }

    private boolean isValid( Date date )
            throws IllegalArgumentException
    {
        // One local calendar serves both date and time checks. Each check overwrites it with
        // setTime, so no earlier value affects the result.
        if( localCalendar == null )
            localCalendar = Calendar.getInstance();
        return isValid( date, localCalendar );
    }

    private boolean isValid( Time time )
            throws IllegalArgumentException
    {
        if( localCalendar == null )
            localCalendar = Calendar.getInstance();
        return isValid( time, localCalendar );
    }

    // A time is valid if its date part is 1 January 1970 in the local time zone.
    private static boolean isValid( Time time, Calendar calendar )
            throws IllegalArgumentException
    {
        if( time == null )
            throw new SAPIllegalArgumentException( TRACE,
                    "com.sap.exception.standard_0001", new Object[]{ "time" } );
        calendar.setTime( time );
        // Time.valueOf("12:00:00") falls on 1 January 1970 in local time, so YEAR is 1970 and
        // DAY_OF_YEAR is 1 and it passes. A Time built from the current milliseconds carries
        // today's date and is rejected.
        return ( (calendar.get( Calendar.YEAR ) == 1970)
                && (calendar.get( Calendar.DAY_OF_YEAR ) == 1));
    }
}
