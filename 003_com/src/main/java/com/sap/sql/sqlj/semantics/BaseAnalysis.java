package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.error.Info;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.error.Warning;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.UnitDescriptor;

class BaseAnalysis implements SemanticAnalyzer
{
  /**
   * This is a marker value for an unknown quantity; it is not set anywhere in this class.
   */
  protected static final int UNKNOWN = -999;
  
  //~ Instance fields --------------------------------------------------------

  protected Elem elem;

  //
  // semantic accumulator
  //
  protected int errcount;
  /**
   * This becomes true on the first logError and is never reset, so errors stay sticky for the
   * whole analysis.
   */
  protected boolean unpreparable;
  protected SemanticAnalyzerFactory saf;

  //~ Constructors -----------------------------------------------------------

  BaseAnalysis(Elem elem, SemanticAnalyzerFactory saf)
  {
    this.elem = elem;
    this.saf = saf;
    this.errcount = 0;
    this.unpreparable = false;
  }

  //~ Methods ----------------------------------------------------------------

  protected void logInfo(Object obj)
  {
    // Info entries are added only in verbose mode; warnings and errors are always added.
    if (saf.getVerbose()) {
      // the default class uses the error log visiting framework

      elem.getErrorLog().addEntry(new Info(obj));
    }
  }

  protected void logWarning(Object obj)
  {
    elem.getErrorLog().addEntry(new Warning(obj));
    // warnings are not counted as errors
  }

  protected void logError(Object obj)
  {
    // Only errors mark the element as unpreparable; errcount is not changed here.
    elem.getErrorLog().addEntry(new JSError(obj));
    unpreparable = true;
  }

  protected String getBaseName()
  {
    // The descriptor is assumed to be a UnitDescriptor; any other type causes a
    // ClassCastException.
    UnitDescriptor ud = (UnitDescriptor) elem.getScope().getDefiningUnit().getDescriptor();
    return ud.getFileName();
  }

  /**
   * Rule 0: Check __sJT prefix.
   * 
   * <p>All declared identifiers (method returns sticky errors)
   * must not have the ``__sJT'' prefix.
   */
  private static final String sQLJPrefix = "__sJT_";

  protected boolean checkSQLJPrefix(String name)
  {
    if (name == null) {
      return false;
    }
    else if (name.startsWith(sQLJPrefix)) {
      logError(SemanticErrors.sQLJPrefix(name));
      return true;
    }
    else {
      return false;
    }
  }

  private static final String sQLJInfix = "_SJ";

  /**
   * Rule 0.1: Check ``_SJ'' class prefix.
   * 
   * <p>All declared classes (method returns sticky errors)
   * must not have name that starts with <filename>_SJ.</p>
   */
  protected boolean checkSQLJClassPrefix(String name)
  {
    if (name == null) {
      return false;
    }
    else if (name.startsWith(getBaseName() + sQLJInfix)) {
      logError(SemanticErrors.sQLJClassPrefix(getBaseName() + sQLJInfix));
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public boolean prepare() throws ConfigurationException
  {
    return true;
  }
}
