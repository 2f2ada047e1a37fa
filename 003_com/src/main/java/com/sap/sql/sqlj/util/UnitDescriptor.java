/*
 * Abstract base that holds a compilation unit's package, unit and file names, all set once in the
 * constructor; subclasses store and enumerate the unit's class declarations.
 */
package com.sap.sql.sqlj.util;

import java.util.Enumeration;

public abstract class UnitDescriptor extends TypeDescriptor {
	
	private String unitName;
	private String packageName;
	private String fileName;
	
	public String getUnitName()
	{
		return unitName;
	}

	public String getPackageName()
	{
		return packageName;
	}
	
	public String getFileName()
	{
		return fileName;
	}

	public abstract void addClassDecl(Parselet classDecl);
	
	public abstract Enumeration getClassDecls();
	
	public UnitDescriptor(String packageName, String unitName, String fileName)
	{
		this.packageName = packageName;
		this.unitName = unitName;
		this.fileName = fileName;
	}
}
