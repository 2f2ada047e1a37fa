package com.sap.sql.jdbc.oracle;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.pool.OracleDataSource;

/**
 * <p><code>Oracle10gSecureDataSource</code> gives access to certain security features for Oracle.</p>
 * 
 * <p><code>Oracle10gSecureDataSource</code> stores information which is forwarded as connection
 * properties to the connections created.</p>
 * 
 * <p>The values are passed through unchecked, so unallowed values, unrecognized identifiers or
 * missing files only show up as errors when a connection is created.</p>
 */
public final class Oracle10gSecureDataSource
   extends OracleDataSource {
	
	// All properties registered here are propagated to all connections created by this data source.
	private final Properties connectionProperties = new Properties();
   
   /**
    * <p>Creates a new <code>Oracle10gSecureDataSource</code>.</p> 
    * @throws SQLException generated according to the underlying super class.
    */
   public Oracle10gSecureDataSource() throws SQLException {
   }
   
   /**
    * <p>Sets <code>oracle.net.encryption_client</code> to set up encryption. The supported ciphers can be 
    * defined by using Oracle10gSecureDataSource.setEncryptionTypesClient.</p>
    * @param encryptionClient one out of REJECTED, ACCEPTED, REQUESTED, REQUIRED
    */
   public final void setEncryptionClient(String encryptionClient) {
      // Every setter only records a property; it takes effect for connections created afterwards,
      // when getConnection copies the properties into the data source.
      connectionProperties.put("oracle.net.encryption_client",encryptionClient);
   }
   
   /**
    * <p>Sets <code>oracle.net.encryption_types_client</code>, the list of ciphers to be used.</p>
    * @param encrpytionTypesClient a comma separated list of cipher types.
    */
   public final void setEncryptionTypesClient(String encrpytionTypesClient) {
      connectionProperties.put("oracle.net.encryption_types_client",encrpytionTypesClient);
   }
   
   /**
	* <p>Sets <code>oracle.net.crypto_checksum_client</code> for ciphered checks of the data packets.</p> 
    * @param cryptoChecksumClient - REJECTED, ACCEPTED, REQUESTED, REQUIRED.
    */
   public final void setCryptoChecksumClient(String cryptoChecksumClient) {
      connectionProperties.put("oracle.net.crypto_checksum_client",cryptoChecksumClient);
   }
   
   /**
    * <p><code>setCryptoChecksumTypesClient</code> is used to define the list of checksum algorithms
    * (<code>oracle.net.crypto_checksum_types_client</code>).</p>
    * @param cryptoChecksumTypesClient a comma separated list of algorithms.
    */
   public final void setCryptoChecksumTypesClient(String cryptoChecksumTypesClient) {
      connectionProperties.put("oracle.net.crypto_checksum_types_client",cryptoChecksumTypesClient);
   }

   /**
    * <p><code>setSSLWallet</code> gives the location of an Oracle Wallet
    * (<code>oracle.net.wallet_location</code>).</p>  
    * <p>Also a registration of the Oracle security provider is tried. The appropriate JAR is needed 
    * in the CLASSPATH!</p>
    * @param location - the location of the Wallet.
    */
   public final void setSSLWallet(String location) {
	   try {
		   // Loaded by reflection so this class compiles and loads without the Oracle PKI JAR; a
		   // missing JAR fails only when this method is called.
		   Class provider = Class.forName("oracle.security.pki.OraclePKIProvider");
		   Object instance = provider.newInstance();
		   
		   Class classSecurity = Class.forName("java.security.Security");
		   Class classProvider = Class.forName("java.security.Provider");
		   Method addProvider = classSecurity.getDeclaredMethod("addProvider", classProvider);
		   // addProvider is static, hence the null target; it registers the provider JVM-wide, not
		   // just for this data source.
		   addProvider.invoke(null,instance);
	   } catch(Exception ie){
		   // Any failure, including a missing provider class, aborts before the wallet location is
		   // stored.
		   throw new RuntimeException("Error while registering security provider",ie);
	   }

      connectionProperties.put("oracle.net.wallet_location",location);
   }
   
   /**
    * <p><code>setSSLTrustStore</code> allows to directly configure the trust store to be used.</p> 
    * @param sslTrustStore a trust store file name.
    */
   public final void setSSLTrustStore(String sslTrustStore) {
      connectionProperties.put("javax.net.ssl.trustStore",sslTrustStore);
   }
   
   /**
    * <p>The value given as <code>trustStorePassword</code> is used for opening the trust
    * store file.</p> 
    * @param sslTrustStorePassword the trust store password.
    */
   public final void setSSLTrustStorePassword(String sslTrustStorePassword) {
      // Stored as a plain connection property alongside the others and handed to every connection.
      connectionProperties.put("javax.net.ssl.trustStorePassword",sslTrustStorePassword);
   }
   
   /**
    * <p>Sets the key store file holding the identity used for the secure link.</p>
    * @param sslKeyStore a key store file name.
    */
   public final void setSSLKeyStore(String sslKeyStore) {
      connectionProperties.put("javax.net.ssl.keyStore",sslKeyStore);
   }
   
   /**
    * <p>Sets the password used to open the key store file.</p>
    * @param sslKeyStorePassword the key store password.
    */
   public final void setSSLKeyStorePassword(String sslKeyStorePassword) {
      connectionProperties.put("javax.net.ssl.keyStorePassword",sslKeyStorePassword);
   }
   
   /**
   <p>
    * oracle.net.ssl_server_dn_match
     *
     * Controls whether the distinguished name of the database certificate 
     * is matched against the expected host name or service name. </p>
    * @param sslServerDNMatch <code>true</code> or <code>false</code>
    */
   public final void setSSLServerDNMatch(String sslServerDNMatch) {
      connectionProperties.put("oracle.net.ssl_server_dn_match",sslServerDNMatch);
   }
   
    /**
      <p>
      * <code>oracle.net.ssl_cipher_suites</code>
      *
      * Provides a list of one or more Cipher Suite names, in order of preference.</p>
      * 
      * @param sslCipherSuites one or more cipher suite names, separated by commas.
      */
   public final void setSSLCipherSuites(String sslCipherSuites) {
      connectionProperties.put("oracle.net.ssl_cipher_suites",sslCipherSuites);
   }
   
   public final Connection getConnection()throws SQLException {
      // Set again on every call so values changed after an earlier connection still reach new
      // connections.
      setConnectionProperties(connectionProperties);
      return super.getConnection();
   }
   
   public final Connection getConnection(String userName, String pwd) throws SQLException {
      setConnectionProperties(connectionProperties);
      return super.getConnection(userName, pwd);
   }
}
