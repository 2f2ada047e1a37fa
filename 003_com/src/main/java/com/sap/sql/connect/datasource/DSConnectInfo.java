/*
 * Converts connection settings between a DSDescriptor and a single escaped string in the format
 * described in the encoding comment below. The descriptor-based constructors produce the string
 * through convert2string. The string constructor parses its input with convert2properties into
 * dsType, dsClassName and dsProps, then builds a descriptor from them. For a data source class it
 * loads that class to choose the descriptor type.
 */
package com.sap.sql.connect.datasource;

import com.sap.sql.log.Syslog;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.XADataSource;

public class DSConnectInfo
{
	//	DataSourceType values
	public static final int DS_TYPE_STANDARD	= DSDescriptor.DS_TYPE_STANDARD;
	public static final int DS_TYPE_POOL		= DSDescriptor.DS_TYPE_POOL;
	public static final int DS_TYPE_XA			= DSDescriptor.DS_TYPE_XA;
	public static final int DS_TYPE_DRIVER		= DSDescriptor.DS_TYPE_DRIVER;
	//the DS_TYPE_DATASOURCE is used when the leading token names a data source class
	//it must be different to the above values!
	private static final int DS_TYPE_DATASOURCE	= 0;

	//	JDBC Driver connection info	tokens
	static final String DRIVER_TOKEN				= "Driver";
	static final String CLASSNAME_TOKEN				= "ClassName";
	static final String URL_TOKEN					= "Url";
	static final String USER_TOKEN					= "User";
	static final String PASSWORD_TOKEN				= "Password";
	
	/*
	 *	Encoding Format:
	 *
	 *	jdbc://Driver?ClassName=cl&Url=u&User=u&Password=pw&
	 *	jdbc://dataSourceClassName?prop=value&[prop=value&]...
	 *
	 *	Characters '\', '?', '&', '=' must be escaped in any value : '\' + X
	 */
	
	private static final String FMT_SCHEMA				= "jdbc://";
	
	//	delimiters used by Connection Info encoding format:
	private static final char FMT_DELIM_FIRST			= '?';
	private static final char FMT_DELIM_PAIRS			= '&';
	private static final char FMT_DELIM_KEY				= '=';
	private static final char FMT_ESCAPE				= '\\';
	
	/**
	 * Set only by convert2properties: DS_TYPE_DRIVER for a leading Driver token, otherwise
	 * DS_TYPE_DATASOURCE.
	 */
	private int      dsType;
	
	private String    dsClassName;
	/**
	 * For the Driver form these pairs hold ClassName, Url, User and Password under those token
	 * names.
	 */
	private Properties dsProps;
	
    /**
     * Holds the caller's input for the parsing constructor; the other constructors fill it through
     * convert2string.
     */
    private String              connectInfo;
    private DSDescriptor        descriptor;
    
	public DSConnectInfo( String driver, String url, String username, String password )
	{
        descriptor = new DSDescriptorImpl();
        descriptor.setConnectionInfo( driver, url, username, password, null );
        convert2string( descriptor );
    }
	
    public DSConnectInfo( int type, String classname, Properties props )
    {
        descriptor = new DSDescriptorImpl();
        descriptor.setConnectionInfo( type, classname, props, null );
        convert2string( descriptor );
    }
    
    public DSConnectInfo( DSDescriptor descriptor )
    {
        this.descriptor = descriptor;
        convert2string( descriptor );
    }
    
	public DSConnectInfo( String info )
	throws SQLException
	{
		connectInfo = info;
        dsProps = new Properties();
		convert2properties( info );
        
        switch( dsType )
        {
            case DS_TYPE_DATASOURCE:
                descriptor = new DSDescriptorImpl();
                descriptor.setConnectionInfo( getDataSourceType( dsClassName ), dsClassName, dsProps, null );
                break;
                
            case DS_TYPE_DRIVER:
                descriptor = new DSDescriptorImpl();
                descriptor.setConnectionInfo( dsProps.getProperty(CLASSNAME_TOKEN), dsProps.getProperty(URL_TOKEN),
                                              dsProps.getProperty(USER_TOKEN), dsProps.getProperty(PASSWORD_TOKEN),
                                              null );
                break;
            
            default:
                break;
          
        }
	}
	
    
    public DSDescriptor getDataSourceDescriptor()
    {
        return descriptor;
    }
    
