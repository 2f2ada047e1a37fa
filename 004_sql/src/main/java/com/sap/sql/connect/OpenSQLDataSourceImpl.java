package com.sap.sql.connect;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.jdbc.ContextFactory;
import com.sap.sql.jdbc.NativeConnectionFactory;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;

/**
 * The datasource implementation class.
 */
public class OpenSQLDataSourceImpl extends OpenSQLDataSource {

	private String		driverClassName;
	private String		driverUrl;
	private String		driverUser;
	private String		driverPassword;

	/**
	 * Built in the constructor from merged context properties; only its changed entries reach the
	 * common and direct connection wrappers.
	 */
	private OpenSQLProperties	openSqlProps = null;	//holds the actual properties

	/**
	 * Static, so one factory is shared by every instance: the first constructor that finds it null
	 * sets it, and setCommonFactory replaces it for all instances at once.
	 */
	private static CommonFactory commonFactory = null;
	
	/**
	 * Loaded by reflection when no J2EE server is active; the class must offer a static
	 * no-argument getInstance that returns a CommonFactory.
	 */
	private static final String		commonFactoryLibImpl = "com.sap.sql.connect.CommonFactoryLib";


	/**
	 * For driver-based sources (type 4) the parser sets dsClassName to null, so the driver class
	 * name is reported instead.
	 */
	String	getDataSourceClassName() {
		return (this.dsType == 4) ? this.driverClassName : this.dsClassName;
	}

	Properties	getDataSourceProperties() {
		return this.dsProps;
	}

	/**
	 * The raw string is kept before parsing, so it is stored even if parsing fails. Only a
	 * class-name head leaves dsType at 0 and triggers instantiation; a "Driver" head sets dsType 4
	 * and needs no object, because connections then come from NativeConnectionFactory.
	 */
	protected void
	setDataSourceProperties(String properties) throws SQLException {
		this.dsPropsString = properties;
		convert2properties(properties);
		if (this.dsType == 0) {
			createDataSource();
		}
	}
	String	getDataSourcePropertiesString() {
		return this.dsPropsString;
	}

	/*
	 * @see javax.sql.DataSource#getConnection()
	 */
	public Connection
	getConnection() throws SQLException {
		// Null credentials tell createConnection to use the source's own default login, or the
		// stored driver user and password for type 4.
		return createConnection(null, null);
	}

	/*
	 * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
	 */
	public Connection
	getConnection(String username, String password) throws SQLException {
		return createConnection(username, password);
	}

	/*
	 * @see javax.sql.ConnectionPoolDataSource#getPooledConnection()
	 */
	public PooledConnection
	getPooledConnection() throws SQLException {
		return createPooledConnection(null, null);
	}

	/**
	 * Create and return a connection that may be used in a pool of JDBC connections.
	 * 
	 * @param  username		username for connection
	 * @param  password		password for connection
	 * @exception  SQLException  if a database access error occurs.
	 * @see javax.sql.ConnectionPoolDataSource#getPooledConnection(java.lang.String, java.lang.String)
	 * @return a PooledConnection
	 */
	public PooledConnection
	getPooledConnection(String username, String password) throws SQLException {
		return createPooledConnection(username, password);
	}

	/*
	 * @see javax.sql.XADataSource#getXAConnection()
	 */
	public XAConnection
	getXAConnection() throws SQLException {
		return createXAConnection(null, null);
	}

	/**
	 * Create and return a connection suitable for distributed transactions.
	 * 
	 * @param  username		username for connection
	 * @param  password		password for connection
	 * @exception  SQLException  if a database access error occurs.
	 * @see javax.sql.XADataSource#getXAConnection(java.lang.String, java.lang.String)
	 * @return an XAConnection
	 */
	public XAConnection
	getXAConnection(String username, String password) throws SQLException {
		return createXAConnection(username, password);
	}

	/**
	 * Get the maximum time in seconds that this datasource can wait while attempting to connect to a
	 * database.
	 * 
	 * @exception  SQLException  if a database access error occurs.
	 * @return login timeout in seconds
	 */
	public int
	getLoginTimeout() throws SQLException {
		// A dsType of -1 (never configured) or 0 (an object that implements none of the three
		// interfaces) matches no case and ends in the exception below.
		switch (this.dsType) {
		case 1:
			return ((DataSource)this.dataSource).getLoginTimeout();
		case 2:
			return ((ConnectionPoolDataSource)this.dataSource).getLoginTimeout();
		case 3:
			return ((XADataSource)this.dataSource).getLoginTimeout();
		case 4:
			// For type 4 the timeout is the DriverManager value, which is global to the JVM and
			// not specific to this source.
			return DriverManager.getLoginTimeout();
		}
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1222", new Object[] { new Integer(this.dsType) });
	}

