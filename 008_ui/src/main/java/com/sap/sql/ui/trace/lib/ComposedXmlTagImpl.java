package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.tc.logging.Location;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

/** Implementation of XmlTag for xml tags representing a composed record. */
public class ComposedXmlTagImpl implements XmlTag {

    private static final Location TRACE = Location
            .getLocation(ComposedXmlTagImpl.composedXmlTagImplClass == null ? (ComposedXmlTagImpl.composedXmlTagImplClass = loadClass("com.sap.sql.ui.trace.lib.ComposedXmlTagImpl"))
                    : ComposedXmlTagImpl.composedXmlTagImplClass);
    private static final String INDENT1 = "  ";
    private static final String INDENT2 = "    ";
    private String tagName;
    private String methodName;
    private String comment;
    private boolean isRequired;
    private String subTagName;
    private Method methodToCall;
    private String TAG_B;
    private String TAG_E;
    private String SUBTAG_B;
    private String SUBTAG_E;

    /** Creates a new instance of XmlTag.
     * @param tagName tags name without angle brakets, e.g. "attribute-list"
     * @param methodName name of the Record method returning the collection for this tag
     * @param comment for DTD
     * @param isRequired determines if this element is required in DTD
     * @param subTagName e.g. "sub-tag"; no complex types allowed
     */
    public ComposedXmlTagImpl(String tagName, String methodName, String comment, boolean isRequired, String subTagName) {
        this.tagName = tagName;
        this.methodName = methodName;
        this.comment = comment;
        this.isRequired = isRequired;
        this.subTagName = subTagName;

        // Begin and end tags are built once here because the names never change after
        // construction.
        TAG_B = INDENT1 + "<" + this.tagName + ">";
        TAG_E = INDENT1 + "</" + this.tagName + ">";
        SUBTAG_B = INDENT2 + "<" + this.subTagName + ">";
        // The closing subtag has no indent since it follows the value on the same line.
        SUBTAG_E = "</" + this.subTagName + ">";

        _initReflection();
    }

    /** Returns DTD for this tag without comment.
     * @return DTD string
     */
    public String getDtd() {
        return _getDtd(false);
    }

    /** Returns DTD for this tag with a comment above the ELEMENT entry.
     * @return String containing comment + DTD entry, e.g. <!-- element --><element>
     */
    public String getCommentedDtd() {
        return _getDtd(true);
    }

    /** Gets the XML for this property as defined in the standard for SQL trace.
     * The XML string is derived from the recordToAnalyze belonging to this property.
     * @param rec the record to be analyzed for the property
     * @return XML formatted string as defined in the SQL trace standard.
     */
    public String getXml(Record rec) {

        Object res = null;
        try {
            // A null argument list is used for the no-argument getter found in _initReflection.
            res = methodToCall.invoke(rec, null);
        } catch (IllegalAccessException e) {
            throw new BaseRuntimeException(TRACE, e);
        } catch (InvocationTargetException e) {
            throw new BaseRuntimeException(TRACE, e);
        }

        // A null collection produces no element at all, not even an empty tag pair.
        if (res == null) {
            // e.g. attribute not filled or no entry found
            return null;
        }

        Iterator it = ((Collection) res).iterator();
        StringBuffer sb = new StringBuffer();

        sb.append(TAG_B + "\n");
        while (it.hasNext()) {
            // Values are appended with toString and are not XML-escaped.
            sb.append(SUBTAG_B).append(it.next()).append(SUBTAG_E + "\n");
        }
        sb.append(TAG_E + "\n");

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

    public String getSubTagName() {
        return subTagName;
    }

    /**
     * The method is looked up on Record, so subclass-only getters cannot be used. The return type
     * is checked to be a Collection here, so the cast in getXml cannot fail for a declared return
     * type.
     */
    private void _initReflection() {
        Class recordClass = recordClassCache == null ? (recordClassCache = loadClass("com.sap.sql.ui.trace.lib.Record"))
                : recordClassCache;

        Method methodToCall = null;
        try {
            methodToCall = recordClass.getMethod(this.methodName, null);
        } catch (NoSuchMethodException e) {
            throw new BaseRuntimeException(TRACE, e);
        }
        this.methodToCall = methodToCall;

        Class returnType = methodToCall.getReturnType();

        if (!(collectionClass == null ? (collectionClass = loadClass("java.util.Collection")) : collectionClass)
                .isAssignableFrom(returnType)) {
            throw new BaseRuntimeException(TRACE, new SQLTraceResourceAccessor(), "0070", new Object[] {
                    "Collection", returnType.getName() });
        }
    }

    private String _getDtd(boolean isComment) {
        StringBuffer sb = new StringBuffer();

        if (isComment && this.comment != null) {
            sb.append("<!-- " + this.tagName + " element: " + this.comment + " -->\n");
        }
        sb.append("<!ELEMENT ");
        sb.append(this.tagName);
        sb.append(" (");
        sb.append(this.subTagName);
        // The zero-or-more subtag content matches what getXml emits, including an empty
        // collection.
        sb.append("*");
        sb.append(")>\n");
        sb.append("<!ELEMENT ");
        sb.append(this.subTagName);
        sb.append(" (#PCDATA)>\n");

        return sb.toString();
    }

    // cached class objects, loaded on first use
    static Class composedXmlTagImplClass;
    static Class recordClassCache;
    static Class collectionClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
