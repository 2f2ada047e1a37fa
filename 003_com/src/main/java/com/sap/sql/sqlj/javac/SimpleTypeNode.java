/*
 * Tree node for a Java type declaration: on top of SimpleNode it records the superclass name,
 * interface names, methods and constructors the parser adds, and it acts as its own enclosing
 * class. Its descriptor is built once, wrapping a BaseJavaClass made from the fully qualified
 * name, the stored modifiers and the parser. Because of that, setModifiers and setJavaParser must
 * come before setName(String, ErrorLog) or any other first getDescriptor call. Variable names are
 * resolved through this node's table, then through fields inherited from the superclass and
 * interfaces, then through the outer scope.
 */
package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.JSClass;
import com.sap.sql.sqlj.framework.JSField;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.JavacErrors;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.NestedClassResolver;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.tc.logging.Location;

import java.util.Enumeration;
import java.util.Vector;

public class SimpleTypeNode extends SimpleNode {
  /**
   * Logging location for this class; the Class object is looked up by name once and kept in
   * simpleTypeNodeClass.
   */
  private static final Location LOCATION = Location.getLocation((SimpleTypeNode.simpleTypeNodeClass == null) ? (simpleTypeNodeClass = classForName("com.sap.sql.sqlj.javac.SimpleTypeNode")) : SimpleTypeNode.simpleTypeNodeClass);
  protected String superClassName = null;
  BaseJSClass baseReflection;
  /**
   * Created by getClassResolver on first use, from this type's name and the resolver of the
   * enclosing Java scope.
   */
  NestedClassResolver ncr = null;
  private String superName = null;
  private Vector intfNames = new Vector();
  private Vector methods = new Vector();
  private Vector constructors = new Vector();
  private JavaParserImpl javaParser;
  /**
   * Counts the constructors added, including a default one; addDefaultConstructor checks it.
   */
  private int numConstructors = 0;
  public SimpleTypeNode(int id) {
    super(id);
  }
  void setJavaParser(JavaParserImpl parser) {
    this.javaParser = parser;
  }
  /**
   * Sets the name, then forces the descriptor to be built so that a ClassCircularityError is
   * logged here; returns 1 in that case and 0 otherwise.
   */
  public int setName(String name, ErrorLog elog){
    this.setName(name);
    int err_count = 0;
    try {
      getDescriptor();
    } catch (java.lang.ClassCircularityError cerr) {
      LOCATION.catching(cerr);
      err_count++;
      elog.addEntry(new JSError(cerr.toString()));
    }
    return err_count;
  }

