/*
 * Parselet with no class context: it keeps a scope and an info object, is its own defining unit,
 * has no enclosing class, writes nothing and passes class-name lookups to its scope. Its
 * descriptor wraps a class named *Fake*, whose resolver finds nothing and whose JSClass can never
 * be built.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;

import java.io.IOException;

/**
 * A dummy object with an invalid Parselet implementation that implements
 * the Parselet interface, but does nothing.
 */
public class FakeParselet implements Parselet {
    Parselet scope;
    Object info;
    
    public FakeParselet() {
    }
    
    public void setScope(Parselet s) {
        scope = s;
    }
    
    public Parselet getScope() {
        return scope;
    }
    
    public Parselet getEnclosingClass() {
        // there is no enclosing class
        return null;
    }
    
    /**
     * Returns the parselet object that defines the nesting context of
     * the location that this object specifies.
     */
    public Parselet getDefiningUnit() {
        return this;
    }
    
    public void setInfo(Object i) {
        info = i;
    }
    
    public Object getInfo() {
        return info;
    }
    
    public TypeDescriptor getDescriptor() {
        // Each call builds a new resolver, class and descriptor, so two calls never return the
        // same object.
        class FakeResolver implements ClassResolver {
            // implements ClassNameResolver
            public BaseJSClass getClass(String name) throws ClassNotFoundException {
                // Every name lookup throws; getQualifiedClass gives null, isLoadedClass gives
                // false and addClass keeps nothing, so no class is ever found.
                throw new ClassNotFoundException(name);
            }
            
            // implements ClassResolver
            public BaseJSClass getQualifiedClass(String name) {
                return null;
            }
            
            public void addClass(BaseJSClass cls) {
            }
            
            public boolean isLoadedClass(String className) {
                return false;
            }
        }
        ClassResolver fakeResolver = new FakeResolver();
        
        class FakeJSClass extends BaseJSClass {
            FakeJSClass() {
                // Passes the local fakeResolver, which the local class captures from the enclosing
                // method.
                super("*Fake*", 0, fakeResolver, null);
            }
            
            /**
             * Building the reflected JSClass always fails with ClassNotFoundException.
             */
            protected JSClass createJSClass() throws ClassNotFoundException {
                throw new ClassNotFoundException();
            }
        }
        
        ClassDescriptor tmp = new ClassDescriptor(new FakeJSClass());
        return tmp;
    }
    
    public ClassNameResolver getClassResolver() {
        // Needs a scope set first; with none, this throws NullPointerException.
        return scope.getClassResolver();
    }
    
    public boolean generate(OutputContext c) throws IOException {
        // Nothing is written, yet success is reported so callers go on.
        return true;
    }
}
