package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;
import com.sap.tc.logging.Location;

import java.util.HashSet;
import java.util.Set;

/**
 * The id of a statement or a result set.
 */
public class Id implements Format {

  /**
   * Possible prefix: Direct Statement Pooled Statement Physical Statement
   */
  public static final String DIRECT_STMT = "dstmtid";

  /**
   * The prefixes listed here are the only ones the constructor accepts without logging, and the
   * only ones setCptAttribute maps to a record field.
   */
  public static final String PREPARED_STMT = "pstmtid";

  public static final String POOLED_STMT = "pooledstmtid";

  public static final String PHYS_STMT = "physstmtid";

  public static final String RESULT_SET = "rsid";

  public static final String CONNECTION_ID = "dconnid";

  public static final String POOLED_CONNECTION_ID = "pooledconnid";

  public static final String LOG_POOLED_CONNECTION_ID = "logpooledconnid";

  public static final String PHYS_CONNECTION_ID = "physconnid";

  /** current end of line of the platform */
  protected static final String EOL = Utils.EOL;

  /**
   * String representation of the id.
   */
  protected String id;

  /**
   * one of the prefixes
   */
  private String tag = RESULT_SET;

  /**
   * contains the allowed prefixes
   */
  protected static Set allowedPrefixes = new HashSet();

  static {
    // all allowed prefixes
    allowedPrefixes.add(DIRECT_STMT);
    // Each constant that a caller may pass as a tag must be registered here, or it is logged as
    // unknown on every construction.
    allowedPrefixes.add(PREPARED_STMT);
    allowedPrefixes.add(POOLED_STMT);
    allowedPrefixes.add(PHYS_STMT);
    allowedPrefixes.add(RESULT_SET);
    allowedPrefixes.add(CONNECTION_ID);
    allowedPrefixes.add(POOLED_CONNECTION_ID);
    allowedPrefixes.add(LOG_POOLED_CONNECTION_ID);
    allowedPrefixes.add(PHYS_CONNECTION_ID);
  }

  /**
   * Used only to report unknown prefixes, so an unknown tag still produces an Id instead of
   * failing.
   */
  protected static final Location TRACE = Location.getLocation(Id.class);

  /**
   * Constructor.
   * 
   * @param o the result
   */
  public Id(Object o) {
    if (o == null) {
      id = "null";
    } else {
      // The id is the decimal hash code, so two live objects with equal hash codes print the same
      // id.
      id = "" + o.hashCode();
    }
  }

  /**
   * Constructor with prefix information.
   * 
   * @param o the result
   * @param prefix prefix of the id
   */
  public Id(Object o, String prefix) {
    if (o == null) {
      id = "null";
    } else {
      id = "" + o.hashCode();
    }
    if (prefix != null) {
      if (!allowedPrefixes.contains(prefix)) {
        // An unknown prefix is kept as the tag all the same; toXML writes it, but setCptAttribute
        // sets no record field for it.
        TRACE.infoT("Unknown prefix:" + prefix);
      }
      // A null prefix leaves the default RESULT_SET tag.
      tag = prefix;
    }
  }

  /**
   * Method returning the id of this element.
   * 
   * @return id the statement, resultset or connection id
   */
  public String getId() {
    return id;
  }

  /**
   * Overwritten method from interface <code>Format</code>. Converts an Id to an XML string. This
   * methods only return:
   * 
   * 
   *     <rsid>...</rsid>
   * 
   * or
   * 
   * 
   *     <dstmtid>...</dstmtid>
   * 
   * The normal header of an XML block is skipped.
   * 
   * @return string with end of line returned containing linked id
   */
  public String toXML() {
    return new StringBuffer().append("    <").append(tag).append(">").append(id).append(
        "</").append(tag).append(">").append(EOL).toString();
  }

  /**
   * Inserts the prefixed id into the cpt record
   * 
   * @param rec CPT record where parameter is set
   */
  public void setCptAttribute(SQLTraceCptRecord rec) {
    // The constructors always set id, so this guard matters only if a subclass leaves it null.
    if (id == null) {
      Utils.logAndThrowRuntimeException(this, TRACE, "com.sap.sql.trace_1604",
          new Object[] { "id" });
    }
    // The id "null" from a null object cannot be parsed, so no record field is set for it,
    // while hash codes such as "-42" parse fine.
    if ("null".equals(id)) {
      return;
    }
    long idAsLong = new Long(id).longValue();
    if (tag == null) {
      // tag starts as RESULT_SET and a null prefix is never stored, so this branch is reached only
      // if a subclass sets tag to null.
      rec.setResultsetId(idAsLong); // default
    } else if (tag.equals(DIRECT_STMT)) {
      rec.setDirectStmtId(idAsLong);
    } else if (tag.equals(PREPARED_STMT)) {
      rec.setPreparedStmtId(idAsLong);
    } else if (tag.equals(POOLED_STMT)) {
      rec.setPooledStmtId(idAsLong);
    } else if (tag.equals(PHYS_STMT)) {
      rec.setVendorStmtId(idAsLong);
    } else if (tag.equals(RESULT_SET)) {
      rec.setResultsetId(idAsLong);
    } else if (tag.equals(CONNECTION_ID)) {
      rec.setDirectConnId(idAsLong);
    } else if (tag.equals(POOLED_CONNECTION_ID)) {
      rec.setPooledConnId(idAsLong);
    } else if (tag.equals(LOG_POOLED_CONNECTION_ID)) {
      rec.setLogPooledConnId(idAsLong);
    } else if (tag.equals(PHYS_CONNECTION_ID)) {
      rec.setVendorConnId(idAsLong);
    }
  } // setCptAttribute

} // Id