	/**
	 * Set the maximum time in seconds that this datasource can wait while attempting to connect to a
	 * database.
	 * 
	 * @param  seconds	login timeout in seconds
	 * @exception  SQLException  if a database access error occurs.
	 */
	public void
	setLoginTimeout(int seconds) throws SQLException {
		switch (this.dsType) {
		case 1:
			((DataSource)this.dataSource).setLoginTimeout(seconds);
			break;
		case 2:
			((ConnectionPoolDataSource)this.dataSource).setLoginTimeout(seconds);
			break;
		case 3:
			((XADataSource)this.dataSource).setLoginTimeout(seconds);
			break;
		case 4:
			// This changes the DriverManager timeout for every driver in the JVM, not just for
			// this source.
			DriverManager.setLoginTimeout(seconds);
			break;
		default:
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1222", new Object[] { new Integer(this.dsType) });
		}
	}

	/**
	 * Get the logging writer for this datasource.
	 * 
	 * @exception  SQLException  if a database access error occurs.
	 */
	public PrintWriter
	getLogWriter() throws SQLException {
		switch (this.dsType) {
		case 1:
			return ((DataSource)this.dataSource).getLogWriter();
		case 2:
			return ((ConnectionPoolDataSource)this.dataSource).getLogWriter();
		case 3:
			return ((XADataSource)this.dataSource).getLogWriter();
		case 4:
			return DriverManager.getLogWriter();
		}
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1222", new Object[] { new Integer(this.dsType) });
		
	}

	/**
	 * Set the logging writer for this datasource.
	 * 
	 * @param  out	logging writer
	 * @exception  SQLException  if a database access error occurs.
	 */
	public void
	setLogWriter(PrintWriter out) throws SQLException {
		switch (this.dsType) {
		case 1:
			((DataSource)this.dataSource).setLogWriter(out);
			break;
		case 2:
			((ConnectionPoolDataSource)this.dataSource).setLogWriter(out);
			break;
		case 3:
			((XADataSource)this.dataSource).setLogWriter(out);
			break;
		case 4:
			DriverManager.setLogWriter(out);
			break;
		default:
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1222", new Object[] { new Integer(this.dsType) });
		}
		
	}

	private Properties getConnProperties() throws SQLException {
		// Only properties that differ from the merged defaults are passed, so the wrappers see
		// just the overrides.
		return openSqlProps.getChangedProperties();	//only return the modified props
	}

	private Properties
	getDriverProperties(String driver, String url, String user, String password) {
		// Uses the same four keys that convert2properties reads back for a "Driver" head, so both
		// configuration paths leave dsProps in the same shape.
		Properties p = new Properties();
		p.setProperty("ClassName", driver);
		p.setProperty("Url", url);
		p.setProperty("User", user);
		p.setProperty("Password", password);
		return p;
	}

