package com.sap.sql.jdbc.internal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.naming.BinaryRefAddr;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.DataSource;

/**
 * This class is a wrapper for a DataSource
 */

public class SAPDataSource implements DataSource, Referenceable, ObjectFactory {

    /**
     * Constant indicating that the connection created by this data source should implement the vendor
     * SQL interface
     */
    public static final int TYPE_VENDORSQL = 1;

    /**
     * Constant indicating that the connection created by this data source should implement the native
     * SQL interface
     */
    public static final int TYPE_NATIVESQL = 2;

    /**
     * Constant indicating that the connection created by this data source should implement the open SQL
     * interface
     */
    public static final int TYPE_OPENSQL = 3;

    /**
     * Separator of the old name syntax "type&class&url&user&password"; a token can never contain
     * it, so none of the five fields may include "&".
     */
    private static final String DELIMETER = "&";

    private int type;

    private DataSource dataSource;

    private String connectionName;

    /**
     * A negative value means no statement pool capacity is passed to the created connection; any
     * value of 0 or more is passed on as given.
     */
    private int stmtPoolSize = -1;

    /**
     * Constructs a new <code>SAPDataSource</code> instance associating a <code>DataSource</code>
     * instance of the JDBC driver. The type of the connection creation is determined by
     * <code>type</code>.
     * 
     * @param dataSource
     *            the <code>DataSource</code> instance of the JDBC driver.
     * @param type
     *            a flag which determines which specialized <code>Connection</code> instance will be
     *            created.
     */
    public SAPDataSource(DataSource dataSource, int type) {
        this.dataSource = dataSource;
        this.type = type;
    }

    /**
     * Constructs a new <code>SAPDataSource</code> instance.
     */
    public SAPDataSource() {
        super();
    }

    /**
     * searches for a DataSource. The system property <code>DATASOURCE</code>, if set, overrides the
     * given name.
     * 
     * @param dsName
     *            name of the DataSource to look up
     * @return the <code>DataSource</code> instance
     * @throws NamingException
     *             in case of errors during the lookup in the JNDI context.
     */
    public static DataSource getDataSource(String dsName) throws NamingException {
        DataSource ds = null;
        // The system property wins over the argument, so a set DATASOURCE makes every caller get
        // the same data source whatever name it passes.
        String name = System.getProperty("DATASOURCE");
        if (name == null)
            name = dsName;

        // try to create a local DataSource
        ds = createDataSource(name);

        // A null here means the name matched neither the old nor the URL syntax, so it is treated
        // as a plain data source name.
        if (ds != null) {
            return ds;
        }

        // otherwise use an internal data source, falling back to a lookup in the JNDI context
        try {
            // If the internal data source cannot even be constructed, any Throwable, including
            // errors, falls through to a JNDI lookup of the same name.
            SAPInternalDataSource sapds = new SAPInternalDataSource();
            sapds.setDataSourceName(name);

            return sapds;
        } catch (Throwable t) {
            SAPContext ctx = new SAPContext();

            return (DataSource) ctx.lookup(name);
        }
    }

    /**
     * returns a connection to this data source. This is a delegation call to the method with the same
     * name in the interface <code>DataSource</code>.
     * 
     * @return a new connection to this data source
     * @throws SQLException
     *             if a database access error occurs
     */
    public Connection getConnection() throws SQLException {
        // Fails with a NullPointerException if this instance came from the no-argument constructor
        // and getObjectInstance has not run yet.
        Connection conn = dataSource.getConnection();
        return wrapOrClose(conn);
    }

    /**
     * returns a connection to this data source. This is a delegation call to the method with the same
     * name in the interface <code>DataSource</code>.
     * 
     * @param user
     *            the user identification
     * @param password
     *            the password
     * @return a new connection to this data source
     * @throws SQLException
     *             if a database access error occurs
     */
    public Connection getConnection(String user, String password) throws SQLException {
        Connection conn = dataSource.getConnection(user, password);
        return wrapOrClose(conn);
    }

    /**
     * Gets the log writer for this data source. This is a delegation call to the method with the same
     * name in the interface <code>DataSource</code>.
     * 
     * @return the log writer for this data source
     * @throws SQLException
     *             if a database access error occurs
     */
    public PrintWriter getLogWriter() throws SQLException {
        return dataSource.getLogWriter();
    }

