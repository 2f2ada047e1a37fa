package com.sap.sql.jdbc;

import com.sap.sql.log.Syslog;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Properties;

/**
 * The <code>VMContext</code> encapsulates the relevant information in the context of a server-VM<br>
 * This is the VMID and the set of registered connection IDs.
 */
public class VMContext {

  /**
   * Name of the property that holds the VM id.
   */
  private static final String VM_ID = "clusterId";
  
  private static boolean vmIdSet = false;
  /**
   * Stays -1 until initInstance finds the property.
   */
  private static int vmId = -1;
  
  private static HashSet connIDSet = new HashSet();
  /**
   * A snapshot array that is replaced on every change, so readers get a stable copy without
   * locking.
   */
  private static String[] connIDs = new String[0];
  
  static Class vmContextClass;
  
  private VMContext(){}

  /**
   * Only the first call that finds the property has an effect. If the property is absent, nothing
   * is set and later calls try again. A null props throws only while the id is still unset.
   */
  public static void initInstance(Properties props) throws SQLException {
    if(vmIdSet){
      // the VMID is only set once
      return;
    }
    if(props==null){
      throw Syslog.createAndLogOpenSQLException(
        vmContextClass==null?(vmContextClass=classForName("com.sap.sql.jdbc.VMContext")):vmContextClass, "com.sap.sql_0013", new Object[]{VM_ID});
    }
    
     String propIdStr = props.getProperty(VM_ID);
     if (propIdStr != null) {
       // A value that is not a number throws NumberFormatException, and vmIdSet stays false.
       vmId = Integer.parseInt(propIdStr);
       vmIdSet = true;
     }
  }
  
  
  public static boolean isJ2EEServerActive(){
    String propStr = System.getProperty("SAP_J2EE_Engine_Version");
    // Only checks that the system property exists; its value is not used.
    return propStr==null?false:true;
  }
  
  
  public static boolean isJTSActive(){
	    String propStr = System.getProperty("SAPVM");
	    return propStr==null?false:true;
  }
  
  public static int getVMID(){ return vmId; }

  /**
   * Later calls are ignored, so the first value set stays for the life of the VM.
   */
  public static void setVMID(int id){
    if(vmIdSet){
      return;
    }
    vmId = id;
    vmIdSet = true;
  }
  
  /**
   * Returns the shared snapshot array, so callers should not modify it.
   */
  public static String[] getConnectionIDs(){ return connIDs; }
  
  /**
   * Synchronized so the set and the snapshot array change together. Adding a duplicate returns
   * false and leaves the array unchanged.
   */
  public synchronized static boolean addConnectionID(String name){
    boolean change = connIDSet.add(name);
    if(change){
      connIDs = (String[])connIDSet.toArray(new String[connIDSet.size()]);
    }
    return change;
  }
  
  /**
   * Removing an unknown name returns false and leaves the array unchanged.
   */
  public synchronized static boolean removeConnectionID(String name){
    boolean change = connIDSet.remove(name);
    if(change){
      connIDs = (String[])connIDSet.toArray(new String[connIDSet.size()]);
    }
    return change;
  }

  /** Resolves a class by name, failing with NoClassDefFoundError if it is missing.
   */
  static Class classForName(String jdbcclass){
    try{
      return Class.forName(jdbcclass);
    }catch(ClassNotFoundException ex){ throw new NoClassDefFoundError(ex.getMessage()); }
  }
}
