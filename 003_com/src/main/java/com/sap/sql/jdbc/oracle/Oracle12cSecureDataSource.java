package com.sap.sql.jdbc.oracle;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Creates a secure connection and data source for an Oracle database.
 *
 */
public final class Oracle12cSecureDataSource extends OracleDataSource {

  /**
   * These settings are collected here and pushed to the data source on every getConnection call,
   * so a change made through a setter applies to connections opened afterwards.
   */
  private final Properties connectionProperties = new Properties();
  /**
   * Construct a new Oracle SecureDataSource
   *
   * @throws SQLException if a database access error occurs
   */
  public Oracle12cSecureDataSource() throws SQLException {
    super();
  }

  /**
   * Set the encryption level on the client side.
   *
   * @param level the encryption level
   */
  public final void setEncryptionClient(String level) {
    connectionProperties.put("oracle.net.encryption_client", level);
  }

  /**
   * Set the algorithm that is used for encryption.
   *
   * @param algorithm the encryption algorithm
   */
  public final void setEncryptionTypesClient(String algorithm) {
    connectionProperties.put("oracle.net.encryption_types_client", algorithm);
  }

  /**
   * Set the checksum level on the client side.
   *
   * @param level the checksum level
   */
  public final void setCryptoChecksumClient(String level) {
    connectionProperties.put("oracle.net.crypto_checksum_client", level);
  }

  /**
   * Set algorithm that is used for checksum computation.
   *
   * @param algorithm the checksum algorithm
   */
  public final void setCryptoChecksumTypesClient(String algorithm) {
    connectionProperties.put("oracle.net.crypto_checksum_types_client", algorithm);
  }

  /**
   * Register the Oracle PKI security provider and set the location of the Oracle wallet.
   */
  public final void setSSLWallet(String wallet) {
    // The PKI provider is loaded by name, so this class compiles and loads without that library.
    // The library is only required when a wallet is set.
    try {
      Class<?> oraclePKIProviderClass =
          Class.forName("oracle.security.pki.OraclePKIProvider");
      // A new provider instance is created and added on every call.
      Object oraclePKIProvider = oraclePKIProviderClass.newInstance();

      Class<?> securityClass = Class.forName("java.security.Security");
      Class<?> providerClass = Class.forName("java.security.Provider");
      Method addProvider = securityClass.getDeclaredMethod("addProvider", providerClass);

      addProvider.invoke(null, oraclePKIProvider);
    } catch(Exception e) {
      // A failure here is wrapped as unchecked, and the wallet location below is then not stored.
      throw new RuntimeException("Error while registering security provider", e);
    }

    connectionProperties.put("oracle.net.wallet_location", wallet);
  }

  /** Set the trust store location. */
  public final void setSSLTrustStore(String sslTrustStore) {
    connectionProperties.put("javax.net.ssl.trustStore", sslTrustStore);
  }

  /** Set the password used to access the truststore. */
  public final void setSSLTrustStorePassword(String sslTrustStorePassword) {
    // The password is kept as a plain string in the properties until the next connection passes it
    // on.
    connectionProperties.put("javax.net.ssl.trustStorePassword", sslTrustStorePassword);
  }

  /** Set keystore location. */
  public final void setSSLKeyStore(String sslKeyStore) {
    connectionProperties.put("javax.net.ssl.keyStore", sslKeyStore);
  }

  /** Set the password used to access the keystore. */
  public final void setSSLKeyStorePassword(String sslKeyStorePassword) {
    connectionProperties.put("javax.net.ssl.keyStorePassword", sslKeyStorePassword);
  }

  /** Set whether distinguished name (DN) matching is performed during authentication. */
  public final void setSSLServerDNMatch(String sslServerDNMatch) {
    connectionProperties.put("oracle.net.ssl_server_dn_match", sslServerDNMatch);
  }

  /** Set one or more cipher suite values. */
  public final void setSSLCipherSuites(String sslCipherSuites) {
    connectionProperties.put("oracle.net.ssl_cipher_suites", sslCipherSuites);
  }

  /**
   * Attempt to establish a database connection using the configured security properties.
   *
   * @return a Connection to the URL
   * @exception SQLException if a database-access error occurs.
   */
  @Override
  public final Connection getConnection() throws SQLException {
    // The full property set is re-applied before each connection, overwriting any properties set
    // directly on the data source.
    setConnectionProperties(connectionProperties);
    return super.getConnection();
  }

  /**
   * Attempt to establish a database connection using the configured security properties.
   *
   * @return a Connection to the URL
   * @exception SQLException if a database-access error occurs.
   */
  @Override
  public final Connection getConnection(String userName, String password) throws SQLException {
    // This is the same re-application as in the no-argument variant. The explicit credentials are
    // passed separately.
    setConnectionProperties(connectionProperties);
    return super.getConnection(userName, password);
  }
}
