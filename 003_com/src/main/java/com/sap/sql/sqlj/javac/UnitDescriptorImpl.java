package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.UnitDescriptor;

import java.util.Enumeration;

/**
 * Implements the information on a compilation unit necessary for a javadynamic scan for SQLJ clauses included in java statements.
 *  
 */
class UnitDescriptorImpl extends UnitDescriptor {
	private ASTCompilationUnit unitParselet;
	
	public void 				addClassDecl(Parselet decl) { unitParselet.addClassDecl(decl); }
	public Enumeration          getClassDecls() {
		return unitParselet.getClassDecls();
	}
	
	/**
	 * Creates a UnitDescriptor for the classes in the given file.
	 * @param packageName The name of the java package in which the classes are declared.
	 * @param unitName The name of the Java file containing the classes declared.
	 * @param fileName The name of the file containing the classes declared.
	 */
	public UnitDescriptorImpl(String packageName, String unitName, String fileName, ASTCompilationUnit unit) {
		super(packageName,unitName,fileName);
		unitParselet = unit; 
	}
}
