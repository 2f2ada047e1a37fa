/*
 * Describes an SQLJ iterator declaration as a reflected class, so generated code can be
 * type-checked against it before the class exists. An instance is built either from a CursorElem
 * or from an INTO bind list; either way the constructor first sets up the single constructor and
 * then fills the accessor-method array, which the lookup methods read afterwards. Named iterators
 * get one accessor per column name, and positioned iterators get getCol1, getCol2 and so on. The
 * superclass is always the ResultSetIterImpl type, and Base builds the description on demand
 * through createJSClass.
 */
package com.sap.sql.sqlj.codegen;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSConstructor;
import com.sap.sql.sqlj.framework.JSMethod;
import com.sap.sql.sqlj.syntax.CursorElem;
import com.sap.sql.sqlj.syntax.IntoBindExpr;
import com.sap.sql.sqlj.syntax.Type;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.Parselet;

import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

class CursorJSClass extends ElemJSClass
{

    
    /**
     * Keeps the CursorElem so that createJSClass can pass it on, and registers SUPERCLASS as the
     * superclass name.
     */
    public static class Base extends ElemJSClass.Base 
    {
        private CursorElem m_elem;
        Base( CursorElem elem )
        {
            super( elem, SUPERCLASS.getName() );
            m_elem = elem;
        }
        protected JSClass createJSClass() throws ClassNotFoundException
        {
            return new CursorJSClass ( this, m_elem );
        }
        
    }
    
    public CursorJSClass (BaseJSClass base, CursorElem elem) throws ClassNotFoundException
    {
        // isByName picks the single base interface, the named-iterator type when true and the
        // positioned-iterator type otherwise; ElemJSClass adds the element's own declared
        // interfaces after it.
        super(base, elem, new JSClass [] { (elem.isByName()?NamedIterator_TYPE:PositionedIterator_TYPE)} );
        createConstructors( );
        setMethods( createMethods( elem ));
    }
    
    public CursorJSClass ( IntoBindExpr intoList ) throws ClassNotFoundException
    {
        // An INTO list has no ClassElem, so this uses DummyBaseClass and the interface-only
        // superclass constructor: no declaring class is found and no with-fields are computed, and
        // the iterator is always positioned.
        super ( new DummyBaseClass(), new JSClass [] { PositionedIterator_TYPE } );
        createConstructors( );
        setMethods ( createMethods ( intoList ) );
    }

    
    public void createConstructors ( )
    {
        // Exactly one public constructor, whose only parameter is the RTResultSet type.
        m_constructors = new JSConstructor [] 
		{
		                new ElemJSClass.JSConstructorImpl ( Modifier.PUBLIC, new JSClass [] { JSClassType.RTResultSet_TYPE.toClass() } ),
		}; 

        
    }

    /**
     * Base for INTO-list iterators; its resolver finds nothing (getClass throws, getQualifiedClass
     * returns null, isLoadedClass is false, addClass ignores the class), and createJSClass throws
     * because the description is built directly.
     */
    private static class DummyBaseClass extends BaseJSClass
    {
        private static final ClassResolver m_dummyResolver = new ClassResolver()
        {
            public BaseJSClass getClass(String name) throws ClassNotFoundException
            {
                throw new ClassNotFoundException(name);
            }
            public BaseJSClass getQualifiedClass(String name)
            {
                return null;
            }
            public boolean isLoadedClass(String className)
            {
                return false;
            }
            public void addClass(BaseJSClass cls)
            {
            }
        };
        
        public DummyBaseClass()
        {
            super ( "dummy*Iterator", 0, m_dummyResolver, SUPERCLASS.getName() );
        }

        protected JSClass createJSClass() throws ClassNotFoundException
        {
            throw new ClassNotFoundException ( "this should never be called" );
        }
        
    }

    private static final JSClass EMPTY_ARGS [] = new JSClass[0];

    /**
     * Replaces m_methods with an array copy of the vector, in the same order.
     */
    private void setMethods ( Vector methods )
    {
        m_methods = new JSMethod [methods.size()];
        methods.copyInto(m_methods);
    }
    
    /**
     * By name, each column's accessor takes the column name and its resolved type; by position,
     * accessors are numbered from 1 in enumeration order, so column types int and String give
     * getCol1 returning int and getCol2 returning String.
     */
    private Vector createMethods (CursorElem elem) throws ClassNotFoundException
    {
        Vector methods = new Vector();
        if (elem.isByName()) {
	        Enumeration e = elem.getColumnNames();
	        while (e.hasMoreElements()) {
	            String name = (String) e.nextElement();
	            String t = elem.getColumnType(name).getName();
	            methods.addElement ( newColumnAccessMethod ( resolveClass( t ), name ) );
	        }    
        } else {
		    Enumeration e = elem.getColumnTypes();
		    int i = 1;
		    while (e.hasMoreElements()) {
		        String t = ((Type) e.nextElement()).getName();
		        methods.addElement ( newColumnAccessMethod ( resolveClass( t ), i ) );
		        ++i;
		    }
        }
        
        return methods;
    }    

    /**
     * Each parselet's expression descriptor supplies the host expression's base class; once
     * resolved it becomes the return type of getColN, numbered from 1 in list order.
     */
    private Vector createMethods (IntoBindExpr intoList) throws ClassNotFoundException
    {
        Vector methods = new Vector();
        Enumeration parselets = intoList.getParselets();
        int i = 1;
        while (parselets.hasMoreElements()) {
            Parselet p = (Parselet) parselets.nextElement();
            BaseJSClass baseCls = ((ExpressionDescriptor)p.getDescriptor()).getBaseReflection();
            JSClass cls = resolveClass(baseCls);
            methods.addElement ( newColumnAccessMethod ( cls, i ) );
            ++i;
        }
        
        return methods;
    }    
    
    
    private JSMethod newColumnAccessMethod ( JSClass returnType, int colNum )
    {
    	return newColumnAccessMethod(returnType, getColumnAccessName(colNum));
    }
    
    /**
     * Public and static so other code names positional accessors the same way, e.g. 3 gives
     * "getCol3".
     */
    public static String getColumnAccessName(int colNum) {
    	return ("getCol" + colNum);
    }
    
    private JSMethod newColumnAccessMethod ( JSClass returnType, String name )
    {
        // Every accessor is public and takes no parameters, so they all share the one empty
        // EMPTY_ARGS array.
        return new ElemJSClass.JSMethodImpl ( name, Modifier.PUBLIC, returnType, EMPTY_ARGS );
    }
    
    private static final JSClass SUPERCLASS = JSClassType.ResultSetIterImpl_TYPE.toClass();
    
    public JSClass getSuperclass()
    {
        return SUPERCLASS;
    }

    private JSMethod m_methods[] = null;
    public JSMethod[] getDeclaredMethods() throws SecurityException
    {
        return m_methods;
    }

    private JSConstructor m_constructors[] = null;
    public JSConstructor[] getDeclaredConstructors() throws SecurityException
    {
        return m_constructors;
    }

    /**
     * Linear scan returning the first method with this name and no parameters, or null if there is
     * none; it relies on the constructor having already set m_methods.
     */
    public JSMethod getDeclaredMethodsNoArgumentMethod(String methodName)
        throws SecurityException
    {
        for (int i=0; i < m_methods.length; ++i) {
            if (m_methods[i].getName().equals(methodName) && m_methods[i].getParameterTypes().length == 0) {
                return m_methods[i];
            }
        }
        return null;
    }

}
