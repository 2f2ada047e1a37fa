/*
 * Creates the JPQL parser's collaborators by loading their implementation classes by fully
 * qualified name through reflection, so callers compile only against the interfaces. Each create
 * method resolves the class with Class.forName, picks a public constructor matching the given
 * argument types, and invokes it. Every checked reflection failure is rewrapped as the unchecked
 * JPQLException, except in the CSV parser method, which uses RuntimeException. The
 * TypeExistenceChecker built from a class loader is the second argument that the type-manager
 * method and the two-argument parsing-context method take.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.TypeManager;
import com.sap.engine.services.orpersistence.model.ormappingmodel.PersistenceUnit;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class JPQLFactory {
	/**
	 * These names are checked only at run time: renaming or moving one of these classes surfaces
	 * as ClassNotFoundException inside the matching create method.
	 */
	private static final String typeManagerImpl = "com.sap.engine.lib.orpersistence.jpqlparser.tree.TypeManagerImpl";
	private static final String jpqlParsingContextImpl = "com.sap.engine.lib.orpersistence.jpqlparser.JPQLParsingContextImpl";
	private static final String jpqlParserFacadeImpl = "com.sap.engine.lib.orpersistence.jpqlparser.JPQLParserFacadeImpl";
	private static final String typeExistenceCheckerImpl = "com.sap.engine.lib.orpersistence.jpqlparser.TypeExistenceCheckerImpl";
	private static final String csvParserImpl             = "com.sap.engine.lib.orpersistence.jpqlparser.CSVParserImpl";
	
    /**
     * Needs TypeManagerImpl to have a public constructor taking exactly (PersistenceUnit,
     * TypeExistenceChecker). getConstructor sees only public constructors, so any other signature
     * fails with NoSuchMethodException.
     */
    public static TypeManager createTypeManager(PersistenceUnit persistenceUnit, TypeExistenceChecker typeExistenceChecker) {
        try {
            Class tm;
            // Class.forName with one argument resolves through the class loader that loaded
            // JPQLFactory, not through any application class loader.
            tm = Class.forName(typeManagerImpl);
            Constructor constructor = tm.getConstructor(PersistenceUnit.class, TypeExistenceChecker.class);
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException and is wrapped once more below.
            return (TypeManager)constructor.newInstance(persistenceUnit, typeExistenceChecker);
        }  catch(ClassNotFoundException e) {
            throw new JPQLException("Could not find the implementation class for JPQL TypeManager.", e);
        }  catch(IllegalArgumentException e) {
            // Raised when the runtime arguments do not fit the constructor's parameter types.
            throw new JPQLException("Passed illegal arguments to the constructor of JPQL TypeManager.", e);
        }  catch(InstantiationException e) {
            throw new JPQLException("Could not instantiate implementation class for JPQL TypeManager.", e);
        }  catch(IllegalAccessException e) {
            throw new JPQLException("Could not access the implementation class for JPQL TypeManager.", e);
        }  catch(InvocationTargetException e) {
            throw new JPQLException("Could not invoke the constructor of the implementation class for JPQL TypeManager.", e);
        } catch(SecurityException e) {
            // SecurityException is unchecked but is still caught, so a denied reflective lookup
            // also reaches callers as a JPQLException.
            throw new JPQLException("Could not access the implementation class for JPQL TypeManager.", e);
        } catch(NoSuchMethodException e) {
            throw new JPQLException("Could find constructor of the implementation class for JPQL TypeManager.", e);
        }
    }
    
    /**
     * Same lookup and error mapping as createTypeManager, aimed at JPQLParsingContextImpl's
     * (PersistenceUnit, TypeExistenceChecker) constructor.
     */
    public static JPQLParsingContext createJPQLParsingContext(PersistenceUnit persistenceUnit, TypeExistenceChecker typeExistenceChecker) {
        try {
            Class tm;
            tm = Class.forName(jpqlParsingContextImpl);
            Constructor constructor = tm.getConstructor(PersistenceUnit.class, TypeExistenceChecker.class);
            return (JPQLParsingContext)constructor.newInstance(persistenceUnit, typeExistenceChecker);
        }  catch(ClassNotFoundException e) {
            throw new JPQLException("Could not find the implementation class for JPQLParsingContext.", e);
        }  catch(IllegalArgumentException e) {
            throw new JPQLException("Passed illegal arguments to the constructor of JPQLParsingContext.", e);
        }  catch(InstantiationException e) {
            throw new JPQLException("Could not instantiate implementation class for JPQLParsingContext.", e);
        }  catch(IllegalAccessException e) {
            throw new JPQLException("Could not access the implementation class for JPQLParsingContext.", e);
        }  catch(InvocationTargetException e) {
            throw new JPQLException("Could not invoke the constructor of the implementation class for JPQLParsingContext.", e);
        } catch(SecurityException e) {
            throw new JPQLException("Could not access the implementation class for JPQLParsingContext.", e);
        } catch(NoSuchMethodException e) {
            throw new JPQLException("Could find constructor of the implementation class for JPQLParsingContext.", e);
        }
    }
    
    /**
     * Overload that builds the context around an existing TypeManager. It needs a public
     * constructor whose single parameter is declared exactly as TypeManager, because
     * getConstructor matches parameter types exactly.
     */
    public static JPQLParsingContext createJPQLParsingContext(TypeManager typeManager) {
        try {
            Class tm;
            tm = Class.forName(jpqlParsingContextImpl);
            Constructor constructor = tm.getConstructor(TypeManager.class);
            return (JPQLParsingContext)constructor.newInstance(typeManager);
        }  catch(ClassNotFoundException e) {
            throw new JPQLException("Could not find the implementation class for JPQLParsingContext.", e);
        }  catch(IllegalArgumentException e) {
            throw new JPQLException("Passed illegal arguments to the constructor of JPQLParsingContext.", e);
        }  catch(InstantiationException e) {
            throw new JPQLException("Could not instantiate implementation class for JPQLParsingContext.", e);
        }  catch(IllegalAccessException e) {
            throw new JPQLException("Could not access the implementation class for JPQLParsingContext.", e);
        }  catch(InvocationTargetException e) {
            throw new JPQLException("Could not invoke the constructor of the implementation class for JPQLParsingContext.", e);
        } catch(SecurityException e) {
            throw new JPQLException("Could not access the implementation class for JPQLParsingContext.", e);
        } catch(NoSuchMethodException e) {
            throw new JPQLException("Could find constructor of the implementation class for JPQLParsingContext.", e);
        }
    }
    
    /**
     * Wraps the given class loader in the checker. Unlike the other methods, its error messages
     * name the implementation class in full.
     */
    public static TypeExistenceChecker createTypeExistenceChecker(ClassLoader applicationClassLoader) {
        try {
            Class tm;
            tm = Class.forName(typeExistenceCheckerImpl);
            Constructor constructor = tm.getConstructor(ClassLoader.class);
            return (TypeExistenceChecker)constructor.newInstance(applicationClassLoader);
        }  catch(ClassNotFoundException e) {
            throw new JPQLException("Could not find the implementation class for " + typeExistenceCheckerImpl, e);
        }  catch(IllegalArgumentException e) {
            throw new JPQLException("Passed illegal arguments to the constructor of " + typeExistenceCheckerImpl, e);
        }  catch(InstantiationException e) {
            throw new JPQLException("Could not instantiate implementation class for " + typeExistenceCheckerImpl, e);
        }  catch(IllegalAccessException e) {
            throw new JPQLException("Could not access the implementation class for " + typeExistenceCheckerImpl, e);
        }  catch(InvocationTargetException e) {
            throw new JPQLException("Could not invoke the constructor of the implementation class for " + typeExistenceCheckerImpl, e);
        } catch(SecurityException e) {
            throw new JPQLException("Could not access the implementation class for " + typeExistenceCheckerImpl, e);
        } catch(NoSuchMethodException e) {
            throw new JPQLException("Could find constructor of the implementation class for " + typeExistenceCheckerImpl, e);
        }
    }
    
	/**
	 * Uses the no-argument Class.newInstance, so the facade needs an accessible no-argument
	 * constructor. A checked exception thrown by that constructor propagates as is, without being
	 * wrapped.
	 */
	public static JPQLParserFacade createJPQLParserFacade() {
		try {
			return  (JPQLParserFacade)Class.forName(jpqlParserFacadeImpl).newInstance();
		} catch (InstantiationException e) {
            throw new JPQLException("Could not instantiate the implementation class for JPQLParserFacade.", e);
		} catch (IllegalAccessException e) {
            throw new JPQLException("Could not access the implementation class for JPQLParserFacade.", e);
		} catch (ClassNotFoundException e) {
			throw new JPQLException("Could not find the implementation class for JPQLParserFacade.", e);
		}
	}
	
	/**
	 * Same reflective creation for the CSV parser. Failures here become a plain RuntimeException
	 * that only wraps the cause, not a JPQLException.
	 */
	public static CSVParser greateCSVParser() {
		try {
			return (CSVParser) Class.forName(csvParserImpl).newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
