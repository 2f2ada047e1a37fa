package sqlj.runtime.profile;

import com.sap.tc.logging.Location;

import java.io.InputStream;

/**
 * Default SQLJ resource loader. This simply wraps a plain ClassLoader.
 *
 * @see Loader
 * @see ClassLoader
 * 
 */
public class DefaultLoader
  implements Loader {

  // logging facility
  private static final Location LOCATION = Location.getLocation(DefaultLoader.class);

  /**
   * May be null, in which case class loading and resource lookup go through the system mechanisms.
   */
  private ClassLoader m_loader;

  /**
   * Creates an instance of DefaultLoader bound to the specified ClassLoader.
   *
   * @param loader ClassLoader used to find resources
   */
  public DefaultLoader(ClassLoader loader) {
    m_loader = loader;
  }

  /** Load a class. The implementatin is equivalent to
   * <CODE>m_loader.loadClass(className)<CODE>. If the class was loaded, it is
   * already resolved.
   * @param className fully-quallified class name
   * @return instance of Class object
   * @exception ClassNotFoundException if no class definition found
   */
  public Class loadClass(String className)
    throws ClassNotFoundException {

    if( m_loader == null ) {
      // With no loader, Class.forName resolves through the class loader of DefaultLoader itself.
      return Class.forName(className);
    }
    return m_loader.loadClass(className);
  }

  /** Returns a resource as an input stream. A resource is some data that can be
   * loaded by the class loader and for which an explicit instance of InputStream
   * shall be retrieved. The name of a resource is a '/'-separated path name
   * that identifies the resource.
   * @param name resource name
   * @return InputStream for the resource, or null if resource not found
   */
  public InputStream getResourceAsStream(String name) {

    if( m_loader == null ) {
      // With no loader, resources come from the system class loader.
      return ClassLoader.getSystemResourceAsStream(name);
    }
    return m_loader.getResourceAsStream(name);
  }
}
