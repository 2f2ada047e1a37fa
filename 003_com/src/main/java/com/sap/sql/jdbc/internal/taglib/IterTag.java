package com.sap.sql.jdbc.internal.taglib;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Tag to iterate over the result of a method (an Iterator, a Collection or the entries of a Map):
 * the body is evaluated once per element, which is the nested scripting variable named by
 * attribute next (see IterTagExtraInfo).
 */
public class IterTag extends BodyTagSupport {
    private String name = null;
    private String method = null;
    private String next = null;
    private Iterator iterator = null;

    /**
     * Sets the name of the Java object.
     * @param value name of Java object
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Sets the name of the method that returns the elements.
     * @param value name of method
     */
    public void setMethod(String value) {
        method = value;
    }

    /**
     * Sets the name of the scripting variable of the current element.
     * @param value name of variable
     */
    public void setNext(String value) {
        next = value;
    }

    /**
     * Sets the class of the scripting variable (used by IterTagExtraInfo).
     * @param value class name
     */
    public void setNextClass(String value) {
    }

    /**
     * Release all resources.
     */
    public void release() {
        name = null;
        method = null;
        next = null;
        iterator = null;
        super.release();
    }

    /**
     * Invokes the method without parameters and evaluates the body for its first element.
     *
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        Object obj = pageContext.findAttribute(name);
        if (obj == null)
            throw new JspException("Instance '" + name + "' not found");

        Object value = TaglibUtilities.invokeMethod(name, obj, method, null);
        if (value instanceof Map)
            iterator = ((Map) value).entrySet().iterator();
        else if (value instanceof Collection)
            iterator = ((Collection) value).iterator();
        else
            iterator = (Iterator) value;

        return nextElement() ? EVAL_BODY_INCLUDE : SKIP_BODY;
    }

    /**
     * Evaluates the body again for the next element.
     *
     * @see javax.servlet.jsp.tagext.BodyTagSupport#doAfterBody()
     */
    public int doAfterBody() throws JspException {
        return nextElement() ? EVAL_BODY_AGAIN : SKIP_BODY;
    }

    private boolean nextElement() {
        if (iterator == null || !iterator.hasNext())
            return false;
        pageContext.setAttribute(next, iterator.next());
        return true;
    }
}
