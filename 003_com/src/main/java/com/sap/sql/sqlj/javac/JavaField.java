/*
 * Describes a field declared in parsed source. Its type name is resolved to a class on first
 * request and cached. Its value is whatever its initializer expression evaluates to, or null when
 * it has none.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSField;

import java.lang.reflect.Modifier;

/**
 * This class implements the <code>JSField</code> interface.
 *  
 *@see com.sap.sql.sqlj.framework.JSField
 */
public class JavaField extends JavaMember implements JSField
{

    private String m_typName = null; //used to resolve the JSClass
    private JSClass m_type = null; //type of the field (retrieved on demand and stored for later use)
    protected boolean isStatic;
    protected ExpressionNode initializer = null;
    
    public JavaField(String name, JavaClass c, String typname, int mod)
    {
        super(name, c, mod);
        m_typName = typname;
        isStatic = (mod & Modifier.STATIC) != 0;
    }

    public JavaField(String name, JavaClass c, String typname, int mod, ExpressionNode initializer)
    {
        this(name, c, typname, mod);
        this.initializer = initializer;
        // The initializer is placed in the scope of the declaring class's type node so that names
        // inside it resolve there.
        if (initializer != null)
            initializer.setScope(m_class.getTypeNode());
    }

    /* (non-Javadoc)
     * @see com.sap.sql.sqlj.framework.JSField#getType()
     */
    public JSClass getType() throws ClassNotFoundException
    {

        if (m_type == null)
        {
            try
            {
                m_type = m_class.resolveClass(m_typName);
            }
            catch (ClassNotFoundException cnf)
            {
                // Unlike parameter and return types, a failed resolution here is rethrown with the
                // type and field names, and nothing is cached, so the next call tries again.
                throw new ClassNotFoundException("The type \"" + m_typName + "\" of the field \"" + m_name
                        + "\" cannot be resolved.", cnf);
            }
        }
        return m_type;
    }

    public Object get()
    {
        return initializer == null ? null : initializer.getValue();
    }
    
    
}
