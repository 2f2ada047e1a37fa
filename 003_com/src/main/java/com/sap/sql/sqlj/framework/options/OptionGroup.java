/*
 * Combines several HasOptions objects into one, so callers can treat the group as a single option
 * holder. setOptions passes the same property list and error log to each member in the order they
 * were added, and getOptionInfo merges each member's option table into one array through
 * OptionInfoArray.
 */
package com.sap.sql.sqlj.framework.options;

import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Vector;

public class OptionGroup implements HasOptions {

  public OptionGroup() {
    m_elems = new Vector();
  }

  public void addElement(HasOptions elem) {
    m_elems.addElement(elem);
  }

  public Enumeration elements() {
    return m_elems.elements();
  }

  //--------------------------------------------------------------------
  // HasOptions Interface
  //--------------------------------------------------------------------

  public void setOptions(PropertyList props, ErrorLog log)
    throws InvalidOptionException {

    // A member's InvalidOptionException does not stop the loop, so every member still gets its
    // options; one summary exception is thrown afterwards if any member failed.
    boolean has_errors = false;

    Enumeration elems = m_elems.elements();
    while( elems.hasMoreElements() ) {
      try {
        ((HasOptions)elems.nextElement()).setOptions(props, log);
      } catch( InvalidOptionException e ) {
        LOCATION.catching(e);
        has_errors = true;
      }
    }
    if ( has_errors )
      throw new InvalidOptionException("OptionGroup.setOptions() encountered errors");
  }

  public String[][] getOptionInfo() {
    Enumeration elems = m_elems.elements();
    OptionInfoArray arr = new OptionInfoArray();
    while (elems.hasMoreElements()) {
      // Member tables are added in group order.
      arr.addInfo(((HasOptions)elems.nextElement()).getOptionInfo());
    }
    return arr.getInfo();
  }

  private Vector m_elems;

  // Tracing and logging support

  private static final Location LOCATION = Location.getLocation(OptionGroup.class);

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
