package com.sap.sql.jdbc.internal.taglib;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag to specify a method mapping.
 */
public class FormTag extends TagSupport {
    private String name = null;
    private String method = null;
    
    /**
     * Sets the name of the Java object.
     * @param value name of Java object
     */
    public void setName(String value) {
        name = value;
    }
    
    /**
     * Sets the name of the method to be invoked.
     * @param value name of method
     */
    public void setMethod(String value) {
        method = value;
    }
    
    /**
     * Release all resources.
     */
    public void release() {
        name = null;
        method = null;
        super.release();
    }
    
    /**
     * Invoke the method with the request parameters.
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {
        // findAttribute searches page, request, session and application scope in that order.
        Object obj = pageContext.findAttribute(name);
        if (obj == null)
            throw new JspException("Instance '" + name + "' not found");

        // The map is never null here, so only a one-parameter method of that name can match.
        Map map = TaglibUtilities.getMap(pageContext.getRequest());

        TaglibUtilities.invokeMethod(name, obj, method, map);
        
        // The rest of the page is evaluated after the call.
        return EVAL_PAGE;
    }
}
