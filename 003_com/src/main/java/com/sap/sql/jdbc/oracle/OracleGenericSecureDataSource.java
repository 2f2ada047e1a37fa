/*
 * Collects Oracle Net encryption, checksum, wallet and JSSE key/trust store settings through
 * bean-style setters into one private property set, and pushes that set onto the underlying
 * OracleDataSource each time a connection is requested. Setters only record values; nothing
 * reaches the driver until one of the getConnection overloads runs, so settings must be made
 * before the connection they should apply to.
 */
package com.sap.sql.jdbc.oracle;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

public final class OracleGenericSecureDataSource extends OracleDataSource
{
  /**
   * Holds the values from every setter, keyed by driver or JSSE property name; calling the same
   * setter again replaces the earlier value.
   */
  private final Properties connectionProperties = new Properties();

  public OracleGenericSecureDataSource() throws SQLException {
  }

  public final void setEncryptionClient(String value)
  {
    connectionProperties.put("oracle.net.encryption_client", value);
  }

  public final void setEncryptionTypesClient(String value)
  {
    connectionProperties.put("oracle.net.encryption_types_client", value);
  }

  public final void setCryptoChecksumClient(String value)
  {
    connectionProperties.put("oracle.net.crypto_checksum_client", value);
  }

  public final void setCryptoChecksumTypesClient(String value)
  {
    connectionProperties.put("oracle.net.crypto_checksum_types_client", value);
  }

  public final void setSSLWallet(String value)
  {
    try {
        // The PKI provider is loaded and registered by reflection, so its class is only needed at
        // runtime when a wallet is set; if it cannot be found or instantiated, the
        // RuntimeException below is thrown and the wallet location is not recorded.
        Class<?> oraclePKIProviderClazz = Class.forName("oracle.security.pki.OraclePKIProvider");
        Object oraclePKIProviderObj = oraclePKIProviderClazz.newInstance();
        Class<?> security = Class.forName("java.security.Security");
        Class<?> securityProvider = Class.forName("java.security.Provider");

        /* equivalent to Security.addProvider(oracle.security.pki.OraclePKIProvider) */
        Method addProviderMethod = security.getDeclaredMethod("addProvider", securityProvider);
        addProviderMethod.invoke(null, oraclePKIProviderObj);
    }
    catch (Exception e) {
        throw new RuntimeException("Error while registering security provider", e);
    }

    connectionProperties.put("oracle.net.wallet_location", value);
  }

  public final void setSSLTrustStore(String value)
  {
    connectionProperties.put("javax.net.ssl.trustStore", value);
  }

  public final void setSSLTrustStorePassword(String value)
  {
    connectionProperties.put("javax.net.ssl.trustStorePassword", value);
  }

  public final void setSSLKeyStore(String value)
  {
    connectionProperties.put("javax.net.ssl.keyStore", value);
  }

  public final void setSSLKeyStorePassword(String value)
  {
    connectionProperties.put("javax.net.ssl.keyStorePassword", value);
  }

  public final void setSSLServerDNMatch(String value)
  {
    connectionProperties.put("oracle.net.ssl_server_dn_match", value);
  }

  public final void setSSLCipherSuites(String value)
  {
    connectionProperties.put("oracle.net.ssl_cipher_suites", value);
  }

  public final Connection getConnection() throws SQLException
  {
    // Hands the full set to the driver before every connection, so settings changed after an
    // earlier connection take effect on the next one.
    setConnectionProperties(connectionProperties);
    return super.getConnection();
  }

  public final Connection getConnection(String userName, String password) throws SQLException
  {
    setConnectionProperties(connectionProperties);
    return super.getConnection(userName, password);
  }
}