    public String getConnectInfo()
    {
        return connectInfo;
    }
    
    
	/*
	 *	Returns one of the ds types; throws if the class cannot be instantiated
	 */
	public static int getDataSourceType( String classname ) throws SQLException
	{
		Object	object;
		// The class needs an accessible no-argument constructor. A missing class and any other
		// instantiation failure are each logged and rethrown as SQLException under separate
		// message keys.
		try
		{
			Class clazz = Class.forName( classname );
			object = clazz.newInstance();
		}
		catch( ClassNotFoundException notFound )
		{
	        throw Syslog.createAndLogOpenSQLException( DSConnectInfo.class, "com.sap.sql_0006",
	                                                   new Object[] { classname, DSConnectInfo.class.getClassLoader() },
	                                                   notFound );
	    }
		catch( Exception ex )
		{
            throw Syslog.createAndLogOpenSQLException( DSConnectInfo.class, "com.sap.sql_0007",
                                                       new Object[]{classname}, ex );
		}
		

		// XA is tested first, so an object that implements both XADataSource and
		// ConnectionPoolDataSource counts as XA. An object that implements neither is standard.
		if( object instanceof XADataSource )
			return DS_TYPE_XA;

		if( object instanceof ConnectionPoolDataSource )
			return DS_TYPE_POOL;

		return DS_TYPE_STANDARD;
	}

	/**
	 * Scans left to right in three states. State 0 reads the type token ended by '?', state 1
	 * reads a key ended by '=', and state 2 reads a value ended by '&', then returns to state 1.
	 * Input must end right after a delimiter, so reaching the end inside a token is an error.
	 */
	private void convert2properties( String connectionInfo ) throws SQLException
	{
	 	//	Connection info must start with the schema token
		if( connectionInfo==null  ||  !connectionInfo.startsWith(FMT_SCHEMA) )
            throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.connect_1225",
                                                       "leading jdbc://expected" );
		
