package com.sap.sql.sqlj.codegen.engine;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 *  Controls streaming of Javadoc comments.
 *  <p>
 *  If this DocComment is empty, then the streaming of this doc comment will
 *  have no effect on the generated source code.  By default this doc comment
 *  is empty.  Setting any javadoc property makes it non-empty.
 */
public class DocComment implements Streamable {
  public DocComment() {
    m_empty = true;
    m_version = null;
    m_return = null;
  }

  public DocComment(String comment) {
    this();

    addComment(comment);
  }

  public void addSee(String reference) {
    m_empty = false;
    m_sees.addElement(reference);
  }

  public void addAuthor(String author) {
    m_empty = false;
    m_authors.addElement(author);
  }

  public void setVersion(String version) {
    m_empty = false;
    m_version = version;
  }

  public void addParam(String name, String desc) {
    m_empty = false;
    m_params.addElement(name + " " + desc);
  }

  public void setReturn(String desc) {
    m_empty = false;
    m_return = desc;
  }

  public void addException(String name, String desc) {
    m_empty = false;
    m_exceptions.addElement(name + " " + desc);
  }

  public void addComment(String comment) {
    m_empty = false;
    m_comments.addElement(comment);
  }

  public void stream(PrintWriter ps) throws IOException, CodegenException {
    // Free text comes first, then @param, @return, @exception, @see, @version and @author; a
    // return or version left null is skipped by printItem.
    if (!m_empty) {
      ps.println("/**");
      printVector(ps, m_comments, "");
      printVector(ps, m_params, "@param ");
      printItem(ps, m_return, "@return ");
      printVector(ps, m_exceptions, "@exception ");
      printVector(ps, m_sees, "@see ");
      printItem(ps, m_version, "@version ");
      printVector(ps, m_authors, "@author ");
      ps.println(" **/");
    }
  }

  private void printVector(PrintWriter ps, Vector v, String tag) {
    Enumeration strs = v.elements();
    while (strs.hasMoreElements()) {
      printItem(ps, (String) strs.nextElement(), tag);
    }
  }

  private void printItem(PrintWriter ps, String item, String tag) {
    if (item != null) {
      ps.print(" * " + tag);

      int ndx;
      while ((ndx = item.indexOf('\n')) != -1) {
        ps.println(item.substring(0, ndx));
        item = " *   " + item.substring(ndx + 1);
      }
      ps.println(item);
    }
  }

  private boolean m_empty;
  private Vector m_comments = new Vector();
  private Vector m_sees = new Vector();
  private Vector m_exceptions = new Vector();
  private Vector m_authors = new Vector();
  private String m_version;
  private Vector m_params = new Vector();
  private String m_return;

  public static final DocComment INTERNAL_CLASS
      = new DocComment("GENERATED CLASS FOR SQLJ INTERNAL USE ONLY");
  public static final DocComment INTERNAL_METHOD
      = new DocComment(
          "SQLJ-private method to be used only by SQLJ-generated code");
}
