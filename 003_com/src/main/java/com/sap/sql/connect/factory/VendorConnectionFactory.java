package com.sap.sql.connect.factory;

import com.sap.sql.connect.datasource.DSDescriptor;
import com.sap.sql.log.Syslog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.XADataSource;

/**
 * This class provides methods to dynamically create vendor specific connection
 * related objects, e.g. vendor JDBC driver objects (java.sql.Driver) or data source objects
 * (javax.sql.DataSource, javax.sql.ConnectionPoolDataSource or javax.sql.XADataSource).
 */

public class VendorConnectionFactory {


  /**
   * Single-argument parameter lists passed to getMethod when looking for setter methods.
   */
  private static final Class[] TYPE_STRING = { String.class };
  private static final Class[] TYPE_BOOLEAN = { Boolean.TYPE };
  private static final Class[] TYPE_LONG = { Long.TYPE  };
  private static final Class[] TYPE_INT = { Integer.TYPE };
  private static final Class[] TYPE_SHORT = { Short.TYPE };
  private static final Class[] TYPE_BYTE = { Byte.TYPE };
  private static final Class[] TYPE_CHAR = { Character.TYPE };

  /**
   * Order sets setter priority: when a class has setters for several types, the String setter is
   * chosen over any primitive one, then boolean, long, int, short, byte, char.
   */
  private static final Class[][] TYPE_LIST =
      new Class[][] {TYPE_STRING, TYPE_BOOLEAN, TYPE_LONG, TYPE_INT, TYPE_SHORT, TYPE_BYTE, TYPE_CHAR};


  /**
   * Creates an instance of the specified vendor specified JDBC driver.
   * For creating the vendor JDBC driver object a Class-loader is used that
   * contains the vendor JDBC driver library in its classpath but is separated
   * from the class-loader managing the class instances of the pool manager.
   *
   * @param driverLoader the classloader to use for creating the new driver instance. The
   *               specified class loader must have the driver contained in its classpath.
   * @exception SQLException if the driver class cannot be loaded or created.
   */
  public static Driver createVendorDriver(String driverClassName, ClassLoader driverLoader) throws SQLException {

    // The cast fails with ClassCastException, not SQLException, when the class is not a
    // java.sql.Driver.
    Driver driver = (Driver) createInstance(driverClassName, driverLoader);
    return(driver);
  }



