package com.sap.sql.jdbc.internal.taglib;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Utilities for java server page tag library.
 */
public class TaglibUtilities {
    /**
     * Returns map with parameter name and value of given request. 
     * @param request a servlet request
     * @return a map with parameter name and value
     */
    static Map getMap(ServletRequest request) { 
        // TreeMap keeps entries sorted by parameter name; a multi-valued parameter contributes
        // only the value getParameter returns.
        Map map = new TreeMap();
        
        Enumeration paramEnumeration = request.getParameterNames();
        while (paramEnumeration.hasMoreElements()) { 
            String name = (String) paramEnumeration.nextElement(); 
            String value = request.getParameter(name); 
            map.put(name, value); 
        } 
        
        return map;
    }

    /**
     * Invoke method of given object.
     * @param objName name of Java object
     * @param obj instance of Java object
     * @param methodName method to be invoked
     * @param map method parameter map
     * @throws JspException if failure
     * @return method return value
     */
    static Object invokeMethod(String objName, Object obj, String methodName, Map map) 
                                                              throws JspException {
        Method method = null;
        
        // Try to find the method
        try {
            BeanInfo info = Introspector.getBeanInfo(obj.getClass());
            MethodDescriptor[] methods = info.getMethodDescriptors();
            for (int i = 0; i < methods.length; i++) {
                // Among overloads, the first whose arity fits wins: no parameters when map is
                // null, one when it is not. The parameter type is not checked, so a one-parameter
                // method that does not accept a Map fails only at invoke.
                if (methods[i].getName().equals(methodName)) {
                    method = methods[i].getMethod();
                    int paramCnt = method.getParameterTypes().length;
                    if ((paramCnt == 0 && map == null)
                            || (paramCnt == 1 && map != null)) {
                        break;
                    }
                    else
                        method = null;
                }
            }
        } 
        catch (IntrospectionException e) {
            throw new JspException("Failed to introspect bean " + objName);
        }

        // Also reached when the name exists but no overload has the required arity.
        if (method == null)
            throw new JspException("Method " + methodName + " not found");

        Object[] parameters;
        if (map != null)
            parameters = new Object[] { map };
        else
            parameters = new Object[] {};

        // Finally invoke the method and return the value
        Object value = null;
        try {
            value = method.invoke(obj, parameters);
        } 
        catch (InvocationTargetException e) {
            // Reports the exception thrown by the invoked method itself rather than the reflection
            // wrapper.
            throw new JspException(e.getTargetException().toString());
        }
        catch (Exception e) {
            // Covers reflection failures such as an inaccessible method or an argument of the
            // wrong type.
            throw new JspException("Failed to invoke method " + methodName);
        }

        return value;

    }
}
