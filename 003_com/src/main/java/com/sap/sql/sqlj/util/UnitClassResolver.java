/*
 * Resolves type names used in one compilation unit to classes, trying array syntax, then
 * single-type imports, then the unit's package, java.lang and on-demand imports, then the name as
 * fully qualified. Results are cached by the requested name. Classes found through imports, or
 * declared directly in the unit's package, are remembered with their short spelling, which
 * getShortName prefers. Import entries resolve lazily and keep their first answer, and cached
 * lookups are not revisited after a later setPackageName or import call.
 */
package com.sap.sql.sqlj.util;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UnitClassResolver extends ClassNameResolverWrapper
{
	
	/**
	 * Base resolver passed to the wrapper: it reports a class's full getName() as its short name
	 * and uses an empty qualification prefix.
	 */
	private static class ClassNameResolverImpl extends ClassResolverWrapper implements ClassNameResolver
	{
		ClassNameResolverImpl(ClassResolver resolver)
		{
			super(resolver);
		}
		
		public String getShortName(BaseJSClass cls)
		{
			// returns the fully qualified name of the class
			return cls.getName();
		}
		
		public StringBuffer getClassQualification()
		{
			return new StringBuffer();
		}
	}

	/**
	 * Holds only successful lookups, keyed by the name exactly as requested; a failing name is
	 * searched again on every call.
	 */
	private Hashtable m_classCache = new Hashtable();

	/**
	 * Maps a class to the short spelling it was resolved or declared under, with '.' already
	 * turned into '$', e.g. "Map$Entry".
	 */
	private Hashtable m_nameCache = new Hashtable();
	private String m_packageQual = "";
	private int m_packageQualLen = 0; 
	
	public UnitClassResolver(ClassResolver base)
	{
		super(new ClassNameResolverImpl(base));
		// Slot 0 is reserved for the unit's own package and is replaced by setPackageName; slot 1
		// is java.lang. Both are searched before any added on-demand import.
		m_implicitImports.addElement(new ImplicitEntry());
		m_implicitImports.addElement(new ImplicitEntry("java.lang", true));
	}

	private Hashtable m_explicitImportTable = new Hashtable();
	private Vector m_implicitImports = new Vector();
	    
	public NestedClassResolver newNestedClassResolver(String simpleClassName)
	{
		return new NestedClassResolver(simpleClassName, this);
	}
	
	/**
	 * An on-demand import whose getImport gives the prefix for a simple name: "pkg." for a
	 * package, "Outer$" when the imported name is a class, or "" for the default package.
	 */
	private class ImplicitEntry
	{
		
		private String m_origName;
		
		public ImplicitEntry()
		{
			m_origName = "";
			m_resolvedName = "";
		}
		
		/**
		 * Leaves m_resolvedName null, so getImport decides on first use whether the name is a
		 * class or a package.
		 */
		public ImplicitEntry(String origName)
		{
			m_origName = (origName == null) ? "" : origName;
		}
		
		public ImplicitEntry(String origName, boolean isPackage)
		{
			if (origName == null || origName.length() <= 0)
			{
				m_origName = "";
				m_resolvedName = "";
			}
			else
			{
				m_origName = origName;
				if (isPackage)
				{
					m_resolvedName = m_origName + ".";
				}
			}
		}
		
		private String m_resolvedName = null;
		
		public String getImport()
		{
			if (m_resolvedName == null)
			{
				if (m_origName.length() > 0)
				{
					// we resolve the import
					// should exist as a class
					BaseJSClass resolvedClass = resolveClass(m_origName);
					if (resolvedClass != null)
					{
						m_resolvedName = resolvedClass.getName() + "$";
					}
					else
					{
						m_resolvedName = m_origName + ".";
					}
				}
				else
				{
					m_resolvedName = "";
				}
			}
			return m_resolvedName;
		}
	}
	
	/**
	 * A single-type import, stored under its last dotted component, e.g. "java.util.Map" under
	 * "Map"; a later import with the same last component replaces it.
	 */
	private class ExplicitEntry
	{
		private String m_origName;
		private String m_classComponent;
		
		public ExplicitEntry(String origName)
		{
			m_origName = origName;
			int ndx = origName.lastIndexOf('.');
			m_classComponent = (ndx == -1) ? origName : origName.substring(ndx+1);
		}
		
		private String m_resolvedName = null;
		
		public String getClassComponent()
		{
			return m_classComponent;
		}
		
		public String getResolvedName() throws ClassNotFoundException
		{
			if (m_resolvedName == null)
			{
				// we resolve the import
				// should exist as a class
				BaseJSClass cls = resolveClass(m_origName);
				if (cls == null)
				{
					throw new ClassNotFoundException("error in import: " + m_origName);
				}
				// this is the fully qualified name of the class
				m_resolvedName = cls.getName();
			}
			return m_resolvedName;
		}
	}
	
	public void setPackageName(String name)
	{
		if (name != null && name.length() > 0)
		{
			m_packageQual = name + ".";
			m_packageQualLen = m_packageQual.length();
		}
		else
		{
			m_packageQual = "";
			m_packageQualLen = 0;
		}
		// A null or empty name gives an empty prefix, so simple names are tried unqualified.
		m_implicitImports.setElementAt(new ImplicitEntry(name, true), 0);
	}
	
	public void addExplicitImport(String name)
	{
		ExplicitEntry entry = new ExplicitEntry(name);
		m_explicitImportTable.put(entry.getClassComponent(), entry);
	}
	
	public void addImplicitImport(String name)
	{
		m_implicitImports.addElement(new ImplicitEntry(name));
	}
    
	public BaseJSClass getClass(String name) throws ClassNotFoundException
	{
		BaseJSClass result = (BaseJSClass)m_classCache.get(name);
		if (result != null) return result;
		result = lookupResult(name);
		if (result != null) 
		{
			m_classCache.put(name, result);
			return result;
		}
		throw new ClassNotFoundException(name);
	}

	/**
	 * The first non-null step wins, so an explicit import shadows a same-named class in the
	 * package or in java.lang.
	 */
	private BaseJSClass lookupResult(String name) throws ClassNotFoundException
	{
		BaseJSClass result;
    	
		// here comes the import resolution
		if ((result = getArray(name)) != null) return result;
		if ((result = resolveExplicit(name)) != null) return result;
		if ((result = resolveImplicit(name)) != null) return result;
		if ((result = resolveClass(name)) != null) return result;
		return null;
	}
    
	private BaseJSClass resolveImplicit(String name)
	{
		BaseJSClass result;
		// Replace every '.' with a '$' since we're interested only in class components here
		name = name.replace('.', '$');
		// check with the implicit imports
		for (Enumeration imports = m_implicitImports.elements(); imports.hasMoreElements(); )
		{
			ImplicitEntry entry = (ImplicitEntry)imports.nextElement();
			// e.g. "Outer.Inner" with the package entry "p." is tried as "p.Outer$Inner".
			if ((result = getQualifiedClass(entry.getImport() + name)) != null)
			{
				m_nameCache.put(result, name);
				return result;
			}
		}
		return null;
	}
	
	private BaseJSClass resolveExplicit(String name) throws ClassNotFoundException
	{
		// Replace every '.' with a '$' since we're interested only in class components here
		name = name.replace('.', '$');
        
		BaseJSClass result = null;
		// explicit
		int ndx = name.indexOf('$');
		String rest;
		String prefix;
		if (ndx != -1)
		{
			rest = name.substring(ndx);
			prefix = name.substring(0, ndx);
		}
		else
		{
			rest = "";
			prefix = name;
		}
		ExplicitEntry entry = null;
		entry = (ExplicitEntry)m_explicitImportTable.get(prefix);
		if (entry != null)
		{
			result = getQualifiedClass(entry.getResolvedName() + rest);
			if (result != null)
			{
				m_nameCache.put(result, name);
			}
		}
		return result;
	}

	private BaseJSClass resolveClass(String name)
	{
		// replace the dots by '$' from the end, one at a time, until a class is found,
		// so that a name may also denote an inner class
		int ndx = name.length();
		StringBuffer nameBuf = new StringBuffer(name);
		while (true)
		{
			BaseJSClass result = getQualifiedClass(nameBuf.toString());
			if (result != null)
			{
				return result;
			}
			ndx = name.lastIndexOf('.', ndx-1);
			if (ndx == -1)
			{
				break;
			}
			nameBuf.setCharAt(ndx, '$');
		}
		return null;
	}
	
	public String getShortName(BaseJSClass cls)
	{
		String name = (String)m_nameCache.get(cls);
		if (name != null) return name;
		return m_base.getShortName(cls);
	}
    
	public StringBuffer getClassQualification()
	{
		return new StringBuffer(m_packageQual);
	}
	
	public void addClass(BaseJSClass aClass)
	{
		String name = aClass.getName();
		// With package "p.q", "p.q.X" is recorded as "X", but "p.q.r.X" is not, because a dot
		// follows the prefix; nothing is recorded for the default package.
		if (m_packageQualLen > 0 && name.startsWith(m_packageQual))
		{
			// is it only one level deep?
			if (name.indexOf('.', m_packageQualLen) == -1)
			{
				String shortName = name.substring(m_packageQualLen);
				m_nameCache.put(aClass, shortName);
			}
		}
		super.addClass(aClass);
	}
}