  /**
   * Creates an javax.sql.DataSource implementation object loaded from third party vendor
   * library as specified by the data source descriptor argument. The data source instance
   * is created dynamically at runtime from the specified vendor library contained in the
   * driver class loader.
   *
   * @param   info  data source descriptor containing the information about the third party
   *                  data source property settings.
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @return the created data source instance.
   * @exception SQLException if the vendor data source class cannot be loaded or created,
   *            or the created instance is not a <code>javax.sql.DataSource</code>.
   */
  public static DataSource createVendorDataSource(DSDescriptor info, ClassLoader driverLoader) throws SQLException {
    Object obj = createDataSource(
        info.getObjectFactoryName(), info.getDataSourceClassName(), info.getDataSourceProperties(), driverLoader);

    // A null obj never reaches this line, because createDataSource either throws or returns a
    // non-null instance; that keeps obj.getClass() safe.
    if(obj instanceof DataSource == false) {
      // Specified data source is not an instance of javax.sql.DataSource.
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0021",
        new Object[] { obj.getClass().getName(), "javax.sql.DataSource" } );
    } else {
      return((DataSource) obj);
    }
  }



  /**
   * Creates an javax.sql.ConnectionPoolDataSource implementation object loaded from
   * third party vendor library as specified by the data source descriptor argument.
   *
   * @param   info  data source descriptor containing the information about the third party
   *                  data source property settings.
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @return the created data source instance.
   * @see #createVendorDataSource
   */
  public static ConnectionPoolDataSource createVendorConnectionPoolDataSource(
      DSDescriptor info, ClassLoader driverLoader) throws SQLException {
    Object obj = createDataSource(
        info.getObjectFactoryName(), info.getDataSourceClassName(), info.getDataSourceProperties(), driverLoader);

    if(obj instanceof ConnectionPoolDataSource == false) {
      // Specified data source is not an instance of javax.sql.ConnectionPoolDataSource.
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0021",
        new Object[] { obj.getClass().getName(), "javax.sql.ConnectionPoolDataSource" } );
    } else {
      return((ConnectionPoolDataSource) obj);
    }
  }



  /**
   * Creates an javax.sql.XADataSource implementation object loaded from
   * third party vendor library as specified by the data source descriptor argument.
   *
   * @param   info  data source descriptor containing the information about the third party
   *                  data source property settings.
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @return the created data source instance.
   * @see #createVendorDataSource
   */
  public static XADataSource createVendorXADataSource(
      DSDescriptor info, ClassLoader driverLoader) throws SQLException {
    Object obj = createDataSource(
        info.getObjectFactoryName(), info.getDataSourceClassName(), info.getDataSourceProperties(), driverLoader);

    if(obj instanceof XADataSource == false) {
      // Specified data source is not an instance of javax.sql.XADataSource.
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0021",
        new Object[] { obj.getClass().getName(), "javax.sql.XADataSource" } );
    } else {
      return((XADataSource) obj);
    }
  }



  /**
   * Creates a data source instance from the specified vendor library, either by means
   * of the specified data source factory or directly from the data source class.
   *
   * @param objectFactoryName the fully qualified name of the vendor specific data source factory
   *                    contained in the specified class loader. May be <code>null</code> or empty.
   * @param dataSourceClassName the target data source class name.
   * @param dataSourceProperties the data source properties with that the data source instance
   *                             should be initialized.
   * @param driverLoader the ClassLoader used to load vendor driver classes
   * @return the created data source instance (casted to <code>Object</code>)
   * @exception SQLException if a property value is empty, a property cannot be set,
   *            or the data source cannot be instantiated.
   */
  private static Object createDataSource(String objectFactoryName, String dataSourceClassName, Properties dataSourceProperties, ClassLoader driverLoader) throws SQLException {

    // Without a factory name the class is instantiated and configured by reflection; with one, a
    // JNDI Reference is handed to that ObjectFactory.
    if(objectFactoryName==null || objectFactoryName.length()==0) {
      // No vendor specific data source factory specified.
      // Thus the data source object is created directly.

      // Create an instance of the vendor specific data source class.
      Object dataSource = createInstance(dataSourceClassName, driverLoader);

      // Initialize the data source with the supplied data source properties
      // by matching the set-methods.
      Enumeration enumeration = dataSourceProperties.propertyNames();
      while(enumeration.hasMoreElements()) {
        String key = (String) enumeration.nextElement();
        String value = dataSourceProperties.getProperty(key);
        // Empty values are rejected up front so that numeric parsing and charAt(0) further down
        // never see an empty string.
        if(value==null || value.length()==0) {
          throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0014",
            new Object[] { key, (value!=null ? value : "null") } );
        }

        // Find and invoke a property set method on the data source object.
        // Note:
        // This may require multiple attempts with different method-types.
        //
        String methodName = ("set").concat(key.substring(0,1).toUpperCase(Locale.ENGLISH)).concat(key.substring(1));
        Class dsClass = dataSource.getClass();

        // First, try to find a matching method.
        Method method = null;
        Class type = null;
        // Stops at the first type that matches; getMethod finds only public methods, including
        // inherited ones.
        for(int i=0; i<TYPE_LIST.length && method==null; i++) {
          try {
            method = dsClass.getMethod(methodName, TYPE_LIST[i]);
            type = TYPE_LIST[i][0];
          } catch(Exception ex) {
            // No setter with this parameter type; try the next one.
          }
        }

        if(method == null) {
          throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql.connect_1223",
            new Object[] { methodName, dataSourceClassName } );
        } else {
          // Convert the string-based property value into the proper type.
          Object val = null;
          if(type==String.class) {
            val = value;
          } else if(type==Boolean.TYPE) {
            // Any text other than "true" (case ignored) yields false rather than an error.
            val = new Boolean(value);
          } else if(type==Long.TYPE) {
            // Non-numeric or out-of-range text throws NumberFormatException, which is not
            // converted to SQLException.
            val = new Long(value);
          } else if(type==Integer.TYPE) {
            val = new Integer(value);
          } else if(type==Short.TYPE) {
            val = new Short(value);
          } else if(type==Byte.TYPE) {
            val = new Byte(value);
          } else if(type==Character.TYPE) {
            // Only the first character is used; for example "xyz" sets 'x'.
            val = new Character(value.charAt(0));
          } else {
            throw new IllegalStateException("Unexpected parameter type" + type);
          }

          invokeMethod(method, dataSource, val);
        }
      }

      // Return the initialized vendor data-source object.
      return(dataSource);

    } else {
      // Here, a vendor specific data source factory is specified that
      // is used to dynamically create the data source instance.
      //
      Reference ref = new Reference(dataSourceClassName, objectFactoryName, "");

      // Add a String address to the reference object for each property passed to this method
      // to configure the resulting data source.
      Enumeration enumeration = dataSourceProperties.propertyNames();
      while(enumeration.hasMoreElements()) {
        String key = (String) enumeration.nextElement();
        String value = dataSourceProperties.getProperty(key);
        if(value==null || value.length()==0) {
          throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0014",
            new Object[] { key, (value!=null ? value : "null") } );
        } else {
          ref.add(new StringRefAddr(key, value));
        }
      }

      // Creating the appropriate object factory object required to create the data source.
      ObjectFactory objectFactory = (ObjectFactory) createInstance(objectFactoryName, driverLoader);

      // Create the data source itself using the newly instantiated factory object.
      Object object = null;
      try {
        // Null name, context and environment: the factory must build the object from the Reference
        // addresses alone.
        object = objectFactory.getObjectInstance( ref, null, null, null);
      } catch(Exception ex)   {
        // The creation of the data source object was not successful, probably there is something
        // wrong with the vendor data source property settings.
        throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0007",
          new Object[] { dataSourceClassName } , ex);
      }

      // Check that in the end we got a non-null data source object.
      if(object==null) {
        throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0007",
          new Object[] { dataSourceClassName } );
      } else {
        return(object);
      }

    } // end else: data source factory class is specified

  } // end createDataSource()



  /**
   * Create an instance of the specified name.
   *
   * @param className the name of the class to be instantiated.
   * @param loader the classloader to use for creating the new instance. The
   *                     specified class loader must have the class contained in its classpath.
   * @exception SQLException if the instance cannot be instantiated.
   */
  private static Object createInstance(String className, ClassLoader loader) throws SQLException {

    Object object;

    try {
      // Needs a public no-argument constructor; an exception thrown by that constructor is passed
      // through unwrapped instead of becoming a SQLException.
      Class clazz = loader.loadClass(className);
      object = clazz.newInstance();
    } catch( ClassNotFoundException ex) {
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0006",
        new Object[] { className, loader } , ex);
    } catch(InstantiationException ex) {
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0007",
        new Object[] { className } , ex);
    } catch(IllegalAccessException ex) {
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0007",
        new Object[] { className } , ex);
    }

    return(object);
  }




  /**
   * Method invocation helper method.
   */
  private static void invokeMethod(Method method, Object object, Object param) throws SQLException {
    try {
      method.invoke(object, param);
    } catch(IllegalAccessException ex) {
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0018",
        new Object[] { method.getName(), object.getClass().getName() } , ex);
    } catch(IllegalArgumentException ex) {
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0018",
        new Object[] { method.getName(), object.getClass().getName() } , ex);
    } catch(InvocationTargetException ex) {
      // The cause is unwrapped so the log shows the setter's own exception instead of the
      // reflection wrapper.
      throw Syslog.createAndLogOpenSQLException(VendorConnectionFactory.class, "com.sap.sql_0018",
        new Object[] { method.getName(), object.getClass().getName() } , ex.getTargetException());
    }
  }


}
