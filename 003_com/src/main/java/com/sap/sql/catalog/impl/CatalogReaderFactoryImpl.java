package com.sap.sql.catalog.impl;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactorySpi;
import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Implementation of factory spi for catalog readers.
 */
public class CatalogReaderFactoryImpl implements CatalogReaderFactorySpi {

    /**
     * Holds the reader class name and the constructor signature for one URI schema.
     */
    private static class SchemaInfo {

        private String className;
        private Class[] constructorParams;
        private boolean connRequired;

        SchemaInfo(String className, Class[] constructorParams) {
            this.className = className;
            this.constructorParams = constructorParams;
            // Identity comparison: only the shared CONN_PARAMS array marks a reader as needing a
            // connection.
            this.connRequired = constructorParams == CONN_PARAMS;
        }
    }

    private final static Location LOCATION = Location.getLocation(CatalogReaderFactoryImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    private static final int CATALOG_BUFFER_OFF = -1;
    /**
     * Internal marker meaning that entry count and, if not set, buffer type come from the default
     * properties; the public overloads reject values below -1, so callers cannot pass it directly.
     */
    private static final int CATALOG_BUFFER_ENTRYCOUNT_DEFAULT = -11;

    private static final Class[] CONN_PARAMS = new Class[] { Connection.class };
    private static final Class[] SID_PARAMS = new Class[] { String.class };
    private static final Class[] NO_PARAMS = new Class[] {};

    private static CatalogReaderFactoryImpl instance = new CatalogReaderFactoryImpl();
    /**
     * Maps a URI schema, the text before "://", to its reader SchemaInfo; it is filled in the
     * static block.
     */
    private static Hashtable schemas = new Hashtable(5);
    
    
    static {
        // dbcat
        registerSchema("dbcat", "com.sap.dictionary.database.catalog.DbCatalogReader", CONN_PARAMS);

        // file
        registerSchema("file", "com.sap.dictionary.database.catalog.XmlCatalogReader", SID_PARAMS);

        // jdic
        registerSchema("jdic", "com.sap.dictionary.database.catalog.XmlCatalogReader", CONN_PARAMS);
    
        // dbsl
        registerSchema("dbsl", "com.sap.sql.catalog.ntab.NametabReader", NO_PARAMS);
    }

    private CatalogReaderFactoryImpl() {
    }

    public static CatalogReaderFactoryImpl getInstance() {
        return instance;
    }

    /**
     * Creates a catalog reader for the given connectionURI. The CatalogReader
     * returned is buffered.
     */
    public CatalogReader createCatalogReader(String connectionURI) throws SQLException {
        return createReader(connectionURI, null, CATALOG_BUFFER_ENTRYCOUNT_DEFAULT, null);
    }

    /**
     * Creates a catalog reader for the given connectionURI and using the given
     * connection. It is up to the reader to check whether it really uses the
     * given connection. The CatalogReader returned is buffered.
     */
    public CatalogReader createCatalogReader(String connectionURI, Connection connection) throws SQLException {
        return createReader(connectionURI, connection, CATALOG_BUFFER_ENTRYCOUNT_DEFAULT, null);
    }

    /**
     * Creates a catalog reader for the given connectionURI. The entrycount of
     * the catalog reader's buffer is set to the given value.
     * 
     * @param connectionURI,
     *            the URI for the connection to be read from
     * @param entrycount,
     *            max number of entrys in the catalog buffer. To switch off the
     *            buffer use -1 as entrycount
     * @throws SQLException
     */
    public CatalogReader createCatalogReader(String connectionURI, int entryCount) throws SQLException {
        // catch faulty entrycount from outside because of conflicting usage of
        // -1
        if (entryCount < CATALOG_BUFFER_OFF) {
            // Any value below -1, including the internal default marker -11, is rejected here.
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0002", new Object[] { "entryCount", new Integer(entryCount), new Integer(CATALOG_BUFFER_OFF) });
        }
        return createReader(connectionURI, null, entryCount, null);
    }

    /**
     * Creates a catalog reader for the given connectionURI and using the given
     * connection. It is up to the reader to check whether it really uses the
     * given connection. The entrycount of the catalog reader's buffer is set to
     * the given value.
     * 
     * @param connectionURI,
     *            the URI for the connection to be read from
     * @param entrycount,
     *            max number of entrys in the catalog buffer. To switch off the
     *            buffer use -1 as entrycount
     * @throws SQLException
     */
    public CatalogReader createCatalogReader(String connectionURI, Connection connection, int entryCount) throws SQLException {
        // catch faulty entrycount from outside because of conflicting usage of
        // -1
        if (entryCount < CATALOG_BUFFER_OFF) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0002", new Object[] { "entryCount", new Integer(entryCount), new Integer(CATALOG_BUFFER_OFF) });
        }
        return createReader(connectionURI, connection, entryCount, null);
    }

