package com.sap.sql.sqlj.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.CatalogReaderFactory;

import java.sql.SQLException;

/**
 * Creates catalog readers from a catalog reader string
 */
public class CatalogReaderManager {

	/**
	 * Initializes the catalog reader
	 * @param xmlFileLocation catalog reader string of the form "file/&lt;path&gt;"
	 * @return Catalog reader for the given file
	 * @throws SQLException Thrown when the path is empty or the catalog reader cannot be created
	 * @throws ConfigurationException Thrown when the string does not start with "file/"
	 */
	public CatalogReader getCatalogReader(String xmlFileLocation) throws SQLException, ConfigurationException
	{
		String xmlFilePrefix = "file/";
		// Only the text before the first slash is taken as the prefix, so "file/a/b" yields prefix
		// "file" and path "a/b".
		int fileIndex = xmlFileLocation.indexOf("/");
		// A slash at index 0 (empty prefix) or no slash at all (-1) is rejected like a wrong
		// prefix.
		if (fileIndex > 0) {
			CatalogReader cr;
			String filePrefix = xmlFileLocation.substring(0, fileIndex);

			if (filePrefix.equals("file")) {
				xmlFilePrefix = "file://";
			} else {
				throw new ConfigurationException("The catalog reader string \"" + xmlFileLocation + "\" does not start with \"xml/" + xmlFilePrefix
												+ "\".");
			}


			String path = xmlFileLocation.substring(fileIndex + 1);
			// "file/" with nothing after the slash is reported as an SQLException rather than a
			// ConfigurationException.
			if (path.length() > 0) {
				xmlFileLocation = xmlFilePrefix + path;
				cr = CatalogReaderFactory.createCatalogReader(xmlFileLocation);
			} else {
				throw new SQLException("The path to the catalog reader is empty.");
			}
		
			return cr;
		} else {
			throw new ConfigurationException("The catalog reader string \"" + xmlFileLocation + "\" does not start with \"xml/" + xmlFilePrefix
										+ "\".");
		}
	}
	
}
