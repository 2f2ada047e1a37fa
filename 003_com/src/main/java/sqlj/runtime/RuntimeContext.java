package sqlj.runtime;

import java.sql.Connection;

import sqlj.runtime.profile.Loader;

/**
 * Runtime environment for SQLJ programs. A singleton instance of this
 * class is maintained. The specific implemenation can by selected by
 * setting a Java property, otherwise a default implementation is used.
 * 
 * 
 */
public abstract class RuntimeContext {

  // instance of RuntimeContext
  private static RuntimeContext m_runtime = null;

  // name of Java property used to specify the RuntimeContext class to be used
  public static final String PROPERTY_KEY = "sqlj.runtime";
  // name of default runtimecontext
  public static final String DEFAULT_RUNTIME = "sqlj.runtime.DefaultRuntime";

  /**
   * JNDI name DefaultRuntime looks up for its default connection.
   */
  public static final String DEFAULT_DATA_SOURCE = "jdbc/defaultDataSource";

  /**
   * Creates the runtime on first use from the class named by the sqlj.runtime system property,
   * defaulting to DefaultRuntime. The check is unsynchronized, so concurrent first calls may each
   * create an instance.
   */
  public static RuntimeContext getRuntime() {
    if( m_runtime == null ) {
      String runtimeName = DEFAULT_RUNTIME;
      // get name from System property, if set
      runtimeName = System.getProperty(PROPERTY_KEY, DEFAULT_RUNTIME);
      try {
        // The named class needs a public no-argument constructor and must extend RuntimeContext,
        // otherwise the cast throws ClassCastException, which none of the handlers below catch.
        m_runtime = (RuntimeContext) Class.forName(runtimeName).newInstance();
      }
      catch( ClassNotFoundException e ) {
        throwNoClassDefFoundError(runtimeName, e);
      }
      catch( IllegalAccessException e ) {
        throwNoClassDefFoundError(runtimeName, e);
      }
      catch( IllegalArgumentException e ) {
        throwNoClassDefFoundError(runtimeName, e);
      }
      catch( InstantiationException e ) {
        throwNoClassDefFoundError(runtimeName, e);
      }
    }
    // m_runtime is != null otherwise appropriate exception would have been thrown
    return m_runtime;
  }

  /**
   * Always throws; the returns after its calls in getRuntime are never reached, which is why
   * m_runtime is non-null on return.
   */
  private static void throwNoClassDefFoundError( String runtimeName, Exception e ) {
    throw new NoClassDefFoundError("Exception occured on looking up rutintime class \"" + runtimeName + "\": "+ e.getMessage());
  }

  /**
   * Return a Loader instance to load and find resources.
   * Usually this is done via a new instance of class DefaultLoader, but other
   * implementations are allowed.
   * For efficiency issue only one Loader should be allocated per class.
   * 
   * @param forClass the instance of Class for which the Loader will be used
   * @return Loader instance
   */
  public abstract Loader getLoaderForClass(Class forClass);

  /**
   * Returns a default connection to the database from this runtime environment.
   * 
   * @return new connection to database, or null in case of errors
   */
  public abstract Connection getDefaultConnection();

}