    /**
     * Creates a catalog reader for the given connectionURI. The entrycount of
     * the catalog reader's buffer is set to the given value.
     * 
     * @param connectionURI,
     *            the URI for the connection to be read from
     * @param entrycount,
     *            max number of entrys in the catalog buffer. To switch off the
     *            buffer use -1 as entrycount
     * @param bufferType,
     *            the type of catalog buffer
     * @throws SQLException
     */
    public CatalogReader createCatalogReader(String connectionURI, int entryCount, String bufferType) throws SQLException {
        // catch faulty entrycount from outside because of conflicting usage of
        // -1
        if (entryCount < -1) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0002", new Object[] { "entryCount", new Integer(entryCount), new Integer(CATALOG_BUFFER_OFF) });
        }
        return createReader(connectionURI, null, entryCount, bufferType);
    }

    /**
     * Creates a catalog reader for the given connectionURI and using the given
     * connection. It is up to the reader to check whether it really uses the
     * given connection. The entrycount of the catalog reader's buffer is set to
     * the given value.
     * 
     * @param connectionURI,
     *            the URI for the connection to be read from
     * @param entrycount,
     *            max number of entrys in the catalog buffer. To switch off the
     *            buffer use -1 as entrycount
     * @param bufferType,
     *            the type of catalog buffer
     * @throws SQLException
     */
    public CatalogReader createCatalogReader(String connectionURI, Connection connection, int entryCount, String bufferType) throws SQLException {
        // catch faulty entrycount from outside because of conflicting usage of
        // -1
        if (entryCount < CATALOG_BUFFER_OFF) {
            throw new SAPIllegalArgumentException(LOCATION, "com.sap.exception.standard_0002", new Object[] { "entryCount", new Integer(entryCount), new Integer(CATALOG_BUFFER_OFF) });
        }
        return createReader(connectionURI, connection, entryCount, bufferType);
    }

    public boolean isConnectionRequired(String connectionURI) throws SQLException {
        return getSchemaInfo(connectionURI).connRequired;
    }

    private static void registerSchema(String schema, String className, Class[] constructorParams) {
        schemas.put(schema, new SchemaInfo(className, constructorParams));
    }

    /**
     * Builds the reader by reflection, then wraps it in a BufferedCatalogReader unless entryCount
     * is -1.
     */
    private static CatalogReader createReader(String connectionURI, Connection connection, int entryCount, String bufferType) throws SQLException {

        SchemaInfo info = getSchemaInfo(connectionURI);
        String connectionID = connectionURI.substring(connectionURI.indexOf("://") + 3);
        String className = info.className;

        CatalogReader reader = null;

        try {
            Class clazz = Class.forName(className);
            Class[] params = info.constructorParams;
            Constructor constructor = clazz.getConstructor(params);
            Object[] args = null;
            // Arrays are compared by identity, so a schema's params must be one of the shared
            // constants.
            if (params == CONN_PARAMS) {
                args = new Object[] { connection };
            }
            else if (params == SID_PARAMS) {
                args = new Object[] { connectionID };
            }
            else {
                args = new Object[] {};
            }
            reader = (CatalogReader)constructor.newInstance(args);
        }
        catch (ClassNotFoundException ex) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql_0006", new Object[] { className, CatalogReaderFactoryImpl.class.getClassLoader() }, ex);
        }
        catch (NoSuchMethodException ex) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql_0007", new Object[] { className }, ex);
        }
        catch (IllegalAccessException ex) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql_0007", new Object[] { className }, ex);
        }
        catch (InstantiationException ex) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql_0007", new Object[] { className }, ex);
        }
        catch (InvocationTargetException ex) {
            // The exception thrown by the constructor itself is logged, not the reflection
            // wrapper.
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql_0007", new Object[] { className }, ex.getTargetException());
        }

        // -1 returns the plain reader, so no shared buffer is created and no reference needs
        // releasing.
        if (entryCount == CATALOG_BUFFER_OFF) {
            return reader;
        }
        else {
            // if entryCount or bufferType is not given we have to determine
            // their default values ...
            if (entryCount == CATALOG_BUFFER_ENTRYCOUNT_DEFAULT || bufferType == null) {
                Properties defaultProps = ConfigurationStore.getDefaultProperties();
                // only if entryCount is 'default' (-11) we use the default
                // value
                if (entryCount == CATALOG_BUFFER_ENTRYCOUNT_DEFAULT) {
                    // Fails with NumberFormatException if the property is missing or not numeric.
                    entryCount = Integer.parseInt(defaultProps.getProperty("com.sap.sql.catalog.buffer.entrycount"));
                }
                // only if bufferType is not set we use the default
                if (bufferType == null) {
                    // A null value here means the Hashtable buffer is chosen in getCatalogBuffer.
                    bufferType = defaultProps.getProperty("com.sap.sql.catalog.buffer.type");
                }
            }
            return new BufferedCatalogReader(reader, CatalogBufferManagerImpl.getCatalogBuffer(connectionID, entryCount, bufferType));
        }
    }

    /**
     * Both a missing "://" and an unregistered schema raise the same catalog_1001 error.
     */
    private static SchemaInfo getSchemaInfo(String connectionURI) throws SQLException {
        int index = connectionURI.indexOf("://");
        if (index == -1) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql.catalog_1001", new Object[] { connectionURI });
        }
        String schema = connectionURI.substring(0, index);
        SchemaInfo info = (SchemaInfo)schemas.get(schema);
        if (info == null) {
            throw Syslog.createAndLogOpenSQLException(CatalogReaderFactoryImpl.class, "com.sap.sql.catalog_1001", new Object[] { connectionURI });
        }
        return info;
    }

}
