/*
 * Forwards listener registration for memory and timeout events to two registry implementations
 * whose class names come from properties. initInstance builds the single instance only when none
 * exists and VMContext reports an active J2EE server; otherwise getInstance keeps returning null.
 * Each add and remove call is passed on unchanged to the matching registry.
 */
package com.sap.sql.j2ee;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Access to the server specific parts of the event notification.
 * The concrete memory and timeout registries are loaded by class name
 * as configured in the properties.
 *
 * @see MemoryListener
 */
public class EventRegistry implements MemoryRegistry, TimeoutRegistry {
  
  /**
   * Stays null until initInstance succeeds. A failed load throws before anything is assigned, so a
   * later initInstance call tries again.
   */
  private static EventRegistry instance = null;
  
  private MemoryRegistry memoryRegistry;
  private TimeoutRegistry timeoutRegistry;
  
  private EventRegistry(MemoryRegistry memReg, TimeoutRegistry timReg) {
    memoryRegistry = memReg;
    timeoutRegistry = timReg;
  }

  public static void initInstance(Properties properties ) throws SQLException {
    if( instance == null && VMContext.isJ2EEServerActive() ) {
      instance = loadClasses(properties);   
    }
  }  
  
  public static EventRegistry getInstance() {
    return instance;
  }
  
  public void addMemoryListener(MemoryListener listener) {
    memoryRegistry.addMemoryListener(listener);
  }

  public void removeMemoryListener(MemoryListener listener) {
    memoryRegistry.removeMemoryListener(listener);
  }

  public void addTimeoutListener(TimeoutListener listener, long delay,
      long interval) {
    timeoutRegistry.addTimeoutListener(listener, delay, interval);
  }

  public void removeTimeoutListener(TimeoutListener listener) {
    timeoutRegistry.removeTimeoutListener(listener);
  }

  /**
   * Reads three required properties and throws com.sap.sql_0013 naming the first one that is
   * absent. It then loads the root class, keeping no reference, before creating each registry
   * through its no-argument constructor.
   */
  private static EventRegistry loadClasses(Properties properties) throws SQLException {
    final String rootPropName = "com.sap.sql.j2ee.event.root";
    final String memPropName  = "com.sap.sql.j2ee.event.memory.registry";
    final String timPropName  = "com.sap.sql.j2ee.event.timeout.registry";

    String root = properties.getProperty(rootPropName);
    if (root == null)  {
      throw Syslog.createAndLogOpenSQLException(EventRegistry.class,
          "com.sap.sql_0013", new Object[] { rootPropName });
    }

    String memoryReg = properties.getProperty(memPropName);
    if (memoryReg == null)  {
      throw Syslog.createAndLogOpenSQLException(EventRegistry.class,
          "com.sap.sql_0013", new Object[] { memPropName });
    }
    
    String timeoutReg = properties.getProperty(timPropName);
    if (timeoutReg == null)  {
      throw Syslog.createAndLogOpenSQLException(EventRegistry.class,
          "com.sap.sql_0013", new Object[] { timPropName });
    }

    ClassLoader loader = EventRegistry.class.getClassLoader();
    // className is reassigned inside each loadClass call so the catch blocks report the class that
    // was being loaded when the failure happened. For example, a missing timeout class yields
    // com.sap.sql_0006 naming the timeoutReg value.
    String className = root;
    try {
      loader.loadClass(className);
      MemoryRegistry memoryReg_ = (MemoryRegistry) loader.loadClass(className = memoryReg).newInstance();
      TimeoutRegistry timeoutReg_ = (TimeoutRegistry) loader.loadClass(className = timeoutReg).newInstance();
      return new EventRegistry(memoryReg_, timeoutReg_);
    } catch (ClassNotFoundException e) {
      throw Syslog.createAndLogOpenSQLException(EventRegistry.class,
          "com.sap.sql_0006", new Object[] { className });
    } catch (Exception e) {
      throw Syslog.createAndLogOpenSQLException(EventRegistry.class,
          "com.sap.sql_0007", new Object[] { className });
    }
  }
}
