/*
 * Describes a method declared in parsed source, keeping its return and parameter types as names
 * until first asked and then resolving them against the declaring class. Results are cached in
 * m_returns and m_params. Failures are logged, and undefined types are warned about through the
 * declaring class unless isPrimitiveType recognises the name.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.tc.logging.Location;

public class JavaMethod extends JavaMember implements JSMethod
{

    private final String m_returnType;
    private final String[] m_paramTypes;
    private final JavaClass m_declaringClass;
    private final String m_methodName;
    
    /* will be retrieved on demand and stored */
    private JSClass m_returns = null;
    private JSClass[] m_params = null;

    private static final Location LOCATION = Location.getLocation(JavaMethod.class);


    public JavaMethod(String name, JavaClass declaringClass, int mod, String returnTypeName, String[] paramTypeNames)
    {
        super(name, declaringClass , mod);
        m_returnType = returnTypeName;
        m_paramTypes = paramTypeNames;
        m_declaringClass = declaringClass;
        m_methodName = name;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSMethod#getReturnType()
     */
    public JSClass getReturnType()
    {
        if (m_returns == null)
        {
            try
            {
                // If this fails, m_returns stays null and the next call repeats the lookup, so a
                // non-primitive return type is warned about on every call.
                m_returns = m_class.resolveClass(m_returnType);
            }
            catch (ClassNotFoundException cnf)
            {
                LOCATION.catching(cnf);
                
                // When resolving a primitive name such as int or void throws, no warning is issued
                // and the return type is null.
                if(!isPrimitiveType(m_returnType))
                {
                    m_declaringClass.Warning("Undefined return type '" + m_returnType + "' in method '" + m_methodName + "'.");
                }
            }
        }
        return m_returns;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSMethod#getParameterTypes()
     */
    public JSClass[] getParameterTypes()
    {
        if (m_params == null)
        {
            // A null name array gives an empty parameter array, never null.
            if(m_paramTypes == null)
            {
                m_params = new JSClass[0];
            }
            else
            {
                m_params = new JSClass[m_paramTypes.length];
                for (int i = 0; i < m_paramTypes.length; i++)
                {
                    try
                    {
                        m_params[i] = m_class.resolveClass(m_paramTypes[i]);
                    }
                    catch (ClassNotFoundException cnf)
                    {
                        LOCATION.catching(cnf);
                        
                        if(!isPrimitiveType(m_paramTypes[i]))
                        {
                            m_declaringClass.Warning("Undefined parameter type '" + m_paramTypes[i] + "' in method '" + m_methodName + "'.");
                        }
                        // A failed entry stays null at its position. The whole array is cached, so
                        // each parameter is resolved and warned about at most once.
                        m_params[i] = null;
                    }
                }
            }
        }
        return m_params;
    }

   
    /**
     * Matches only the exact lower-case keywords, so a name like Integer or int[] is not treated
     * as primitive.
     */
    private boolean isPrimitiveType(String s)
    {
        return s.equals("boolean") || s.equals("byte") || s.equals("char")
            || s.equals("double") || s.equals("float") || s.equals("int")
            || s.equals("long") || s.equals("short") || s.equals("void");
    }

    
}
