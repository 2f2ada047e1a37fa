/*
 * An OracleDataSource that gathers Oracle Net encryption, checksum and SSL settings from its
 * setters into one Properties object and hands that object to the driver before each connection is
 * opened. Setters may be called in any order before getConnection, and later changes take effect
 * on the next connection.
 */
package com.sap.sql.jdbc.oracle;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

public final class Oracle11gSecureDataSource extends OracleDataSource {

	/**
	 * Filled only by the setters and re-applied on every getConnection; being a Hashtable, it
	 * throws NullPointerException if any setter is given null.
	 */
	private final Properties connectionProperties = new Properties();

	public Oracle11gSecureDataSource() throws SQLException {
		super();
	}


    public final void setEncryptionClient(String e) {
        connectionProperties.put("oracle.net.encryption_client", e);
    }

    public final void setEncryptionTypesClient(String e) {
        connectionProperties.put("oracle.net.encryption_types_client", e);
    }

    public final void setCryptoChecksumClient(String e) {
        connectionProperties.put("oracle.net.crypto_checksum_client", e);
    }

    public final void setCryptoChecksumTypesClient(String e) {
        connectionProperties.put("oracle.net.crypto_checksum_types_client", e);
    }    

    /**
     * Registers the PKI provider with java.security.Security through reflection before recording
     * the wallet location, so the location is stored only if registration succeeded.
     */
    public final void setSSLWallet(String e) {
    	try {
    		// manual registration of the Oracle PKI provider
            Class oraclePKIProviderClass = Class.forName(
    								"oracle.security.pki.OraclePKIProvider");
    		// Instantiate the provider
            Object oraclePKIProvider = oraclePKIProviderClass.newInstance();

            Class securityClass = Class.forName("java.security.Security");

            Class providerClass = Class.forName("java.security.Provider");

            //  Add the Oracle PKI provider to the security providers.
            Method addProvider = securityClass.getDeclaredMethod("addProvider",
            					new Class[] {providerClass});
            addProvider.invoke(null,new Object[] { oraclePKIProvider });

    	}  catch (Exception ex) {
        	// Any lookup, instantiation or invocation failure is rethrown unchecked, and the
        	// wallet property is then left unchanged.
        	throw new RuntimeException("Error while registering security provider",ex);
        }
        connectionProperties.put("oracle.net.wallet_location", e);
    }

    public final void setSSLTrustStore(String e) {
        connectionProperties.put("javax.net.ssl.trustStore", e);
    }

    public final void setSSLTrustStorePassword(String e) {
        connectionProperties.put("javax.net.ssl.trustStorePassword", e);
    }

    public final void setSSLKeyStore(String e) {
        connectionProperties.put("javax.net.ssl.keyStore", e);
    }

    public final void setSSLKeyStorePassword(String e) {
        connectionProperties.put("javax.net.ssl.keyStorePassword", e);
    }

    public final void setSSLServerDNMatch(String e) {
        connectionProperties.put("oracle.net.ssl_server_dn_match", e);
    }
    
    public final void setSSLCipherSuites(String e) {
        connectionProperties.put("oracle.net.ssl_cipher_suites", e);
    }

    /**
     * Both getConnection overloads push the current properties first, so values set after an
     * earlier connection still reach the next one.
     */
    @Override
    public final Connection getConnection() throws SQLException {
    	// Set connection properties
        setConnectionProperties(connectionProperties);
    	return super.getConnection();
    }

    @Override
    public final Connection getConnection(String user, String password) throws SQLException {
    	// Set connection properties
        setConnectionProperties(connectionProperties);
    	return super.getConnection(user, password);
    }
}