    /**
     * Gets the login timeout for this data source. This is a delegation call to the method with the same
     * name in the interface <code>DataSource</code>.
     * 
     * @return the login timeout for this data source in seconds
     * @throws SQLException
     *             if a database access error occurs
     */
    public int getLoginTimeout() throws SQLException {
        return dataSource.getLoginTimeout();
    }

    /**
     * Sets the log writer for this data source. It is a delegation call to the method with the same
     * name in the interface <code>DataSource</code>.
     * 
     * @param out
     *            a new log writer for this data source
     * @throws SQLException
     *             if a database access error occurs
     */
    public void setLogWriter(PrintWriter out) throws SQLException {
        dataSource.setLogWriter(out);
    }

    /**
     * Sets the login timeout for this data source. This operation does not define a login timeout at
     * server level. The value specified as the login timeout affects only the instance of this data
     * source. It is a delegation call to the method with the same name in the interface
     * <code>DataSource</code>.
     * 
     * @param seconds
     *            the login timeout for this data source in seconds
     * @throws SQLException
     *             when there is a problem with the jdbc driver.
     * @see java.sql.DriverManager
     */
    public void setLoginTimeout(int seconds) throws SQLException {
        dataSource.setLoginTimeout(seconds);
    }

    /**
     * Gets the parent logger of this data source. This is a delegation call to the method with the
     * same name in the interface <code>DataSource</code>.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return dataSource.getParentLogger();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || dataSource.isWrapperFor(iface);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return iface.isInstance(this) ? iface.cast(this) : dataSource.unwrap(iface);
    }

    /**
     * Creates a reference holding the serialized reference of the wrapped data source and the
     * connection type.
     * 
     * @throws javax.naming.NamingException
     *             if the reference cannot be written.
     */
    public Reference getReference() throws NamingException {
        ObjectOutputStream os = null;
        try {
            // The wrapped data source must implement Referenceable; otherwise the cast throws
            // ClassCastException, which is not turned into a NamingException.
            Reference ref = ((Referenceable) dataSource).getReference();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            os = new ObjectOutputStream(bos);
            os.writeObject(ref);
            os.close();

            // This class is both class name and factory, so a JNDI lookup of the reference ends in
            // getObjectInstance below.
            ref = new Reference(getClass().getName(), getClass().getName(), null);
            ref.add(new BinaryRefAddr("datasource", bos.toByteArray()));
            // Stored as text; getObjectInstance parses it back with Integer.parseInt.
            ref.add(new StringRefAddr("type", String.valueOf(type)));
            return ref;
        } catch (FileNotFoundException e) {
            throw new NamingException("creation of target reference file failed");
        } catch (IOException e) {
            throw new NamingException("target reference file inaccessible");
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Restores this data source from a reference created by {@link #getReference()}.
     * 
     * @throws java.lang.Exception
     *             if an exception is thrown.
     */
    public Object getObjectInstance(Object obj, Name name, Context ctx, Hashtable env) throws Exception {
        Reference ref = (Reference) obj;

        // A reference without a "type" or "datasource" address fails with a NullPointerException;
        // both are always written by getReference.
        type = Integer.parseInt((String) ref.get("type").getContent());

        byte[] bytes = (byte[]) ref.get("datasource").getContent();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
        ois.setObjectInputFilter(SAPContext.FILTER);
        ref = (Reference) ois.readObject();
        ois.close();

        // The inner factory is loaded with Class.forName, must be an ObjectFactory and needs a
        // public no-argument constructor for newInstance.
        Class clz = Class.forName(ref.getFactoryClassName(), false, SAPDataSource.class.getClassLoader()).asSubclass(ObjectFactory.class);
        ObjectFactory factory = (ObjectFactory) clz.newInstance();
        dataSource = (DataSource) factory.getObjectInstance(ref, null, null, null);
        // This instance is filled in and returned, so the factory object itself becomes the data
        // source.
        return this;
    }

    void setConnectionName(String name) {
        this.connectionName = name;
    }

    public void setStatementPoolSize(int size) {
        this.stmtPoolSize = size;
    }

    private static DataSource createDataSource(String name) throws NamingException {
        // try to create a DataSource based on the property name
        // first check for old syntax
        int idx = name.indexOf("sql&");
        // Accepts only names whose "sql&" starts within the first seven characters, enough for
        // "opensql&", "nativesql&" or "vendorsql&"; a later "sql&" belongs to the URL syntax or
        // another name.
        if (idx > -1 && idx < 7) {
            return createDataSourceOld(name);
        }

        // connection type codes passed to setConnectionType
        int type;
        if (name.startsWith("vendorsql://")) {
            // These codes run opposite to the TYPE_ constants: vendorsql gives 3 here but
            // TYPE_VENDORSQL is 1. They are only passed to setConnectionType, not to
            // wrapConnection.
            type = 3;
        } else if (name.startsWith("nativesql://")) {
            type = 2;
        } else if (name.startsWith("opensql://")) {
            type = 1;
        } else {

            return null;
        }

        // cut off protocol (and replace with "jdbc")
        String internalName = "jdbc" + name.substring(name.indexOf("://"));

        SAPInternalDataSource ds = null;
        try {
            ds = new SAPInternalDataSource();
            ds.setDataSourceProperties(internalName);
            ds.setConnectionType(type);

            return ds;
        } catch (SQLException s) {
            throw new NamingException(s.getMessage());
        }
    }

    // create a DataSource using the old syntax
    private static DataSource createDataSourceOld(String name) throws NamingException {
        int type;
        if (name.startsWith("vendorsql")) {
            type = TYPE_VENDORSQL;
        } else if (name.startsWith("nativesql")) {
            type = TYPE_NATIVESQL;
        } else if (name.startsWith("opensql")) {
            type = TYPE_OPENSQL;
        } else {
            return null;
        }

        // StringTokenizer skips empty tokens, so "opensql&&url&u&p" shifts fields and fails for
        // lack of a fifth token; tokens after the fifth are ignored.
        StringTokenizer st = new StringTokenizer(name, DELIMETER);
        String clazz;
        String url;
        String user;
        String passwd;

        try {
            // The first token is the type prefix, already evaluated above.
            st.nextToken();
            clazz = st.nextToken();
            url = st.nextToken();
            user = st.nextToken();
            passwd = st.nextToken();
        } catch (Exception e) {
            throw new NamingException("Name does not follow pattern (opensql|nativesql|vendorsql)"
                    + DELIMETER + "<classname>" + DELIMETER + "<url>" + DELIMETER + "<user>" + DELIMETER
                    + "<password>");
        }

        DriverDataSource dds = new DriverDataSource(clazz, url, user, passwd);
        SAPDataSource sapds = new SAPDataSource(dds, type);
        // The URL becomes the "jndiName" property of every wrapped connection.
        sapds.setConnectionName(url);
        return sapds;
    }

    private Connection wrapOrClose(Connection conn) throws SQLException {
        Connection ret = null;
        try {
            ret = wrapConnection(conn);
        } finally {
            if (ret == null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                }
            }
        }
        return ret;
    }

    private Connection wrapConnection(Connection conn) throws SQLException {
        Connection ret = null;
        // For any type other than the three constants, including 0 from the no-argument
        // constructor, null is returned and wrapOrClose closes the driver connection.
        switch (type) {
        case TYPE_VENDORSQL:
            com.sap.sql.connect.OpenSQLConnectionFactory.checkJdbcDriverLicense(conn,
                    Thread.currentThread().getContextClassLoader());
            ret = conn;
            break;
        case TYPE_NATIVESQL:
            ret = com.sap.sql.jdbc.direct.DirectConnectionFactory.createDirectPooledConnection(conn,
                    getProperties()).getConnection();
            break;
        case TYPE_OPENSQL:
            ret = com.sap.sql.jdbc.common.CommonConnectionFactory.createCommonConnection(conn,
                    getProperties());
            break;
        }
        return ret;
    }

    private Properties getProperties() {
        Properties p = new Properties();
        // Properties rejects null values; without a connection name the connection factories
        // name the data source after the database.
        if (connectionName != null)
            p.setProperty("jndiName", connectionName);
        if (stmtPoolSize >= 0) {
            int size = stmtPoolSize;
            // For a pool size of 20 this sets "com.sap.sql.jdbc.stmtpool.capacity" to "20".
            p.setProperty("com.sap.sql.jdbc.stmtpool.capacity", new Integer(size).toString());
        }
        return p;
    }

}
