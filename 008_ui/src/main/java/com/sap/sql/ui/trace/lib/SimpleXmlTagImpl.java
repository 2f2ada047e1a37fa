/*
 * Maps one Record getter to a single flat XML element and to that element's DTD declaration. The
 * constructor looks up the named no-argument method on Record by reflection. It classifies the
 * method's return type as long, String or Date, and throws on arrays, collections and other
 * primitives. getXml then calls that method on each record and wraps the value in begin and end
 * tags. getDtd and getCommentedDtd build the matching #PCDATA declaration, and the commented form
 * puts an XML comment before it. The static Class fields cache lookups done through loadClass.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class SimpleXmlTagImpl implements XmlTag {

  private static final Location TRACE = Location.getLocation((SimpleXmlTagImpl.composedXmlTagImplClass == null) ? 
                                       (SimpleXmlTagImpl.composedXmlTagImplClass = loadClass("com.sap.sql.ui.trace.lib.ComposedXmlTagImpl")) : SimpleXmlTagImpl.composedXmlTagImplClass);
  private static final String INDENT = "  ";
  private static final String COMMENT_B = "<!-- ";
  private static final String COMMENT_E = " -->";

  private static final int TYPE_LONG = 0;
  private static final int TYPE_STRING = 1;
  private static final int TYPE_DATE = 2;

  private String tagName;
  private String methodName;
  private String comment;
  private boolean isRequired;
  /**
   * When true, getXml returns null for values treated as initial: 0 for long, and "", " " or "0"
   * for String; Date values are never suppressed.
   */
  private boolean supressIfInitial = false;
  private Method methodToCall;
  /**
   * One of TYPE_LONG, TYPE_STRING or TYPE_DATE, set by _initReflection; a non-primitive return
   * type that is neither String nor Date leaves the default 0, which equals TYPE_LONG.
   */
  private int iReturnType;

  private String TAG_B;
  private String TAG_E;
  private String SUBTAG_B;
  private String SUBTAG_E;
  private String sTmp;


  public SimpleXmlTagImpl( String tagName, String method, String comment, boolean isRequired ) {
    this(tagName, method, comment, isRequired, false);
  }

  public SimpleXmlTagImpl( String tagName, String method, String comment, boolean isRequired, boolean suppressIfInitial ) {

    this.tagName = tagName;
    this.methodName = method;
    this.comment = comment;
    this.isRequired = isRequired;
    this.supressIfInitial = suppressIfInitial;

    // The begin tag carries the two-space indent so each element comes out as one indented line;
    // the end tag needs none because it follows the value on the same line.
    TAG_B = new StringBuffer().append(INDENT).append("<").append(tagName).append(">").toString();
    TAG_E = new StringBuffer().append("</").append(tagName).append(">").toString();

    // Runs last because it reads methodName; an unknown method or an unsupported return type makes
    // the constructor throw BaseRuntimeException.
    _initReflection();
  }

  public String getDtd() {
    return new StringBuffer().append("<!ELEMENT ").append(this.tagName).append(" (#PCDATA)>\n").toString();
  }


  /**
   * For tag "a" and comment "x" this yields "<!-- a element: x -->\n<!ELEMENT a (#PCDATA)>\n";
   * with a null comment only the DTD line is returned. The instance field sTmp holds the comment
   * part between the two steps.
   */
  public String getCommentedDtd() {

    sTmp = "";
    if( this.comment != null ) {
          sTmp = new StringBuffer().append(COMMENT_B)
                                   .append(this.tagName).append(" element: ")
                                   .append(this.comment)
                                   .append(COMMENT_E).append("\n")
                                   .toString();
    }
    return new StringBuffer().append(sTmp).append(getDtd()).toString();
  }


  /**
   * Returns one line such as "  <a>42</a>\n", or null when the getter returns null or the value is
   * suppressed as initial; reflection failures are rethrown as BaseRuntimeException.
   */
  public String getXml( Record rec ) {

    Object res = null;
    try {
      res = methodToCall.invoke(rec, null);
    }
    catch( IllegalAccessException e ) {
      throw new BaseRuntimeException(TRACE, e);
    }
    catch( InvocationTargetException e ) {
      throw new BaseRuntimeException(TRACE, e);
    }

    if( res == null ) {
      return null;
    }

    if( this.supressIfInitial ) {
      switch( this.iReturnType ) {
        case TYPE_LONG:
          // Compares the text form, so a long 0, boxed by invoke, matches "0".
          if( "0".equals(res.toString()) ) {
            return null;
          }
          break;
        case TYPE_STRING:
          if( "".equals(res.toString()) || " ".equals(res.toString()) || "0".equals(res.toString()) ) {
            return null;
          }
          break;
      }
    }

    StringBuffer sb = new StringBuffer();
      sb.append(this.TAG_B);

      switch( this.iReturnType ) {
        case TYPE_DATE:
            // Dates are written as milliseconds since the epoch from getTime(), not as formatted
            // text.
            sb.append(((Date)res).getTime());
          break;
        default:
          sb.append(res.toString());
      }

      sb.append(this.TAG_E);

    sb.append("\n");

    return sb.toString();
  }

  public String getTagName() {
    return tagName;
  }


  public boolean isRequired() {
    return isRequired;
  }


  public String getMethod() {
    return methodName;
  }

  private void _initReflection() {


    Class recordClass = (recordClassCache == null ? (recordClassCache = loadClass("com.sap.sql.ui.trace.lib.Record")) : recordClassCache);
    Method methodToCall = null;
    try {
      methodToCall = recordClass.getMethod(this.methodName, null);
    }
    catch( NoSuchMethodException e ) {
      throw new BaseRuntimeException(TRACE, e);
    }

    this.methodToCall = methodToCall;

    Class returnType = methodToCall.getReturnType();
    // Arrays and any Collection subtype are rejected first, because their contents cannot be
    // written as one text element.
    if( returnType.isArray() || ((collectionClass == null) ? (collectionClass = loadClass("java.util.Collection")) : collectionClass).isAssignableFrom(returnType) ) {
      throw new BaseRuntimeException(TRACE, new SQLTraceResourceAccessor(), "0070", new Object [] {"! Collection && ! Array", returnType.getName()});

    }
    else if( returnType.isPrimitive() ) {
      // Among primitives only long is accepted; int, boolean and the others make construction fail
      // with message key "0070".
      if( long.class.isAssignableFrom(returnType) ) {
        iReturnType = TYPE_LONG;
        return;
      }
      else {
        throw new BaseRuntimeException(TRACE, new SQLTraceResourceAccessor(), "0070", new Object [] {"long", returnType.getName()});
      }
    }
    else if( ((stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass).isAssignableFrom(returnType) ) {
      iReturnType = TYPE_STRING; 
      return;
    }
    else if( ((dateClass == null) ? (dateClass = loadClass("java.util.Date")) : dateClass).isAssignableFrom(returnType) ) {
      iReturnType = TYPE_DATE;
      return;
    }
  }

  static Class composedXmlTagImplClass;
  static Class recordClassCache;
  static Class collectionClass;
  static Class stringClass;
  static Class dateClass;

  /**
   * Resolves a class by name and turns ClassNotFoundException into the unchecked
   * NoClassDefFoundError, so it can be used in static field initializers without a try block.
   */
  static Class loadClass( String className ) {
try{
    return Class.forName(className);
}catch(ClassNotFoundException e){
    throw new NoClassDefFoundError(e.getMessage());
}
}

}
