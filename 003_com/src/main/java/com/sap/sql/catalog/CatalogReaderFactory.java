package com.sap.sql.catalog;

import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Factory to create <code>CatalogReader</code>s.
 * <p>
 * All calls are delegated to the implementation
 * <code>com.sap.sql.catalog.impl.CatalogReaderFactoryImpl</code>, which is
 * loaded by reflection on first use.
 */
public class CatalogReaderFactory {

	/**
	 * Filled lazily by getInstance. It stays null after a failed load, and each later call
	 * attempts the reflective load again.
	 */
	private static CatalogReaderFactorySpi instance = null;

	/**
	 * Resolves and caches the class object in catalogReaderFactoryClass before it is used as the
	 * trace location.
	 */
	private static final Location TRACE = Location.getLocation(CatalogReaderFactory.catalogReaderFactoryClass == null ? (CatalogReaderFactory.catalogReaderFactoryClass = classForName("com.sap.sql.catalog.CatalogReaderFactory")) : CatalogReaderFactory.catalogReaderFactoryClass);


	/**
	 * Creates a catalog reader for the given connection URI.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */
	public static CatalogReader createCatalogReader(String connectionURI) throws SQLException{
		// Every create method delegates to the same lazily loaded implementation. If that load
		// failed, getInstance returns null and this call throws NullPointerException instead of
		// SQLException.
		return CatalogReaderFactory.getInstance().createCatalogReader(connectionURI);
	}

	/**
	 * Creates a catalog reader for the given connection URI that uses the given connection.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @param	con JDBC connection to be used by the catalog reader
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */
	public static CatalogReader createCatalogReader(String connectionURI, Connection con)  throws SQLException  {
		return CatalogReaderFactory.getInstance().createCatalogReader(connectionURI, con);
	}


	/**
	 * Creates a catalog reader for the given connection URI with a catalog buffer
	 * of the given size.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @param	maxCatalogEntries bound for the length of the catalog buffer
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */
	public static CatalogReader createCatalogReader(String connectionURI, int maxCatalogEntries)  throws SQLException
	{
		return CatalogReaderFactory.getInstance().createCatalogReader(connectionURI, maxCatalogEntries);
	}

	/**
	 * Creates a catalog reader for the given connection URI that uses the given
	 * connection and a catalog buffer of the given size.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @param	con JDBC connection to be used by the catalog reader
	 * @param	maxCatalogEntries bound for the length of the catalog buffer
	 *
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */

	public static CatalogReader createCatalogReader(String connectionURI, Connection con, int maxCatalogEntries) throws SQLException {
		return getInstance().createCatalogReader(connectionURI, con, maxCatalogEntries);
	}


	/**
	 * Creates a catalog reader for the given connection URI with a catalog buffer
	 * of the given size and type.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @param	maxCatalogEntries bound for the length of the catalog buffer
	 * @param	bufferType type of the catalog buffer
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */
	public static CatalogReader createCatalogReader(String connectionURI, int maxCatalogEntries, String bufferType)  throws SQLException
	{
		return CatalogReaderFactory.getInstance().createCatalogReader(connectionURI, maxCatalogEntries, bufferType);
	}


	/**
	 * Creates a catalog reader for the given connection URI that uses the given
	 * connection and a catalog buffer of the given size and type.
	 *
	 * @param   connectionURI   the connection URI determining the type of reference database system
	 * @param	con JDBC connection to be used by the catalog reader
	 * @param	maxCatalogEntries bound for the length of the catalog buffer
	 * @param	bufferType type of the catalog buffer
	 *
	 * @return	the SQL catalog reader object
	 * @throws SQLException
	 */

	public static CatalogReader createCatalogReader(String connectionURI, Connection con, int maxCatalogEntries, String bufferType)  throws SQLException
	{
		return getInstance().createCatalogReader(connectionURI, con, maxCatalogEntries, bufferType);
	}


	/**
	* Indicates whether a JDBC connection is required to create a catalog reader
	* for the given connection URI.
	*
	* @param   connectionURI   the connection URI determining the type of reference database system
	* @return	<code>true</code> if a connection is required, <code>false</code> otherwise
	* @throws SQLException
	*/

	public static boolean isConnectionRequired(String connectionURI) throws SQLException {
		return getInstance().isConnectionRequired(connectionURI);
	}

    /**
     * Not synchronized, so two threads calling at the same time may both run the reflective
     * lookup. The implementation's getInstance decides whether they receive the same object. A
     * failure is only traced, and null is returned.
     */
    private static CatalogReaderFactorySpi getInstance() {
        if (instance == null) {
            try {
                // Invokes the static no-argument getInstance method of the implementation class;
                // the null arguments stand for no parameter types and no target object.
                instance = (CatalogReaderFactorySpi) Class.forName("com.sap.sql.catalog.impl.CatalogReaderFactoryImpl").getMethod("getInstance", null).invoke(null, null);
			} catch (Exception ex) {
				TRACE.debugT("CatalogReaderFactory", new StringBuffer().append("could not instantiate class com.sap.sql.catalog.impl.CatalogReaderFactoryImpl: ").append(ex.getMessage()).toString());
            }
        }
        return instance;
    }

    static Class catalogReaderFactoryClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so it can be used in static field
     * initializers without a try block.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
