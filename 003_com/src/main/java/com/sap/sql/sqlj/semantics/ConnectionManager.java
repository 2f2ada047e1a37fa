package com.sap.sql.sqlj.semantics;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.sqlj.common.CommonCheckerFactory;
import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.checker.SQLChecker;
import com.sap.sql.sqlj.framework.checker.SQLCheckerFactory;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.framework.options.ConnectionFactory;
import com.sap.sql.sqlj.framework.options.InvalidOptionException;
import com.sap.sql.sqlj.framework.options.PropertyList;
import com.sap.sql.sqlj.framework.options.PropertyListImpl;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides SQL checkers per connection context, built from preset
 * catalog readers.
 */
public class ConnectionManager
{
    private ConnectionFactory m_connFact = new ConnectionFactory();

  //~ Static fields/initializers ---------------------------------------------

  private static final Location LOCATION =
    Location.getLocation(ConnectionManager.class);
  
  //~ Constructors -----------------------------------------------------------
  
  /**
   * Construct a new instance of the connection manager
   *
   * <p>
   * The saf SemanticAnylizerFactory is passed in in order to collect
   * the required options.
   * </p>
   *
   * <p>
   * As a means to make connections, a factory Map with named CatalogReaders
   * is passed in. As a convention (sofar), the key "" is to be passed
   * for the default connection, but the actual usage is to have support
   * more than one connection using the same user.
   * </p>
   *
   * @param  saf               the semantic analyzer factory
   * @param  presetCatalogReaders  mapping and name with CatalogReaders
   */
  ConnectionManager(
    SemanticAnalyzerFactory saf,
    Map                     presetCatalogReaders)
  {
    m_saf = saf;

    // Without preset readers the map is empty, so every context falls back to "" and then fails.
    if (presetCatalogReaders != null) {
      m_readers = presetCatalogReaders;
    }
    else {
      m_readers = new HashMap();
    }
  } // end constructor()
  
  //~ Instance fields --------------------------------------------------------

  /** the semantic analyzer factory */
  private SemanticAnalyzerFactory m_saf = null;

  //~ Methods ----------------------------------------------------------------

  public SQLChecker getSQLChecker(
    String   context,
    ErrorLog el)
    throws ConfigurationException
  {
    // A null context maps to the default key "" so both share one cache entry.
    if (context == null) {
      context = "";
    }

    Object result = m_sql_checkers.get(context);

    if (result == null) {
      result = doGetSQLChecker(context, el);

      // An unknown named context falls back to the default checker; the result is cached under the
      // named key.
      if ((result == null) &&!context.equals("")) {
        result = doGetSQLChecker("", el);
      }

      if (result == null) {
        // The failure is cached, so the connectFailed error is logged only once per context; later
        // calls return null silently.
        m_sql_checkers.put(context, FAILED);

        // log an error, if not already done (but that could be improved)
        el.addEntry(new JSError(
            SemanticErrors.message("connectFailed")));
        return null;
      }
      else { // if (result != null)

        m_sql_checkers.put(context, result);

        return (SQLChecker) result;
      } // if
    } // if
    else {
      if (result == FAILED) {
        return null;
      }
      else {
        return (SQLChecker) result;
      }
    } // if
  } // end getSQLChecker()
  
  //~ Instance fields --------------------------------------------------------

  // marker for contexts whose lookup has already failed
  private static Integer FAILED = new Integer(0);

  private Map m_readers = null;
  private Map m_sql_checkers = new HashMap();

  private SQLChecker doGetSQLChecker(
    String           context,
    com.sap.sql.sqlj.framework.error.ErrorLog el)
    throws ConfigurationException
  {
    CatalogReader reader = doGetReader(context, el);

    if (reader == null) {
      return null;
    }
    return doGetOnlineSQLChecker(reader, el);
  }

  // the default implementation assumes the checker factory is supported
  private SQLChecker doGetOnlineSQLChecker(
    CatalogReader reader,
    ErrorLog      el)
  {
    try {
      SQLCheckerFactory checkerFactory = new CommonCheckerFactory();
      SQLChecker checker = checkerFactory.getOnlineChecker(reader);
      // The options are applied only to a checker that was actually created; a null checker is
      // passed back as a failure.
      if (checker != null)
    	  checker.setOptions(getCheckerPropertyList(), el);
      return checker;
    } // end try
    catch (InvalidOptionException exn) {
      // An invalid option is treated as an internal fault and thrown unchecked, not logged to the
      // error log.
      throw new BaseRuntimeException(LOCATION, exn);
    } // end catch
  } // end doGetOnlineSQLChecker()
  
  private PropertyList getCheckerPropertyList() {
	  
	  // internal option
	  PropertyListImpl props = new PropertyListImpl();
	  // The array size must equal 3 plus the number of true flags; both sets of checks must stay
	  // in step. For example, with verbose and strict set, the size is 5.
	  int count = 3;	// procedure, function and block modes
	  if(m_saf.getVerbose())		count++;
	  if(m_saf.getNulls())			count++;
	  if(m_saf.getPrecision())		count++;
	  if(m_saf.getPortable())		count++;
	  if(m_saf.getStrict())			count++;
	  String[] keys = new String[count];	    	   		
	  
	  // general
	  keys[0] = "default-procedure-mode="  	+ m_saf.getDefaultProcedureMode();
	  keys[1] = "default-function-mode="	+ m_saf.getDefaultFunctionMode();	  
	  keys[2] = "default-block-mode="		+ m_saf.getDefaultBlockMode();

	  // boolean options
	  int i = 3;
	  if(m_saf.getVerbose())				keys[i++] = "verbose";
	  if(m_saf.getNulls())					keys[i++] = "null";
	  if(m_saf.getPrecision())				keys[i++] = "precision";
	  if(m_saf.getPortable())				keys[i++] = "portable";
	  if(m_saf.getStrict())					keys[i++] = "strict";
	  props.addProperty(keys, "Internal");	   
	  
	  return props;
  }
  
  private CatalogReader doGetReader(
    String        context,
    ErrorLog      el)
    throws ConfigurationException
  {
    // look up the preset catalog reader for the context
    Object obj = m_readers.get(context);

    if (obj != null) {
      if (obj == FAILED) {
        return null;
      }
      else {
        return (CatalogReader) obj;
      } // if
    }
    else {
        // dont look further
        m_readers.put(context, FAILED);

        return null;
    } // if
  } // end doGetReader()
  
} // end ConnectionManager
