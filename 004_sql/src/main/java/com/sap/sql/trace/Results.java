package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

/**
 * The value returned by the jdbc call.
 */
public class Results implements Format {

  /** current end of line of the platform */
  public final static String EOL = Utils.EOL;

  private static final String RESULT_B = "<result>";

  private static final String RESULT_E = "</result>";

  private String res;

  /**
   * Constructor
   * 
   * @param str result of this jdbc method
   */
  public Results(String str) {
    res = str;
  }

  /**
   * Overwritten method from interface <code>Format</code>. Converts Results to an XML string. This
   * methods only return:               <br>            
   *         <result>...</result><br> or      
   *         <result>null</result><br>
   *                         
   * The normal header of an XML block is skipped.
   * 
   * @return string containing the Results XML string using format defined by method description.
   * @see com.sap.sql.trace.Format#toXML()
   */
  public String toXML() {
    // A null result is written as the text "null", not as an empty element.
    if (res == null) {
      return new StringBuffer().append("    ").append(RESULT_B).append("null").append(RESULT_E)
          .append(EOL).toString();
    }
    // Escaped because the result is arbitrary text put inside XML.
    return new StringBuffer().append("    ").append(RESULT_B).append(Utils.escape(res)).append(
        RESULT_E).append(EOL).toString();
  }

  /**
   * Inserts the result into the cpt record.
   * 
   * @param rec CPT record
   * @see com.sap.sql.trace.Format#setCptAttribute(com.sap.sql.trace.cpt.SQLTraceCptRecord)
   */
  public void setCptAttribute(SQLTraceCptRecord rec) {
    if (res == null) {
      // Null is recorded as "null", the same text as a result string holding that word.
      rec.setResult("null");
    } else {
      rec.setResult(res);
    }
  }
} // Results
