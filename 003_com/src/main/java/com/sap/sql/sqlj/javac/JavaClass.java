/*
 * Builds a framework class description from a parsed type declaration node, so classes defined in
 * source can be queried like reflected ones. The constructor resolves interface names and converts
 * the node's method, constructor and field declarations into member objects right away, reporting
 * unresolved interface and field types as parser warnings. The superclass and the declaring class
 * are resolved only on first request and then cached. Warnings and errors go through the owning
 * parser when one is supplied and are dropped otherwise.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.sql.sqlj.framework.JSField;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.tc.logging.Location;

import java.util.Vector;

public class JavaClass extends JSClass
{
    private SimpleTypeNode m_class;
    private JSClass m_declaringClass;
    private JSClass m_superClass;
    /**
     * Starts empty, so getInterfaces returns an empty array rather than null when the declaration
     * lists no interfaces.
     */
    private JSClass[] m_interfaces = new JSClass[0];
    private JSField[] m_fields;
    private JSMethod[] m_methods;
    private JSConstructor[] m_constructors;
    private JavaParserImpl m_javaParser;
    private String m_superClassName;
    
    private static final Location LOCATION = Location.getLocation(JavaClass.class);

    public JavaClass(SimpleTypeNode c, BaseJSClass baseClass, JavaParserImpl javaParser) throws ClassNotFoundException
    {
        super(baseClass);
        m_class = c;
        m_javaParser = javaParser;
        m_superClassName = m_class.getSuperName();
        Vector v = m_class.getInterfaces();
        if (v.size() > 0)
        {
            m_interfaces = new JSClass[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                try 
                {
                    // An interface that fails to resolve leaves a null entry at its position after
                    // the warning.
                    m_interfaces[i] = resolveClass((String)v.elementAt(i));
                }
                catch (ClassNotFoundException nf) 
                {
                    LOCATION.catching(nf);
                    
                    Warning("Undefined base interface '" + v.elementAt(i) + "'.");
                }
            }
        }
        v = m_class.getMethods();
        if (v.size() > 0)
        {
            m_methods = new JSMethod[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                m_methods[i] = ((ASTMethodDeclaration)v.elementAt(i)).getJSMethod(this);
            }
        }
        else
        {
            m_methods = new JSMethod[0];
        }
        v = m_class.getConstructors();
        if (v.size() > 0)
        {
            m_constructors = new JSConstructor[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                m_constructors[i] = ((ASTConstructorDeclaration)v.elementAt(i)).getJSConstructor(this);
            }

        }
        else
        {
            m_constructors = new JSConstructor[0];
        }
        v = m_class.getFields();
        if (v.size() > 0) 
        {
            m_fields = new JSField[v.size()];
            for (int i = 0; i < v.size(); i++)
            {
                SymTabEntry fd = (SymTabEntry)v.elementAt(i);
                /* 
                 * Adjust Symbol Table 
                 * is really another embedded class not a field!
                 * (but probably already entered to the symbol table  
                 * by parsing class declaration)
                 */
                if (fd.isType)
                {
                    // Entries that mark nested types are skipped. Their slot in m_fields stays
                    // null, so the array length still matches the declaration count.
                    continue;
                }
                try 
                {
                    // A field whose type cannot be resolved also leaves a null slot after the
                    // warning.
                    m_fields[i] = fd.getJSField(this);
                }
                catch (ClassNotFoundException nf) 
                {
                    LOCATION.catching(nf);
                    
                    Warning("Undefined field type '" + fd.typ.getName() + "'.");
                }
            }
        }
        else
        {
            m_fields = new JSField[0];
        }
    }
    
    /**
     * Messages are forwarded only when a parser was given; with a null parser they are discarded.
     */
    final void Warning(String message)
    {
        if (m_javaParser != null)
        {
            m_javaParser.Warning(message);
        }
    }

    final void Error(String message, int row, int column)
    {
        if (m_javaParser != null)
        {
            m_javaParser.Error(message, row, column);
        }
    }
    
    final void Error(String message)
    {
        if (m_javaParser != null)
        {
            m_javaParser.Error(message);
        }
    }

    public JSClass getSuperclass()
    {
        // With no superclass name the result is always null. Otherwise a failed resolution is
        // warned about, and because the cache stays null, each later call retries and warns again.
        if (m_superClassName != null)
        {
            if (m_superClass == null)
            {
                try 
                {
                    m_superClass = resolveClass(m_superClassName);
                }
                catch (ClassNotFoundException nf) 
                {
                    LOCATION.catching(nf);
                    
                    Warning("Undefined base class '" + m_superClassName + "'.");
                }
            }
        }
        else
        {
            m_superClass = null;
        }
        return m_superClass;
    }

    public JSClass[] getInterfaces()
    {
        return m_interfaces;
    }

    public JSClass getDeclaringClass()
    {
        if (m_declaringClass != null)
        {
            return m_declaringClass;
        }
        // The enclosing type comes from the descriptor of this declaration's scope. A descriptor
        // that is not a class descriptor means there is no declaring class. A failed reflection
        // lookup is logged and returns null, and is tried again on the next call.
        TypeDescriptor descriptor = m_class.getScope().getDescriptor();
        if (descriptor instanceof ClassDescriptor)
        {
            try
            {
                m_declaringClass = ((ClassDescriptor)descriptor).getReflection();
            }
            catch (ClassNotFoundException cnf)
            {
                LOCATION.catching(cnf);
            }
            return m_declaringClass;
        }
        return null;
    }

    public JSClass[] getDeclaredClasses()
    {
        return new JSClass[0];
    }

    public JSField[] getDeclaredFields()
    {
        if (m_fields == null)
        {
            return new JSField[0];
        }
        return m_fields;
    }

    public JSMethod[] getDeclaredMethods()
    {
        return m_methods;
    }

    public JSConstructor[] getDeclaredConstructors()
    {
        return m_constructors;
    }

    /**
     * Scans linearly and returns the first declared method with the given name and no parameters,
     * or null if there is none.
     */
    public JSMethod getDeclaredMethodsNoArgumentMethod(String m) throws SecurityException
    {
        for (int i = 0; i < m_methods.length; i++)
        {
            if (m_methods[i].getName().equals(m) && m_methods[i].getParameterTypes().length == 0)
                return m_methods[i];
        }
        return null;
    }

    protected SimpleTypeNode getTypeNode()
    {
        return m_class;
    }

}
