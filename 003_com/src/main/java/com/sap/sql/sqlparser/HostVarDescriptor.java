/*
 * Presents a parsed host variable as a result column of unknown type, reading its position from
 * the wrapped variable.
 */
package com.sap.sql.sqlparser;

import com.sap.sql.tree.HostVariable;
import com.sap.sql.types.UnknownResultColumn;

public class HostVarDescriptor extends UnknownResultColumn {
  
  private HostVariable hostVar;
  
  HostVarDescriptor(HostVariable aHostVar) {
    hostVar = aHostVar;
  }
  
  public int getPosition() {
    return hostVar.getPosition();
  }
  
  public HostVariable getHostVariable() {
    return hostVar;
  }

}
