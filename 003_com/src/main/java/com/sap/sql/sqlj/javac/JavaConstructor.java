/*
 * Describes a constructor declared in parsed source, holding its parameter type names and turning
 * them into class objects on first request. Names are resolved against the declaring class, and
 * the result array is cached even when some entries failed.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.tc.logging.Location;

public class JavaConstructor extends JavaMember implements JSConstructor
{
    private JSClass[] m_params;
    private final String[] m_paramTypeNames;
    private final JavaClass m_declaringClass;

    private static final Location LOCATION = Location.getLocation(JavaConstructor.class);
    
    public JavaConstructor(String name, JavaClass declaringClass, int mod, String[] params)
    {
        super(name, declaringClass, mod);
        m_declaringClass = declaringClass;
        m_paramTypeNames = params;
    }

    public JSClass[] getParameterTypes()
    {
        if (m_params == null)
        {
            // A null name array yields an empty parameter list rather than null.
            if (m_paramTypeNames != null) 
            {
                m_params = new JSClass[m_paramTypeNames.length];
                for (int i = 0; i < m_paramTypeNames.length; i++)
                {
                    try 
                    {
                        m_params[i] = m_class.resolveClass(m_paramTypeNames[i]);
                    } 
                    catch (ClassNotFoundException cnf) 
                    {
                        LOCATION.catching(cnf);
                        
                        // An unresolved name is warned about and stored as null, so the array
                        // keeps its length and positions. Because the array is cached, the warning
                        // appears only once.
                        m_declaringClass.Warning("Undefined parameter type '" + m_paramTypeNames[i] + "' in " +
                                               "constructor.");
                        m_params[i] = null;
                    }
                }
            }
            else
            {
                m_params = new JSClass[0];
            }
        }
        return m_params;
    }
}