		int end = connectionInfo.length();
		int pos = FMT_SCHEMA.length();
		char ch;
	 	int state = 0;
	 	String key = null;
	 	StringBuffer buffer = new StringBuffer();
	 	while( true )
	 	{
			//	Compose Token or Key Field
		 	buffer.setLength( 0 );
	 		while( true )
	 		{	ch = connectionInfo.charAt(pos);
				// An escaped character is appended literally even if it is a delimiter: a\&b
				// yields the value a&b.
				if( ch == FMT_ESCAPE )
				{	if( ++pos >= end )
                        throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.connect_1225",
                                                                   "trailing ESCAPE" );
					ch = connectionInfo.charAt(pos);
				}
				else
				//	End of Token/Key reached at a delimiter character
				if( ch=='?' || ch=='&' || ch=='=' )
					break;
				buffer.append(ch);
	 			if( ++pos >= end )
                    throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.connect_1225",
                                                               "missing terminating delimiter" );
	 		}

	 		//	Token/Key expected ?
	 		if( state!=2  &&  buffer.length()==0 )
                throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.connect_1225",
                                                           "empty token, expecting " + (state==0? "datasource type": "property key") );

	 		//	Got a Token/Key and a Delimiter
	 		String token = buffer.toString();
	 		char delim;
	 		switch( state )
	 		{
	 			case 0:	dsProps.clear();
	 					delim = FMT_DELIM_FIRST;
	 					if( token.equals(DSConnectInfo.DRIVER_TOKEN) )
	 					{	dsType = DSConnectInfo.DS_TYPE_DRIVER;
	 						dsClassName = null;		//	not used for drivers
	 					}
	 					else
	 					{	dsType = DSConnectInfo.DS_TYPE_DATASOURCE;
	 						dsClassName = token;	// keep data source classname
	 					}
	 					state = 1;					// expecting key
						break;

	 			case 1:	delim = FMT_DELIM_KEY;
	 					state = 2;					// expecting value
						key = token;				// save key value
						break;

	 			// State only ever holds 0, 1 or 2, so default shares the value branch.
	 			default:
				case 2:	delim = FMT_DELIM_PAIRS;
	 					state = 1;					// expecting key
						dsProps.setProperty( key, token );
						key = null;
						break;
	 		}
	 		
	 		//	correct expected delimiter
	 		if( ch != delim )
                throw Syslog.createAndLogOpenSQLException( this, "com.sap.sql.connect_1225",
                                                           "expected delimiter '" + delim + "', got '" + ch + "'" );

	 		//	move over delimiter
	 		if( ++pos >= end )
	 			return;
	 	}
	}
	
	private void convert2string( DSDescriptor descriptor )
	{
		switch( descriptor.getDataSourceType() )
		{
			case DSDescriptor.DS_TYPE_DRIVER:
					convert2string( descriptor.getDriverClassName(), descriptor.getURL(),
                                    descriptor.getUserName(), descriptor.getPassword() );
					break;
					
			default:
					convert2string( descriptor.getDataSourceClassName(), descriptor.getDataSourceProperties() );
					break;
		}
	}
	
	/**
	 * Every field, including the last, is followed by '&', which the parser requires. Driver
	 * properties are not encoded.
	 */
	private void convert2string( String className, String url, String user, String password )
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(FMT_SCHEMA).append(DRIVER_TOKEN).append(FMT_DELIM_FIRST);
		buffer.append(CLASSNAME_TOKEN).append(FMT_DELIM_KEY);
		encodeAppending( buffer, className ).append(FMT_DELIM_PAIRS);
		buffer.append(URL_TOKEN).append(FMT_DELIM_KEY);
		encodeAppending( buffer, url ).append(FMT_DELIM_PAIRS);
		buffer.append(USER_TOKEN).append(FMT_DELIM_KEY);
		encodeAppending( buffer, user ).append(FMT_DELIM_PAIRS);
		buffer.append(PASSWORD_TOKEN).append(FMT_DELIM_KEY);
		encodeAppending( buffer, password ).append(FMT_DELIM_PAIRS);
		connectInfo = buffer.toString();
	}
	
	private void convert2string( String className, Properties props )
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(FMT_SCHEMA);
		encodeAppending( buffer, className ).append(FMT_DELIM_FIRST);

		Enumeration e = props.keys();
		while( e.hasMoreElements() )
		{
			String key = (String)e.nextElement();
			encodeAppending( buffer, key ).append(FMT_DELIM_KEY);
			encodeAppending( buffer, props.getProperty(key) );
			buffer.append(FMT_DELIM_PAIRS);
		}
		connectInfo = buffer.toString();
	}
	
	/**
	 * Puts a backslash before each backslash, '?', '&' and '=' so the parser reads it as data: a=b
	 * becomes a\=b. Returns the same buffer so calls can be chained.
	 */
	private StringBuffer encodeAppending( StringBuffer buffer, String string )
	{
        int n = string.length();
        
        buffer.ensureCapacity(buffer.length() + n);

        for( int i=0; i<n; i++ )
        {
        	char ch = string.charAt(i);
        	if( ch==FMT_ESCAPE  ||  ch==FMT_DELIM_FIRST  ||
	        	ch==FMT_DELIM_PAIRS  ||  ch==FMT_DELIM_KEY )
	        	buffer.append(FMT_ESCAPE);
	        buffer.append(ch);
        }
		return buffer;
	}


}
