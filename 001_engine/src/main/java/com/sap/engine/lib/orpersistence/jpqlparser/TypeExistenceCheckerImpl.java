/*
 * Answers type questions by loading classes by name through the application class loader given at
 * construction, initializing each class as it loads. The existence and enum lookups turn a missing
 * class into false or -1. Both constructor lookups share one resolver. It turns argument type
 * names into classes and picks the first public constructor of matching arity whose parameters
 * accept each argument, either directly or through boxing and unboxing.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeExistenceCheckerImpl implements TypeExistenceChecker {

	/**
	 * Loading with initialize set to true runs the class's static initializers; only
	 * ClassNotFoundException is mapped to false.
	 */
	@Override
	public boolean enumTypeExists(String typeName) {
		try {
			Class<?> clzz = Class.forName(typeName, true, applicationClassLoader);
			return clzz.isEnum();
		}
		catch (ClassNotFoundException e) {
			return false;
		}
	}
	/**
	 * Both maps use the same primitive names as keys, one mapping each to its primitive class and
	 * the other to its wrapper class.
	 */
	private static final Map<String, Class<?>> PRIMITIVE_TYPE_MAP = new HashMap<String, Class<?>>();
	private static final Map<String, Class<?>> WRAPPER_TYPE_MAP = new HashMap<String, Class<?>>();
	static {		
		  PRIMITIVE_TYPE_MAP.put("boolean", boolean.class);
		  PRIMITIVE_TYPE_MAP.put("byte", byte.class);
		  PRIMITIVE_TYPE_MAP.put("short", short.class);
		  PRIMITIVE_TYPE_MAP.put("int", int.class);
		  PRIMITIVE_TYPE_MAP.put("long", long.class);
		  PRIMITIVE_TYPE_MAP.put("char", char.class);
		  PRIMITIVE_TYPE_MAP.put("float", float.class);
		  PRIMITIVE_TYPE_MAP.put("double", double.class);
		  WRAPPER_TYPE_MAP.put("boolean", Boolean.class);
		  WRAPPER_TYPE_MAP.put("byte", Byte.class);
		  WRAPPER_TYPE_MAP.put("short", Short.class);
		  WRAPPER_TYPE_MAP.put("int", Integer.class);
		  WRAPPER_TYPE_MAP.put("long", Long.class);
		  WRAPPER_TYPE_MAP.put("char", Character.class);
		  WRAPPER_TYPE_MAP.put("float", Float.class);
		  WRAPPER_TYPE_MAP.put("double", Double.class);
	}
  private final ClassLoader applicationClassLoader;

  public TypeExistenceCheckerImpl(ClassLoader applicationClassLoader) {
	  this.applicationClassLoader = applicationClassLoader;
  }

	/**
	 * Maps a primitive or wrapper class to their shared key: int.class and Integer.class both give
	 * "int", while any other class, such as String, gives null.
	 */
	private static String primitiveKeyOf(Class<?> type) {
		if (PRIMITIVE_TYPE_MAP.containsKey(type.getName()))
			return type.getName();
		for (Map.Entry<String, Class<?>> entry : WRAPPER_TYPE_MAP.entrySet()) {
			if (entry.getValue().equals(type))
				return entry.getKey();
		}
		return null;
	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for an unknown constant name and
	 * NullPointerException for a null one. Both give false here, as does a class that is missing
	 * or is not an enum.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	@Override
  public  boolean isEnumConstant(String typeName, String enumValue) {
		try {
			Class clzz = Class.forName(typeName, true, applicationClassLoader);

			if(!clzz.isEnum()){
				return false;
			}

			try
			{
				Enum.valueOf(clzz, enumValue);
				return true;
			}catch (IllegalArgumentException iaex) {
				return false;
			}catch (NullPointerException e) {
				return false;
			}

		}
		catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the constant's ordinal, for example 1 for GREEN in an enum declared RED, GREEN; it
	 * gives -1 when the class is missing, is not an enum or has no such constant.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	@Override
  public int getEnumOrdinalValue(String typeName, String enumValue) {
		try {
			int returnValue;
			Class enumClass = Class.forName(typeName, true, applicationClassLoader);
			if(!enumClass.isEnum()){
				returnValue= -1;
				return returnValue;
			}

			try
			{
				returnValue = Enum.valueOf(enumClass, enumValue).ordinal();
				return returnValue;
			}catch (IllegalArgumentException iaex) {
						returnValue= -1;
						return returnValue;
			}

		}
		catch (ClassNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Every way of failing to load a class, and finding no fitting constructor, ends in
	 * IllegalArgumentException.
	 */
	private Class<?>[] getConstructorArgumentTypes0(String typeName, List<String> argumentTypesCandidates){
		Class<?> types[] = new Class[argumentTypesCandidates.size()];
		List<Class<?>> argumentTypes = new ArrayList<Class<?>>(argumentTypesCandidates.size());
		try
		{
			for (String argTypeName : argumentTypesCandidates) {
				// Primitive names such as "int" map to their primitive class, because
				// Class.forName cannot load them; all other names are loaded through the
				// application class loader.
				if (PRIMITIVE_TYPE_MAP.containsKey(argTypeName)) {
					if (PRIMITIVE_TYPE_MAP.get(argTypeName).getName().equals(argTypeName)) {
						argumentTypes.add(PRIMITIVE_TYPE_MAP.get(argTypeName));
					} else if (WRAPPER_TYPE_MAP.containsKey(argTypeName)) {
						argumentTypes.add(WRAPPER_TYPE_MAP.get(argTypeName));
					} else {
						throw new IllegalStateException("Cannot determine type "+argTypeName +" unambigously.");
					}
				} else {
					argumentTypes.add(Class.forName(argTypeName, true, applicationClassLoader));
				}
			}

			Class<?> clzz;

			clzz = Class.forName(typeName, true, applicationClassLoader);

			// getConstructors yields only public constructors, in no particular order, so when
			// several fit, this code does not fix which one is taken.
			BALHAHA:
				for(Constructor<?> constructor : clzz.getConstructors()){
					Class<?>[] consParamTypes = constructor.getParameterTypes();
					if(constructor.getParameterTypes().length!=argumentTypes.size())
						continue BALHAHA;
					for(int i=0;i<argumentTypes.size();i++){
						// unboxing - checking for primitive types
						if(!consParamTypes[i].isAssignableFrom(argumentTypes.get(i))){
							// A not directly assignable argument still passes if the parameter
							// accepts its primitive or wrapper counterpart. "int" fits Integer, or
							// Object through its wrapper, and "java.lang.Long" fits long, but
							// "int" does not fit long, because no widening is tried.
							String primitiveKey = primitiveKeyOf(argumentTypes.get(i));
							if(primitiveKey == null)
								continue BALHAHA;
							boolean primitiveAssignable = consParamTypes[i].isAssignableFrom(PRIMITIVE_TYPE_MAP.get(primitiveKey));
							boolean wrapperAssignable = consParamTypes[i].isAssignableFrom(WRAPPER_TYPE_MAP.get(primitiveKey));
							if(!primitiveAssignable &&!wrapperAssignable)
								continue BALHAHA;
						}
					}
					// The constructor's own types are returned, so a wrapper argument matched to a
					// primitive parameter comes back as the primitive.
					return constructor.getParameterTypes();
				}
				throw new IllegalArgumentException("Could not find a suitable construcutor for the following arguments: " + argumentTypesCandidates);

		}catch(ClassNotFoundException cnfex){
			throw new IllegalArgumentException("Could not find a suitable construcutor for the following arguments: " + argumentTypesCandidates,cnfex);
		}
	}
	
	/**
	 * True exactly when the resolver finds a constructor without throwing
	 * IllegalArgumentException.
	 */
	public boolean typeHasConstructor(String typeName, List<String> argumentTypesCandidates){
		 boolean found;
			try {
				getConstructorArgumentTypes0(typeName,argumentTypesCandidates);
				found=true;
			} catch (IllegalArgumentException iaex) {
				found = false;
			}
			return found;
	}

	 /**
	  * Errors other than ClassNotFoundException, such as a failing static initializer, propagate
	  * to the caller.
	  */
	 public boolean typeExists(String typeName) {
			try {
				Class.forName(typeName, true, applicationClassLoader);
				return true;
			} catch (ClassNotFoundException cEx) {
				return false;
			}
		}
	 
	/**
	 * Converts the matched classes to names with Class.getName, so int.class becomes "int" and
	 * String.class becomes "java.lang.String".
	 */
	public List<String> getConstructorArgumentTypes(String typeName, List<String> argumentTypesCandidates) {
		Class<?>[] argTypes = getConstructorArgumentTypes0(typeName, argumentTypesCandidates);
		List<String> argTypeNames = new ArrayList<String>(argTypes.length);
		for (Class<?> argType : argTypes) {
			argTypeNames.add(argType.getName());
		}
		return argTypeNames;
	}

	public ClassLoader getApplicationClassLoader() {
		return applicationClassLoader;
	}

}
