/*
 * Base for the tags that turn one record property into download XML and DTD text. Each tag holds
 * its token, which supplies the element name, the mandatory flag and the getter name.
 * _initReflection finds that getter without parameters on RecordImpl, keeps it in methodToCall and
 * classifies its return type, so that subclasses can later invoke it on records.
 */
package com.sap.sql.trace.impl;

import com.sap.sql.trace.Record;
import com.sap.sql.trace.SQLTraceException;
import com.sap.tc.logging.Location;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;

/**
 * Base class of the tags that write a record property into the XML download format.
 */
abstract class XmlTag {

	/**
	 * Location attached to the InternalTraceExceptions thrown by _initReflection.
	 */
	private static final Location TRACE = Location.getLocation(XmlTag.class.getName(),
			"opensqlkernel",
			"BC-JAS-PER-SQL");
    
    /**
     * Codes returned by _initReflection that tell which kind of value the getter yields.
     */
    protected static final int TYPE_LONG = 0; 
    protected static final int TYPE_STRING = 1; 
    protected static final int TYPE_DATE = 2; 
    protected static final int TYPE_INTEGER = 3; 
    protected static final int TYPE_ARRAY = 4; 
    
    /** holds the corresponding token object */  
    protected SQLTraceParser.Token token;
    
    /** holds the method to call (accessor to provide info to this record property) */
    protected Method methodToCall = null;
    
	XmlTag(final SQLTraceParser.Token token) {
        this.token = token;
    }
    
	/**
	 * @return the DTD 
	 */
	abstract String getDtd();
	
	/**
	 * @return commented DTD
	 */
	abstract String getCommentedDtd(); 
	
	/**
	 * Extracts the tag's value from the record and converts it to XML
	 * 
	 * @param rec the record
	 * @return corresponding XML
     * @throws InternalTraceException 
	 */
    abstract String toXML(Record rec) throws InternalTraceException;
	
	String getTagName() {
	    return token.getDownloadName(); 
	}

    boolean isMandatory() {
        return token.isMandatory();
    }
    
    /**
     * isSimple selects the check, where true demands a single value and false demands an array;
     * the getter is stored in methodToCall before its return type is checked.
     */
    protected int _initReflection(final boolean isSimple) throws InternalTraceException {
        final Class<?> recordClass = RecordImpl.class;
        Method methodToCall = null;
        int retType = TYPE_LONG;
        
        try {
            // The null parameter type array looks up a getter without parameters, and a method
            // name that RecordImpl lacks becomes an EXTERNAL_ERROR.
            methodToCall = recordClass.getMethod(token.getMethodName(), (Class[])null);
        } catch (NoSuchMethodException e) {
            throw new InternalTraceException(TRACE, SQLTraceException.Reason.EXTERNAL_ERROR,
                new Object[] { e.getMessage() }, e);
        }
        
        this.methodToCall = methodToCall;
        
        if (isSimple) {
            final Class<?> returnType = methodToCall.getReturnType();
            if (returnType.isArray() || Collection.class.isAssignableFrom(returnType)) {
                throw new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED,
                    new Object[] {"Not array or collection", "return type: " + returnType.getName()});
            } else if (returnType.isPrimitive()) {
                // For primitives, isAssignableFrom holds only for the same type, so only long and
                // int pass, and boolean or double, for example, are rejected.
                if (long.class.isAssignableFrom(returnType)) {
                    retType = TYPE_LONG;
                } else if (int.class.isAssignableFrom(returnType)) {
                    retType = TYPE_INTEGER;
                } else {
                    throw new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED,
                        new Object[] {"Long or int", "return type: " + returnType.getName()});
                }
            } else if (String.class.isAssignableFrom(returnType)) { 
                retType = TYPE_STRING;
            } else if (Date.class.isAssignableFrom(returnType)) {
                retType = TYPE_DATE;
            }
        } else {
            final Class<?> returnType = methodToCall.getReturnType();
            if (!returnType.isArray()) {
                throw new InternalTraceException(TRACE, SQLTraceException.Reason.ASSERTION_VIOLATED,
                    new Object[] {"Array", "return type: " + returnType.getName()});
            } else {
                retType = TYPE_ARRAY;
            }
        }
       
        // A reference type other than String or Date is not rejected and returns the initial
        // TYPE_LONG.
        return retType;
    }
	
} //end class "XmlTag"
