package com.sap.sql.trace;

import com.sap.sql.trace.cpt.SQLTraceCptRecord;

import java.util.ArrayList;

/**
 * The value input parameters to be bound to the question marks of a prepared statement .
 */
public class InParams extends ArrayList implements Format {

  static final long serialVersionUID = -4041971035582930020L;

  private static final String EOL = Utils.EOL;

  private static final String IN_B = "<in>";

  private static final String IN_E = "</in>";

  private static final String INPARAMS_B = "<inparams>";

  private static final String INPARAMS_E = "</inparams>";

  /**
   * Overwritten method from interface <code>Format</code>. Converts the InParams to an XML string.
   * This methods only return:<br>
   * <br>
       <inparams><br>      
        <in>value1</in><br>      
        <in>value2</in><br>      
       </inparams><br>
   * <br>
   * The normal header of an XML block is skipped.
   * 
   * @return string containing the XML element for the inParams
   * @see com.sap.sql.trace.Format#toXML()
   */
  public String toXML() {
    String indent = "      ";

    // An empty list writes nothing at all, not even an empty inparams element.
    if (isEmpty()) {
      return "";
    }
    // A single value is written as a bare in element without the inparams wrapper, so readers must
    // accept both shapes.
    if (this.size() == 1) { // single value parameter        
      if (this.get(0) == null) {
        return new StringBuffer().append("    ").append(IN_B).append("null").append(IN_E)
            .append(EOL).toString();
      }
      // Values are escaped because they are arbitrary text embedded in XML.
      return new StringBuffer().append("    ").append(IN_B).append(Utils.escape(this.get(0)
          .toString())).append(IN_E).append(EOL).toString();
    }
    // multiple parameters
    StringBuffer sb = new StringBuffer();

    sb.append(new StringBuffer().append("    ").append(INPARAMS_B).append(EOL).toString());
    for (int i = 0; i < this.size(); i++) {
      sb.append(new StringBuffer().append(indent).append(IN_B).toString());
      if (this.get(i) == null) {
        sb.append("null");
      } else {
        sb.append(Utils.escape(this.get(i).toString()));
      }
      sb.append(new StringBuffer().append(IN_E).append(EOL).toString());
    }
    sb.append(new StringBuffer().append("    ").append(INPARAMS_E).append(EOL).toString());
    // concatenate the result with the values
    return sb.toString();
  }

  /**
   * Inserts the in parameters into the cpt record.
   * 
   * @param rec CPT record
   * @see com.sap.sql.trace.cpt.SQLTraceCptRecord#addInParam(String)
   */
  public void setCptAttribute(SQLTraceCptRecord rec) {
    Object par;
    for (int i = 0; i < this.size(); i++) {
      par = this.get(i);
      if (par == null) {
        // Null values are recorded as the text "null", so they cannot be told apart from a string
        // parameter holding that word.
        rec.addInParam("null");
      } else {
        rec.addInParam(par.toString());
      }
    }
  }

} // InParams
