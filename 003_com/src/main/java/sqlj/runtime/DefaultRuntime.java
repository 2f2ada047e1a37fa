package sqlj.runtime;

import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import sqlj.runtime.profile.DefaultLoader;
import sqlj.runtime.profile.Loader;

/**
 * Default implementation of RuntimeContext.
 * 
 */
public class DefaultRuntime extends RuntimeContext {
  /**
   * Resolved lazily on the first call to getDefaultConnection and kept for later calls; stays null
   * while the JNDI lookup fails, so each call retries it.
   */
  private DataSource m_defaultDataSource = null;

  // logging facility
  private static final Location LOCATION = Location.getLocation(DefaultRuntime.class);

  public Loader getLoaderForClass(Class forClass) {
    return new DefaultLoader(forClass.getClassLoader());
  }
  
  /**
   * Synchronized so concurrent first calls perform a single lookup and never see a half-set field;
   * returns null instead of throwing when lookup or connect fails.
   */
  public synchronized Connection getDefaultConnection() {
    if( m_defaultDataSource == null ) {
      try {
        m_defaultDataSource = getDataSource(DEFAULT_DATA_SOURCE);
      }
      catch( NamingException ex ) {
        LOCATION.catching(ex);
        return null;
      }
    }
    try {
      // Every call asks the data source for a connection; closing it is the caller's job.
      return m_defaultDataSource.getConnection();
    }
    catch( SQLException ex ) {
      LOCATION.catching(ex);
      return null;
    }
  }
  
  /**
   * Returns the datasource with the specified name. The database
   * implementation must provide de corresponding datasource at the
   * JNDI initial context of the application.
   * 
   * @param name the name of the datasource
   * @return the datasource with the specified name
   * @exception NamingException thrown if the named datasource is not found
   */
  public static DataSource getDataSource(String name) throws NamingException {
    // Builds a fresh initial context on each call, so the name is resolved against the environment
    // of the calling application.
    InitialContext ctx = new InitialContext();
    DataSource dataSource = (DataSource) ctx.lookup(name);
    return dataSource;
  }
  
}