  protected NestedClassResolver newClassResolver() {
    return NestedClassResolver.newInstance(getName(),
      getJavaScope().getClassResolver());
  }
  /**
   * Drops the last character of the resolver's qualification to get this type's full name, so the
   * qualification must be non-empty.
   */
  private String getFullName() {
    StringBuffer name = getClassResolver().getClassQualification();
    name.setLength(name.length() - 1);
    return name.toString();
  }
  public ClassNameResolver getClassResolver() {
    if (ncr == null) {
      ncr = newClassResolver();
    }
    return ncr;
  }
  void setSuperName(String name) {
    superName = name;
  }
  public String getSuperName() {
    return superName;
  }
  void addInterface(String name) {
    intfNames.addElement(name);
  }
  public Vector getInterfaces() {
    return intfNames;
  }
  void addMethod(ASTMethodDeclaration m) {
    methods.addElement(m);
  }
  public Vector getMethods() {
    return methods;
  }
  void addConstructor(ASTConstructorDeclaration c) {
    constructors.addElement(c);
    numConstructors++;
  }
  public Vector getConstructors() {
    return constructors;
  }
  /**
   * Builds a new vector of the variable entries in this type's table, leaving out type entries;
   * with no table the result is an empty vector.
   */
  public Vector getFields() {
    Vector v = new Vector();
    if (symtab != null) {
      Enumeration e = symtab.elements();
      while (e.hasMoreElements()) {
        SymTabEntry se = (SymTabEntry)e.nextElement();
        if (!se.isType) {
          v.addElement(se);
        }
      }
    } else {
      return v;
    }
    return v;
  }
  public Parselet getEnclosingClass() {
    return this;
  }
  /**
   * Checks that typ resolves to a class descriptor and forces its base reflection to load; returns
   * the number of errors logged, at most one. A descriptor of another kind logs a misplaced-SQLJ
   * error, while a null descriptor returns 0 without logging.
   */
  public int insertSymTab(Node typ, int mod, ErrorLog elog) {
    int err_count = 0;
    try {
      TypeDescriptor tds = typ.getDescriptor();
      if (!(tds instanceof ClassDescriptor)) {
        if (tds != null) {
          err_count++;
          elog.addEntry(new JSError(JavacErrors.badlyPlacedSqlj()), typ.getBeginLine(), typ.getBeginColumn());
        }
        return err_count;
      }
      ClassDescriptor classDesc = (ClassDescriptor) tds;
      classDesc.getBaseReflection();
    } catch (java.lang.ClassCircularityError cerr) {
      LOCATION.catching(cerr);
      err_count++;
      elog.addEntry(new JSError(cerr.getMessage()), typ.getBeginLine(), typ.getBeginColumn());
    }
    return err_count;
  }
  int iMod = 0;
  void setModifiers(int i) {
    iMod = i;
  }
  /**
   * Built on the first call only, which also records baseReflection; the modifiers and parser in
   * effect at that moment are the ones captured.
   */
  public TypeDescriptor getDescriptor() {
    if (desc != null) {
      return desc;
    }

    desc = new ClassDescriptor(baseReflection = new BaseJavaClass(this, getFullName(), iMod, javaParser));
    return desc;
  }
  /**
   * Searches this type's visible variables first, then fields reachable through the superclass
   * chain, then the interfaces from last to first, then the outer scope. A name found here whose
   * type has no descriptor raises ClassNotFoundException instead of returning null.
   */
  public JSClass lookupVarDecl(String name, int line, int column) throws ClassNotFoundException {
    Node t = findName(name, line, column);
    if (t != null) {
      ClassDescriptor cd = (ClassDescriptor) t.getDescriptor();
      if (cd != null) {
        return cd.getReflection();
      } else {
        throw new ClassNotFoundException("Class not found: " + name);
      }
    }
    JSClass typ = null;
    // For a type node this is the node itself, so its own descriptor supplies the superclass and
    // interfaces.
    Node enclosing = (Node) getEnclosingClass();
    if (enclosing != null) {
      ClassDescriptor cd = (ClassDescriptor) enclosing.getDescriptor();
      JSClass superClass = cd.getReflection().getSuperclass();
      if (superClass != null) {
        typ = resolveVar(superClass, name);
        if (typ != null)
          return typ;
      }
      JSClass[] intfs = cd.getReflection().getInterfaces();
      for (int l = intfs.length; l-- > 0;) {
        typ = resolveVar(intfs[l], name);
        if (typ != null)
          return typ;
      }
    }
    Node search = (Node) getScope();
    if (search != null) {
      typ = search.lookupVarDecl(name, line, column);
      if (typ != null)
        return typ;
    }
    return null;
  }

  /**
   * Searches depth first: the fields declared by superClass that this type may access, then its
   * superclass recursively, then its interfaces from last to first. The first match wins, so a
   * nearer declaration shadows a farther one. Example: a field declared in both the direct
   * superclass and that superclass's parent resolves to the direct superclass's type.
   */
  private JSClass resolveVar(JSClass superClass, String name) throws ClassNotFoundException {
    JSField[] fields;
    JSClass var = null;
    fields = superClass.getDeclaredFields();
    JSClass classDesc = ((ClassDescriptor) getDescriptor()).getBaseReflection().getJSClass();
    for (int i = fields.length; i-- > 0;)
      if (name.equals(fields[i].getName()) && classDesc.hasAccessTo(fields[i]))
        return fields[i].getType();
    JSClass sc = superClass.getSuperclass();
    if (sc != null) {
      var = resolveVar(sc, name);
      if (var != null)
        return var;
    }
    JSClass[] intfs = superClass.getInterfaces();
    for (int i = intfs.length; i-- > 0;) {
      var = resolveVar(intfs[i], name);
      if (var != null)
        return var;
    }
    return null;
  }

  /**
   * Adds a constructor with an empty parameter list only when no constructor was added before;
   * returns whether one was added.
   */
  boolean addDefaultConstructor() {
    if (numConstructors > 0) {
      return false;
    }
    ASTConstructorDeclaration constructorNode = new ASTConstructorDeclaration(18);
    // the default constructor only inherits the public modifier
    constructorNode.setModifiers(iMod & 1);
    ASTFormalParameters formalParameters = new ASTFormalParameters(16);
    constructorNode.setFormalParameters(formalParameters);
    addConstructor(constructorNode);
    return true;
  }
  // cached class lookup for the logging location
  static Class simpleTypeNodeClass;
	/**
	 * Wraps the checked lookup failure in NoClassDefFoundError so the method can be called from a
	 * static initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
