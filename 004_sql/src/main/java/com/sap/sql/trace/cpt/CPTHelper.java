/*
 * Forwards CPT trace calls to an implementation chosen once when the class loads. The static
 * initializer tries to instantiate CPTHelperImpl by reflection. If that class is missing, cannot
 * be instantiated or accessed, or a native library fails to link, the error is logged and the
 * no-op Implementation is used instead; that fallback writes nothing and reports tracing inactive.
 */
package com.sap.sql.trace.cpt;

import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

public class CPTHelper
{
	
    protected static final Location TRACE = Location.getLocation((CPTHelper.cptHelperClass==null? (CPTHelper.cptHelperClass=loadClass("com.sap.sql.trace.cpt.CPTHelper")) : CPTHelper.cptHelperClass).getName()); 

    private static final String CPT_HELPER_IMPL_CLASS = "com.sap.sql.trace.cpt.impl.CPTHelperImpl";

    /**
     * Shared delegate for all instances; the static block calling init must stay after this
     * initializer, or the explicit null would overwrite what init created.
     */
    private static Implementation impl = null;

    public void writeCPTRecord(String methodName, String stmt, Object[] allParams)
    {
      	impl.writeCPTRecord(methodName, stmt, allParams);
    }

    public static boolean isCptTraceActive()
    {
    	return impl.isCptTraceActive();
    }

    private static void init()
    {
    	try	
		{
            // The loaded class must extend Implementation, since the new instance is cast to it.
            Class clazz = Class.forName(CPT_HELPER_IMPL_CLASS);
            impl = (Implementation)clazz.newInstance();
            return;
		}
		catch (ClassNotFoundException ex)
	  	{
            Syslog.createAndLogOpenSQLException(
            	cptHelperClass==null? (cptHelperClass=loadClass("com.sap.sql.trace.cpt.CPTHelper")) : cptHelperClass ,
                "com.sap.sql_0006",
                new Object[]{ CPT_HELPER_IMPL_CLASS },
                ex);
        }
        catch (InstantiationException ex)
        {
            Syslog.createAndLogOpenSQLException(
            	cptHelperClass==null? (cptHelperClass=loadClass("com.sap.sql.trace.cpt.CPTHelper")) : cptHelperClass,
                "com.sap.sql_0007",
				new Object[]{ CPT_HELPER_IMPL_CLASS },
				ex);
		}
		catch (IllegalAccessException ex)
        {
            Syslog.createAndLogOpenSQLException(
            	cptHelperClass==null? (cptHelperClass=loadClass("com.sap.sql.trace.cpt.CPTHelper")) : cptHelperClass,
                "com.sap.sql_0007",
                new Object[]{ CPT_HELPER_IMPL_CLASS },
                ex);
		}
		catch (UnsatisfiedLinkError ex)
		{
			Syslog.createAndLogOpenSQLException(
				cptHelperClass==null? (cptHelperClass=loadClass("com.sap.sql.trace.cpt.CPTHelper")) : cptHelperClass,
				"com.sap.sql_0007", 
				new Object[]{ CPT_HELPER_IMPL_CLASS },
			    ex);
		}

   		// Reached only after one of the four caught failures, because success returns early.
   		impl = new Implementation();

    }

	static Class cptHelperClass;
    static 
    {
    	init();
	}

    static Class loadClass(String className)
	{
		try		
			{ return Class.forName(className); }
		catch (ClassNotFoundException e)	
			{ throw new NoClassDefFoundError(e.getMessage()); }
	}

    public static class Implementation
    {
        public void writeCPTRecord(String methodName, String stmt, Object[] allParams)
    	{
        }

		public boolean isCptTraceActive()
    	{
    		return false;
		}
	}

}
