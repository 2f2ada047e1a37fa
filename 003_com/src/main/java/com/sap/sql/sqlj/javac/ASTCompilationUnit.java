package com.sap.sql.sqlj.javac;

import com.sap.sql.sqlj.common.ConfigurationException;
import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.framework.ClassResolver;
import com.sap.sql.sqlj.framework.error.ErrorLog;
import com.sap.sql.sqlj.framework.error.JSError;
import com.sap.sql.sqlj.mesg.JavacErrors;
import com.sap.sql.sqlj.util.ClassDescriptor;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.OutputContext;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.sql.sqlj.util.TypeDescriptor;
import com.sap.sql.sqlj.util.UnitClassResolver;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Vector;

public class ASTCompilationUnit extends SimpleNode {

  protected String packageName = null;
  protected String fileName = null;
  protected UnitClassResolver resolver = null;
  protected int num_of_errors = 0;
  protected String firstClassName = null;
  private Vector m_children = new Vector();

  ASTCompilationUnit(int id) {
    super(id);
  }

  /**
   * This method is called during construction of the parse
   * tree. It can be used to supply the parse tree  with
   * some needed informations, like the source file name
   * or uninitialized class resolvers etc.
   */
  public void init(String fileName, ClassResolver r ) {
      this.fileName = fileName;
      resolver = new UnitClassResolver(r);
  }

  /**
   * Pass package name from SQLJ source file to node.
   *
   * @param pName the package name of the source file,
   *              or null if no name was provided
   */
  public void setPackageName( String pName ) {
    packageName = pName;
    if (packageName != null)
      resolver.setPackageName(packageName);
  }

  public Parselet getDefiningUnit() {
    return this;
  }

  public Parselet getEnclosingClass() {
    return null;
  }

  /**
   * A declaration may belong to only one scope; adding one that already has a scope is rejected.
   */
  public void addClassDecl(Parselet decl) {
    if (decl.getScope() == null) {
      decl.setScope(this);
      m_children.addElement(decl);
    }
    else {
      throw new IllegalArgumentException("class decl parselet already has scope");
    }
  }

  public Enumeration getClassDecls() {
    return m_children.elements();
  }

  public ClassNameResolver getClassResolver() {
    return resolver;
  }

  private TypeDescriptor desc = null;
  /**
   * Built lazily and cached, so it reflects packageName and firstClassName as they stand on first
   * call, normally after parseComplete.
   */
  public TypeDescriptor getDescriptor() {
    if (desc == null)
    {
      desc = new UnitDescriptorImpl(packageName, firstClassName, fileName, this);
    }
    return desc;
  }

  /**
   * Verify correctness of an ASTCompilationUnit
   *
   * @param elog  errorlog to log warnings and errors to
   * @return number of errors detected
   */
  public int parseComplete(String fileName, ErrorLog elog) {
    Node n1, n2;
    String firstClass = null, firstPublicClass = null, name;
    int err_count = 0;
    ClassDescriptor classDesc;
    BaseJSClass baseClass;

    // Only type declarations with a child are checked; each class is named and entered in the
    // symbol table at position 0.
    for (int i = 0; i < jjtGetNumChildren(); i++) {
      n1 = jjtGetChild(i);
      if (n1 instanceof ASTTypeDeclaration && n1.jjtGetNumChildren() > 0) {
        n2 = n1.jjtGetChild(0);
        try {
          TypeDescriptor tds = n2.getDescriptor();
          if (tds instanceof ClassDescriptor) {
            //This is a class descriptor
            classDesc = (ClassDescriptor) tds;
            baseClass = classDesc.getBaseReflection();
            n2.setName(baseClass.getName(), elog);
            insertSymTab(n2, 0);

            if (firstClass == null)
              firstClass = n2.getName();
            // Overwritten for each public class, so the last public class wins despite the
            // variable name.
            if (Modifier.isPublic(baseClass.getModifiers()))
              firstPublicClass = n2.getName();
          }
          else if (tds != null) {
            err_count++;
            elog.addEntry(new JSError(JavacErrors.badlyPlacedSqlj()), n2.getBeginLine(), n2.getBeginColumn());
          }
        }
        catch (ClassCircularityError cerr) {
          LOCATION.catching(cerr);
          err_count++;
          elog.addEntry(new JSError(cerr.toString()), n2.getBeginLine(), n2.getBeginColumn());
        }
      }
    }

    // The unit is named after the public class if any, otherwise after the first class.
    firstClassName = (firstPublicClass != null) ? firstPublicClass : firstClass;

    //Check whether the filename corresponds to the first public top-level type
    if ((name = firstPublicClass) != null) {
      // Only the simple name is compared with fileName, for example "a.b.Foo" gives "Foo", so
      // fileName must be passed without extension.
      int i = name.lastIndexOf(".");
      if (i != -1)
        name = name.substring(i + 1);
      if (!name.equals(fileName)) {
        err_count++;
        elog.addEntry(new JSError(JavacErrors.badFileName(firstPublicClass, name)));
      }
    }

    return err_count;
  }

  /**
   * Generate code for an ASTCompilationUnit node
   *
   * @param ctx The output context writer used during generation
   * @return    true on success, false on failure
   */
  public boolean generate( OutputContext ctx )
    throws java.io.IOException, ConfigurationException
  {
    boolean success;

    // Add a line info directive for the SQLJ file.
    Writer w = ctx.getWriter();
    // Emitted first so that later line information maps back to the SQLJ source file.
    w.write("/*@lineinfo:filename=" + fileName + "*/");

    success = super.generate(ctx);
    for (int i = 0; i < m_children.size(); i++) {
      Parselet p = (Parselet)m_children.elementAt(i);
      // Generation runs for every child even after a failure; success stays false once any child
      // fails.
      success = p.generate(ctx) && success;
    }
    w.flush();
    return success;
  }

  static Class class$(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final Location LOCATION = Location.getLocation(ASTCompilationUnit.class);

}