	private void
	createDataSource() throws SQLException {
		Class cl;
		Object o;
		try {
			// The class needs an accessible no-argument constructor; a missing class is reported
			// apart from any other instantiation failure.
			cl = Class.forName(this.dsClassName);
			o = cl.newInstance();
		}
		catch (ClassNotFoundException e) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0006", new Object[] { this.dsClassName }, e);
		}
		catch (Exception e) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0007", new Object[] { this.dsClassName }, e);
		}

		// now set all attributes
		Enumeration keys = this.dsProps.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			String value = this.dsProps.getProperty(key);
			// Every property needs a non-empty value, because each one is passed to a setter.
			if (value == null || value.length() == 0) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0014", new Object[] { "(set)" + key, value != null ? value : "null" });
			}
			Method m = null;
			int i = 0;
			// Signatures are tried in PARAM_LIST order (String, int, short, boolean) and the first
			// match wins, so a class with both setX(String) and setX(int) always gets the String
			// version.
			for (; i < PARAM_LIST.length; ++i) {
				try {
					m = cl.getMethod("set" + key, PARAM_LIST[i]);
					break;
				}
				catch (Exception e) {
					// unsuitable method
				}
			}
			// m is reset for every key, so null here means none of the four signatures exists for
			// this key.
			if (m == null) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1223", new Object[] { "set" + key, this.dsClassName });
			}
			try {
				// i still holds the index of the matching signature, so each case converts the
				// text to that parameter type; a number that fails to parse throws inside this try
				// and is reported like a failed invoke.
				switch (i) {
				case 0:
					m.invoke(o, new Object[] { value });
					break;
				case 1:
					m.invoke(o, new Object[] { new Integer(value) });
					break;
				case 2:
					m.invoke(o, new Object[] { new Short(value) });
					break;
				case 3:
					// new Boolean(value) yields true only for "true" in any letter case; every
					// other text becomes false.
					m.invoke(o, new Object[] { new Boolean(value) });
					break;
				}
			}
			catch (Exception e) {
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0018", new Object[] { m.getName(), this.dsClassName }, e);
			}
		}
		// XADataSource is tested first, then ConnectionPoolDataSource, because a class may
		// implement several of these; one that implements none leaves dsType at 0, and all
		// connection methods then throw.
		this.dataSource = o;
		if (this.dataSource instanceof XADataSource) {
			this.dsType = 3;
		}
		else if (this.dataSource instanceof ConnectionPoolDataSource) {
			this.dsType = 2;
		}
		else if (this.dataSource instanceof DataSource) {
			this.dsType = 1;
		}
	}

	private Connection
	createConnection(String username, String password) throws SQLException {
		// Only plain DataSource (1) and driver (4) sources produce a Connection here; pooled and
		// XA sources are rejected even though they hold a database.
		Connection con;
		switch (this.dsType) {
		case 1:
			// If either credential is null both are dropped, so a user name with a null password
			// falls back to the default login.
			if (username == null || password == null) {
				con = ((DataSource)this.dataSource).getConnection();
			}
			else {
				con = ((DataSource)this.dataSource).getConnection(username, password);
			}
			break;
		case 4:
			if (username == null || password == null) {
				con = NativeConnectionFactory.createNativeConnection(this.driverClassName, this.driverUrl, this.driverUser, this.driverPassword);
			}
			else {
				con = NativeConnectionFactory.createNativeConnection(this.driverClassName, this.driverUrl, username, password);
			}
			break;
		default:
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1224", new Object[] { "getConnection", new Integer(this.dsType) });
		}

		// connType 1 needs commonFactory to be set, which the constructor takes care of; any value
		// other than 1 or 2 returns the raw connection after the license check.
		switch (this.connType) {
		case 1:
			return commonFactory.createCommonConnection(con, this.getConnProperties());
		case 2:
			return DirectConnectionFactory.createDirectConnection(con, this.getConnProperties());
		default:
			DirectConnectionFactory.checkJdbcDriverLicense(con);
			return con; // as per connection type is JDBC
		}
	}

	/**
	 * For DataSource and driver sources a plain Connection is wrapped into a PooledConnection;
	 * with plain JDBC connType this is impossible, so those paths throw, while a
	 * ConnectionPoolDataSource may return its own pooled connection unwrapped.
	 */
	private PooledConnection
	createPooledConnection(String username, String password) throws SQLException {
		Connection con;
		switch (this.dsType) {
		case 1:
			if (username == null || password == null) {
				con = ((DataSource)this.dataSource).getConnection();
			}
			else {
				con = ((DataSource)this.dataSource).getConnection(username, password);
			}
			switch (this.connType) {
			case 1:
				return commonFactory.createCommonPooledConnection(con, this.getConnProperties());
			case 2:
				return DirectConnectionFactory.createDirectPooledConnection(con, this.getConnProperties());
			default:
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1224", new Object[] { "getPooledConnection", new Integer(this.dsType) });
			}
		case 2:
			PooledConnection pcon;
			if (username == null || password == null) {
				pcon = ((ConnectionPoolDataSource)this.dataSource).getPooledConnection();
			}
			else {
				pcon = ((ConnectionPoolDataSource)this.dataSource).getPooledConnection(username, password);
			}
			switch (this.connType) {
			case 1:
				return commonFactory.createCommonPooledConnection(pcon, this.getConnProperties());
			case 2:
				return DirectConnectionFactory.createDirectPooledConnection(pcon, this.getConnProperties());
			default:
				return pcon; // as per connection type is JDBC
			}
		case 4:
			if (username == null || password == null) {
				con = NativeConnectionFactory.createNativeConnection(this.driverClassName, this.driverUrl, this.driverUser, this.driverPassword);
			}
			else {
				con = NativeConnectionFactory.createNativeConnection(this.driverClassName, this.driverUrl, username, password);
			}
			switch (this.connType) {
			case 1:
				return commonFactory.createCommonPooledConnection(con, this.getConnProperties());
			case 2:
				return DirectConnectionFactory.createDirectPooledConnection(con, this.getConnProperties());
			default:
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1224", new Object[] { "getPooledConnection", new Integer(this.dsType) });
			}
		default:
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1224", new Object[] { "getPooledConnection", new Integer(this.dsType) });
		}
	}

	private XAConnection
	createXAConnection(String username, String password) throws SQLException {
		// XA connections come only from an XADataSource; there is no fallback to other source
		// types.
		if (this.dsType != 3) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1224", new Object[] { "getXAConnection", new Integer(this.dsType) });
		}
		XAConnection ret;
		if (username == null || password == null) {
			ret = ((XADataSource)this.dataSource).getXAConnection();
		}
		else {
			ret = ((XADataSource)this.dataSource).getXAConnection(username, password);
		}
		switch (this.connType) {
		case 1:
			return commonFactory.createCommonXAConnection(ret, this.getConnProperties());
		case 2:
			return DirectConnectionFactory.createDirectXAConnection(ret, this.getConnProperties());

		default:
			return ret; // as per connection type is JDBC
		}
	}

	private static final String	FMT_SCHEMA = "jdbc://";
	private static final char	FMT_DELIM_FIRST = '?';
	private static final char	FMT_DELIM_PAIRS = '&';
	private static final char	FMT_DELIM_KEY = '=';
	private static final char	FMT_ESCAPE = '\\';

	private void
	convert2properties(String properties) throws SQLException {
		if (properties == null || !properties.startsWith(FMT_SCHEMA)) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1225", new Object[] { "leading "+FMT_SCHEMA+"expected" });
		}
		// parsing the tail
		int stop = properties.length();
		int i = FMT_SCHEMA.length();
		int state = 0;
		String key = null, value = null;
		StringBuffer tokBuf = new StringBuffer();
	  parseLoop:
		while (true) {
			tokBuf.setLength(0);
			do {
				char c = properties.charAt(i);
				// An escaped delimiter is appended as ordinary text; a backslash as the last
				// character has nothing to escape.
				if (c == FMT_ESCAPE) {
					++i;
					if (i >= stop) {
						throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1225", new Object[] { "trailing ESCAPE" });
					}
					c = properties.charAt(i);
				}
				else if (c == FMT_DELIM_FIRST || c == FMT_DELIM_PAIRS || c == FMT_DELIM_KEY) {
					// Only a value may be empty ("a=&" stores ""); an empty head or key is
					// rejected. createDataSource later rejects empty values for class-based
					// sources.
					if (state == 2 || tokBuf.length() != 0) {
						//alright
					}
					else {
						throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1225", new Object[] { "empty token, expecting " + (state == 0 ? "datasource type" : "property key") });
					}
					String tok = tokBuf.toString();
					char expectDelim;
					if (state == 0) {
						expectDelim = FMT_DELIM_FIRST;
						state = 1;
						if (tok.equals("Driver")) {
							this.dsType = 4;
							this.dsClassName = null;
						}
						else {
							this.dsType = 0;
							this.dsClassName = tok;
							this.driverClassName = null;
							this.driverUrl = null;
							this.driverUser = null;
							this.driverPassword = null;
						}
						// Clearing keeps keys from an earlier string out of the new setup; since
						// dsProps may be the very Properties object passed to
						// setDataSourceProperties(String, Properties), that caller's object is
						// emptied too.
						this.dsProps.clear();	//clean the container properties
					}
					else if (state == 1) {
						expectDelim = FMT_DELIM_KEY;
						state = 2;
						key = tok;
					}
					else {	// i.e. state == 2
						expectDelim = FMT_DELIM_PAIRS;
						state = 1;
						value = tok;
						this.dsProps.setProperty(key, value);
						key = null;
						value = null;
					}
					if (c != expectDelim) {
						throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1225", new Object[] { "expected delimiter '" + expectDelim + "', got '" + c + "'" });
					}
					++i;
					if (i >= stop) {
						// The four driver keys are checked only once the whole string has been
						// read, so they may appear in any order.
						if (this.dsType == 4) {
							this.driverClassName = this.dsProps.getProperty("ClassName");
							this.driverUrl = this.dsProps.getProperty("Url");
							this.driverUser = this.dsProps.getProperty("User");
							this.driverPassword = this.dsProps.getProperty("Password");
							if (this.driverClassName == null) {
								throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] { "ClassName" });
							}
							if (this.driverUrl == null) {
								throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] { "Url" });
							}
							if (this.driverUser == null) {
								throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] { "User" });
							}
							if (this.driverPassword == null) {
								throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0013", new Object[] { "Password" });
							}
						}
						break parseLoop;
					}
					continue parseLoop;
				}
				tokBuf.append(c);
				++i;
			} while (i < stop);
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1225", new Object[] { "missing terminating delimiter" });
		} // end parseLoop
	}
	
	/**
	 * Reverses the parser's escaping by putting a backslash before each backslash or delimiter, so
	 * "a=b" is written as a\=b and reads back as one token.
	 */
	private static StringBuffer encodeAppending(StringBuffer buf, String tok) {
		int n = tok.length();
		buf.ensureCapacity(buf.length() + n);
		for (int i = 0; i < n; ++i) {
			char c = tok.charAt(i);
			if (c == FMT_ESCAPE
			 || c == FMT_DELIM_FIRST
			 || c == FMT_DELIM_PAIRS
			 || c == FMT_DELIM_KEY
			) {
				buf.append(FMT_ESCAPE);
			}
			buf.append(c);
		}
		return buf;
	}

	private void
	convert2string(String className, Properties props) {
		StringBuffer buf = new StringBuffer();
		buf.append(FMT_SCHEMA);

		encodeAppending(buf, className).append(FMT_DELIM_FIRST);
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {	
			String key = (String)keys.nextElement();
			encodeAppending(buf, key).append(FMT_DELIM_KEY);
			encodeAppending(buf, props.getProperty(key)).append(FMT_DELIM_PAIRS);
		}
		this.dsPropsString = buf.toString();
	}
	
	/**
	 * dsType stays -1 until a setter configures the source, and connType defaults to 1, so
	 * connections are wrapped by commonFactory unless changed.
	 */
	public OpenSQLDataSourceImpl() throws SQLException {
		this.dsProps = new Properties();
		this.dsType = -1;
		this.connType = 1;
		this.openSqlProps = new OpenSQLProperties(ContextFactory.mergeProperties(null));
		
		// The factory is chosen only once per JVM class load: the core instance inside a running
		// server, otherwise the library class found by reflection.
		if ( commonFactory == null) {
		if (VMContext.isJ2EEServerActive()) {
			OpenSQLDataSourceImpl.setCommonFactory(CommonFactoryCore.getInstance());
		}
		else {
			try {
				Class<?> cls = Class
					.forName(commonFactoryLibImpl);

				// A null parameter list selects the no-argument method, and a null target makes
				// invoke call it as a static method.
				Method method = cls.getMethod("getInstance", null);
				CommonFactory factory = (CommonFactory) method.invoke(null,
					null);

				OpenSQLDataSourceImpl.setCommonFactory(factory);
			} catch (Exception ex) {
				throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql_0007", new Object[] {commonFactoryLibImpl}, ex);

			}

		}
		}
	}

	public static void
	setCommonFactory(CommonFactory commonfactory) {
		commonFactory = commonfactory;
	}

	public void
	setDataSourceProperties(String className, Properties props) throws SQLException {
		// Both arguments are checked before any field changes, so a rejected call leaves the
		// previous setup in place.
		if (className == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "className" });
		}
		if (props == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "properties" });
		}
		this.dsClassName = className;
		// The caller's Properties object itself is kept; the string is rebuilt before
		// instantiation, so if createDataSource fails the string and properties already describe
		// the new, failed setup.
		this.dsProps = props;
		convert2string(className, props);
		createDataSource();
	}

	public void
	setDriverProperties(String driverClassName, String driverUrl, String driverUser, String driverPassword) throws SQLException {
		// All four values must be non-null, matching the four keys convert2properties requires for
		// a "Driver" head.
		if (driverClassName == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "driver" });
		}
		if (driverUrl == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "url" });
		}
		if (driverUser == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "user" });
		}
		if (driverPassword == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "password" });
		}
		this.driverClassName = driverClassName;
		this.driverUrl = driverUrl;
		this.driverUser = driverUser;
		this.driverPassword = driverPassword;
		// No object is created for a driver setup; dsType is set to 4 directly and dsClassName
		// keeps whatever value it had.
		this.dsType = 4;
		this.dsProps = this.getDriverProperties(this.driverClassName, this.driverUrl, this.driverUser, this.driverPassword);
		convert2string(this.driverClassName, this.driverUrl, this.driverUser, this.driverPassword);
	}

	private void
	convert2string(String driverClassName, String driverUrl, String driverUser, String driverPassword) {
		StringBuffer buf = new StringBuffer();
		buf.append(FMT_SCHEMA).append("Driver").append(FMT_DELIM_FIRST);

		buf.append("ClassName").append(FMT_DELIM_KEY);
		encodeAppending(buf, driverClassName).append(FMT_DELIM_PAIRS);

		buf.append("Url").append(FMT_DELIM_KEY);
		encodeAppending(buf, driverUrl).append(FMT_DELIM_PAIRS);

		buf.append("User").append(FMT_DELIM_KEY);
		encodeAppending(buf, driverUser).append(FMT_DELIM_PAIRS);

		buf.append("Password").append(FMT_DELIM_KEY);
		encodeAppending(buf, driverPassword).append(FMT_DELIM_PAIRS);

		this.dsPropsString = buf.toString();
	}

	private static final Class[]	PARAM_STRING = new Class[] { String.class };
	private static final Class[]	PARAM_INT = new Class[] { Integer.TYPE };
	private static final Class[]	PARAM_SHORT = new Class[] { Short.TYPE };
	private static final Class[]	PARAM_BOOLEAN = new Class[] { Boolean.TYPE };
	/**
	 * The order here must match the cases 0 to 3 of the switch in createDataSource, which chooses
	 * the value conversion by this index.
	 */
	private static final Class[][]	PARAM_LIST = new Class[][] { PARAM_STRING, PARAM_INT, PARAM_SHORT, PARAM_BOOLEAN };

	private static final String		DB_NAME = "DatabaseName";

	private static final Location	LOCATION = Location.getLocation(OpenSQLDataSourceImpl.class);

	// -1 = unset, 0 = class name only, 1 = DataSource, 2 = ConnectionPoolDataSource, 3 = XADataSource, 4 = DriverManager
	private int						dsType;
	/**
	 * Set either by parsing a non-Driver head or by setDataSourceProperties(String, Properties).
	 */
	private String					dsClassName;
	private Properties				dsProps;
	/**
	 * Holds the last string that was passed in or generated, whichever came later.
	 */
	private String					dsPropsString;
	/**
	 * The object built by createDataSource, cast to the interface that dsType names at each use.
	 */
	private Object					dataSource;

	// data source name
	private String					dsName = null;
	
	//connection type: 1 = common, 2 = direct, otherwise plain JDBC
	private int connType;

	/**
	 * After a class-name setup the value is 1, 2 or 3, unless the object implements none of those
	 * interfaces and it stays 0.
	 */
	public int
	getDataSourceType() {
		return this.dsType;
	}


	/**
	 * Null for class-based sources, because parsing a class-name head resets the driver fields.
	 */
	public String getUrl() {
		return this.driverUrl;
	}
	
	
	public int getConnectionType() {
		return this.connType ;
	}
	
	/**
	 * The value is not checked, and anything other than 1 or 2 means raw JDBC; it affects only
	 * connections created afterwards.
	 */
	public void setConnectionType(int connectiontype) {
		this.connType = connectiontype;
	}
	
	public OpenSQLProperties getOpenSQLProperties (){
		return openSqlProps ;
	}


	public String getDataSourceName() {

		return this.dsName;
	}

	public void setDataSourceName(String dataSourceName) throws SQLException {
		setDataSourceName(dataSourceName,null);
	}

	public void setDataSourceName(String dataSourceName , String keyPhrase) throws SQLException {
		if (dataSourceName == null) {
			throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0001", new Object[] { "name" });
		}
		// The name is stored before the lookup, so it stays changed even when the lookup or
		// parsing fails.
		this.dsName = dataSourceName;
		
		try {
			String loadedConInfo = OpenSQLConnectInfo.lookup(this.dsName, keyPhrase);
			setDataSourceProperties(loadedConInfo);
		} catch (SQLException se) { // first
			throw se;
		} catch (RuntimeException re) {
			throw re;
		} catch (Exception e) {	// last
			Class ecls = e.getClass();
			// The loop climbs the superclass chain and compares class names as strings, so
			// subclasses are matched as well and the type itself is never referenced here.
			for ( ; ecls != null; ecls = ecls.getSuperclass()) {
				if (ecls.getName().endsWith("SecStoreFSException")) {
					throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.connect_1221",
						new Object[] { e.getMessage() }, e);
				}
			}

			// Any other checked exception is reported with its class name and message, and the
			// original is kept as the cause.
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0019",
				new Object[] { e.getClass().getName(), e.getMessage() }, e);
		}
	}
}
