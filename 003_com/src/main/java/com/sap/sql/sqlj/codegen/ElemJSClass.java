/*
 * Abstract base for class descriptions built from parsed SQLJ class declarations rather than from
 * compiled classes. The main constructor works out the declaring class from the enclosing scope,
 * the interfaces (the given base ones followed by the declared ones) and one public static final
 * field per "with" keyword. The inner member classes report the enclosing instance as their
 * declaring class, and subclasses supply the methods and constructors.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.sql.sqlj.framework.JSField;
import com.sap.sql.sqlj.framework.JSMember;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.syntax.ClassElem;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.Parselet;

import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

abstract class ElemJSClass extends JSClass {

    
    /**
     * Names the class by the prefix for the outer scope followed by the class name, and takes its
     * modifiers and class resolver from the element.
     */
    public static class Base extends BaseJSClass 
    {
    	Base(ClassElem elem, String superName) {
    		super ( 
    			getFullName(elem),
    			elem.getModifiers(),
    			elem.getScope().getClassResolver(),
    			superName
    		);
    	}
    	
    	  private static String getFullName(ClassElem elem)
    	  {
    	    StringBuffer classPrefix = Util.getClassPrefix(elem.getScope().getScope());
    	    return classPrefix.append(elem.getClassName()).toString();
    	  }

        /**
         * Throws so that only subclasses that override it, such as CursorJSClass.Base, can produce
         * a description.
         */
        protected JSClass createJSClass() throws ClassNotFoundException
        {
            throw new ClassNotFoundException ( getName() + " - invalid call to create JSClass()" );
        }
    }
    
    private JSClass m_interfaces[] = null;

    public ElemJSClass (BaseJSClass base, ClassElem elem, JSClass [] baseInterfaces ) throws ClassNotFoundException
    {
        super(base);
        // Resolution happens in this order and any ClassNotFoundException aborts construction.
        m_declaringClass = findDeclaringClass(elem);
        m_interfaces = calcInterfaces(elem, baseInterfaces);
        m_fields = calcFields(elem);
    }

    /**
     * For descriptions without a ClassElem: there is no declaring class, the interface array is
     * stored as given, and m_fields is not computed.
     */
    public ElemJSClass(BaseJSClass base, JSClass[] baseInterfaces )
    {
        super(base);
        m_declaringClass = null;
        m_interfaces = baseInterfaces;
    }
    
    public JSClass getDeclaringClass() {
        return m_declaringClass;
    }
    
    private JSClass m_declaringClass = null;
    
    private JSClass findDeclaringClass ( ClassElem elem ) throws ClassNotFoundException
    {
        // The enclosing class of the outer scope is the declaring class; null means the
        // declaration is top-level.
        Parselet declaringParselet = elem.getScope().getScope().getEnclosingClass();
        if ( declaringParselet != null )
        {
            BaseJSClass cls = ((ClassDescriptor)declaringParselet.getDescriptor()).getBaseReflection();
            return resolveClass(cls);
        }
        else
        {
            return null;
        }
    }
    
    public JSClass[] getDeclaredClasses() throws SecurityException
    {
        // Always an empty array, so no nested classes are reported.
        return new JSClass[0];
    }
    
    public JSField[] getDeclaredFields() throws SecurityException
    {
        return m_fields;
    }
    
    private JSField m_fields[];
    
    private static final int WITH_MODS = Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC;
    /**
     * Each with keyword becomes one field with WITH_MODS, holding its value parselet, in the order
     * getWithKeywords yields them.
     */
    private JSField [] calcFields(ClassElem elem)
    {
        Vector fields = new Vector();
        for ( Enumeration withFields = elem.getWithKeywords() ; withFields.hasMoreElements();)
        {
            String fieldName = (String)withFields.nextElement();
            Parselet fieldValue = elem.getWithValue(fieldName);
            fields.addElement(new WithField ( fieldName, WITH_MODS, fieldValue ));
        }
        JSField result[] = new JSField[fields.size()];
        fields.copyInto(result);
        return result;
    }
    
    /**
     * Resolves the field's type lazily and caches it, detecting a value that depends on its own
     * field.
     */
    private class WithField extends JSMemberImpl implements JSField
    {
        
        
        public WithField ( String name, int modifiers, Parselet value )
        {
            super ( name, modifiers );
            m_value = value;
        }
        
        private JSClass m_type = null;
        private Parselet m_value;
        
        private ClassNotFoundException m_typeError;
        
        
        public JSClass getType() throws ClassNotFoundException
        {
            if ( m_type == null )
            {
                // A stored error is either an earlier failure, which is rethrown on every later
                // call, or CYCLIC_FIELDS set by a resolution still in progress; fillInStackTrace
                // gives the rethrown exception the current stack.
                if ( m_typeError != null )
                {
                    m_typeError.fillInStackTrace();
                    throw m_typeError;
                }
                // marks the field as being resolved, so a self-referencing value fails
                m_typeError = CYCLIC_FIELDS;
                try {
                    m_type = ((ExpressionDescriptor)m_value.getDescriptor()).getReflection();
                }
                catch ( ClassNotFoundException e )
                {
                    m_typeError = e;
                    throw e;
                }
                // Success clears the marker, and the non-null m_type makes later calls skip
                // resolution.
                m_typeError = null;
            }
            return m_type;
        }
    
        /**
         * Only a constant expression yields a value; anything else throws IllegalAccessException.
         */
        public Object get() throws IllegalAccessException
        {
            ExpressionDescriptor desc = (ExpressionDescriptor)m_value.getDescriptor();
            if ( !desc.isConstant() )
                throw new IllegalAccessException();
            return desc.getValue();
        }
    }
    
    /**
     * One shared instance serves as the in-progress marker for every WithField.
     */
    static final ClassNotFoundException CYCLIC_FIELDS = new ClassNotFoundException ( "cyclic fields" ); 
    
    public JSClass[] getInterfaces()
    {
        return m_interfaces;
    }
    
    /**
     * Base interfaces come first in their given order, then each declared interface name is
     * resolved; a name that cannot be resolved throws ClassNotFoundException.
     */
    private JSClass [] calcInterfaces(ClassElem elem, JSClass [] baseInterfaces) throws ClassNotFoundException
    {
        Vector interfaces = new Vector();

        for ( int i = 0 ; i < baseInterfaces.length ; i++ )
            interfaces.addElement( baseInterfaces[i] );
        for ( Enumeration enumeration = elem.getInterfaces() ; enumeration.hasMoreElements(); )
        {
            String interfaceName = (String)enumeration.nextElement();
            JSClass cls = resolveClass(interfaceName);
            interfaces.addElement(cls);
        }
        
        JSClass result[] = new JSClass[interfaces.size()];
        interfaces.copyInto(result);

        return result;
    }
    
    /**
     * An inner class, so every member reports the enclosing ElemJSClass instance as its declaring
     * class.
     */
    protected class JSMemberImpl implements JSMember
    {
        private int m_mods;
        private String m_name;
        
        public JSMemberImpl ( String name, int modifiers )
        {
            m_name = name;
            m_mods = modifiers;
        }
        public JSClass getDeclaringClass()
        {
            return ElemJSClass.this;
        }
    
        public String getName()
        {
            return m_name;
        }
    
        public int getModifiers()
        {
            return m_mods;
        }
    }
    
    protected class JSMethodImpl extends JSMemberImpl implements JSMethod
    {
        private JSClass m_type;
        private JSClass m_params[];
        
        public JSMethodImpl ( String name, int modifiers, JSClass type, JSClass params[] )
        {
            super ( name, modifiers );
            m_type = type;
            m_params = params;
        }
        
        public JSClass getReturnType()
        {
            return m_type;
        }
    
        public JSClass[] getParameterTypes()
        {
            return m_params;
        }
    
    }
    
    protected class JSConstructorImpl extends JSMemberImpl implements JSConstructor
    {
        private JSClass m_params[];
        
        public JSConstructorImpl ( int modifiers, JSClass params[] )
        {
            // As with reflection, a constructor's name is the name of its class.
            super ( ElemJSClass.this.getName(), modifiers );
            m_params = params;
        }
        
        public JSClass[] getParameterTypes()
        {
            return m_params;
        }
        
    }

}
