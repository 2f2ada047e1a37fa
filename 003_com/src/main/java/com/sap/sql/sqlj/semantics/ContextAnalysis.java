package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.syntax.ContextElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.tc.logging.Location;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

/**
 * Inspect a context declaration.
 *
 * <p>Notes: This context descriptor tries to analyze the following
 * things:</p>
 *
 * <ul>
 * Rule 1: Check ``abstract''.
 * <p>The context must only be potentially abstract.
 * This is indirectly guaranteed through the already performed
 * abstract check on classes.</p>
 *
 * Rule 3: Check ``static''.
 * <p>If the context is an inner class, then it must be static.</p>
 * </ul>
 */
class ContextAnalysis extends ClassAnalysis implements SemanticAnalyzer {
  	private static final Location LOCATION = Location.getLocation(ContextAnalysis.class);
    private ContextElem context_elem;
    
    ContextAnalysis(Elem elem, SemanticAnalyzerFactory saf) {
        super(elem, saf);
                        
        if(elem instanceof ContextElem)	context_elem = (ContextElem)elem;
        else throw new IllegalArgumentException("ContextAnalysis(elem): not a ContextElem");        
    }
    
    @Override
    public boolean prepare() {
        // The result of super.prepare() is ignored, because any errors it finds are already
        // recorded in unpreparable.
        super.prepare();
                
        // there is no Rule 1 for contexts        
        checkInnerClass();
        checkWithClause();
        // ClassAnalysis.prepare already called checkInterfaces, so interface errors are logged
        // twice.
        checkInterfaces();
                                
    	return !unpreparable;
    }
    
    // helper method
    private void checkInnerClass() {
        // check against Rule 3
        if(isInner()) {
            int modifiers = context_elem.getModifiers();
            if(!Modifier.isStatic(modifiers)) {                
                Parselet outer = outer();
                ClassDescriptor type = (ClassDescriptor)outer.getDescriptor();
                String outerName;
				try {
					outerName = type.getReflection().getName();
				} catch (ClassNotFoundException ex) {
					LOCATION.catching(ex);
					// The placeholder text is used only in the error message when the outer class
					// cannot be resolved.
					outerName = "???";
				}
                logError(SemanticErrors.message("contextInnerClass", context_elem.getClassName(), outerName ));
            }
        }
    }
        
    private void checkWithClause() {		
        Enumeration fields = context_elem.getWithKeywords();
        while(fields.hasMoreElements()) {
            String f_name  = (String)fields.nextElement();                
        	// This matches DataSourceContextImpl.DATA_SOURCE; the two strings must stay the same.
        	if(f_name.equals("dataSource"))						continue;	// DataSourceContext and SimpleDataSourceContext use "dataSource"
        	// Other attributes produce only a warning, and only in portable mode; they never make
        	// the context unpreparable.
        	if(saf.getPortable())	logWarning( SemanticErrors.nonStandardContextAttribute(f_name));
        }	        
    }

    /* override ClassAnalysis */
    @Override
    protected final void isValidInterface(BaseJSClass c) {
        String iface = c.getName();
        // ForUpdate is the only interface a connection context may implement; every other
        // interface is an error.
        if(!iface.equals("sqlj.runtime.ForUpdate"))
            logError(SemanticErrors.notConnectionContextInterface(iface));
    }
            
}
