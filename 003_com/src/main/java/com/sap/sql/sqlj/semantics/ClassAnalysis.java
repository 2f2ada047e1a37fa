package com.sap.sql.sqlj.semantics;

import com.sap.sql.sqlj.framework.BaseJSClass;
import com.sap.sql.sqlj.mesg.SemanticErrors;
import com.sap.sql.sqlj.syntax.ClassElem;
import com.sap.sql.sqlj.syntax.Elem;
import com.sap.sql.sqlj.util.ClassNameResolver;
import com.sap.sql.sqlj.util.ExpressionDescriptor;
import com.sap.sql.sqlj.util.Parselet;
import com.sap.tc.logging.Location;

import java.lang.reflect.Modifier;
import java.util.Enumeration;

class ClassAnalysis extends BaseAnalysis
{
  //~ Static fields/initializers ---------------------------------------------

  private static final Location LOCATION = Location.getLocation(ClassAnalysis.class);
  
  //~ Instance fields --------------------------------------------------------

  private ClassElem class_elem;

  //~ Constructors -----------------------------------------------------------

  ClassAnalysis(Elem elem, SemanticAnalyzerFactory saf)
  {
    super(elem, saf);
    class_elem = (ClassElem) elem;
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Returns true if this class is nested inside an enclosing class.
   *
   * @return true for an inner class
   */
  protected boolean isInner()
  {
    // Two scope levels up is where the enclosing class is found; a null result means the class is
    // top-level.
    return class_elem.getScope().getScope().getEnclosingClass() != null;
  }

  /**
   * Returns the enclosing class of an inner class.
   *
   * @return the enclosing class, or null for a top-level class
   */
  protected Parselet outer()
  {
    if (!isInner()) {
      return null;
    }
    return class_elem.getScope().getScope().getEnclosingClass();
  }

  private void checkWithTypes()
  {
    Enumeration fields = class_elem.getWithKeywords();
    while (fields.hasMoreElements()) {
      String f_name = (String) fields.nextElement();
      Parselet p = class_elem.getWithValue(f_name);

      ExpressionDescriptor ed = (ExpressionDescriptor) p.getDescriptor();

      try {
        // This call is made only to check that the class can be loaded; the returned reflection is
        // not used.
        ed.getReflection();
      }
      catch (ClassNotFoundException exn) {
        LOCATION.catching(exn);

        String msg = "Unable to resolve type of WITH attribute " + f_name + ".";

        LOCATION.errorT(msg);

        logError(msg);
      }
    }
  }

  protected void checkInterfaces()
  {
    Enumeration e = class_elem.getInterfaces();
    ClassNameResolver cnr = class_elem.getScope().getClassResolver();
    while (e.hasMoreElements()) {
      String iface = (String) e.nextElement();
      try {
        BaseJSClass jsc = cnr.getClass(iface);
        // A class that is not an interface still goes on to isValidInterface, so it can log a
        // second error.
        if (!jsc.isInterface()) {
          logError(SemanticErrors.notAnInterface(jsc.getName()));
        }

        isValidInterface(jsc);
      }
      catch (ClassNotFoundException exn) {
        // A name that cannot be resolved is reported as "not an interface", because no class was
        // found to inspect.
        logError(SemanticErrors.notAnInterface(iface));
      }
    }
  }

  protected void isValidInterface(BaseJSClass c)
  {
    // dummy impl
  }

  @Override
  public boolean prepare()
  {
    //
    // all required attributes guaranteed on syntax check
    //

    //
    // rule 0: check prefix itself
    //
    String declared_name = class_elem.getClassName();
    // The result is not used; any error is already recorded in the unpreparable flag.
    checkSQLJClassPrefix(declared_name);

    //
    // gather values for name checking rules
    //
    String base_name = getBaseName();

    int mods = class_elem.getModifiers();
    boolean is_inner = isInner();

    //
    // Rule 1: Check ``abstract''.
    //
    // The class must not be genuinely abstract (there is ``abstractness''
    // in an implicitly abstract way due to ``methods without body'' and
    // ``not-overriding methods in implicit implemented interfaces'').
    //
    if (Modifier.isAbstract(mods)) {
      logError(SemanticErrors.modifierNotAllowed("abstract"));
    }

    //
    // Rule 1.1: Check ``interface''.
    //
    // The class must not be an interface.
    //
    if (Modifier.isInterface(mods)) {
      logError(SemanticErrors.modifierNotAllowed("interface"));
    }

    //
    // Rule 3: Check ``native''.
    //
    // The class must not have native methods or itself be native
    // already due to some parent class.
    //
    if (Modifier.isNative(mods)) {
      logError(SemanticErrors.modifierNotAllowed("native"));
    }

    //
    // Rule 4: Check ``private''
    //
    // Top-level class must not be private.
    //
    if (Modifier.isPrivate(mods) && !is_inner) {
      logError(SemanticErrors.innerClassModifier("private"));
    }

    //
    // Rule 4: Check ``public''
    //
    // Public top-level class is file name.
    //
    if (Modifier.isPublic(mods) && (!is_inner)) {
      // A null base name skips the file-name check instead of reporting an error.
      if ((base_name != null) &&!class_elem.getClassName().equals(base_name)) {
        logError(SemanticErrors.fileNameForPublicDeclaration(
                   class_elem.getClassName(), base_name));
      }
    }

    //
    // Rule 6: Check ``static''.
    //
    // Inner class can be static, but not outer one.
    //
    if (Modifier.isStatic(mods) && !is_inner) {
      logError(SemanticErrors.innerClassModifier("static"));
    }

    //
    // Rule 8: "synchronized"
    //
    if (Modifier.isSynchronized(mods)) {
      logError(SemanticErrors.modifierNotAllowed("synchronized"));
    }

    //
    // Rule 9: check "transient"
    //
    if (Modifier.isTransient(mods)) {
      logError(SemanticErrors.modifierNotAllowed("transient"));
    }

    //
    // Rule 10: check "volatile"
    //
    if (Modifier.isVolatile(mods)) {
      logError(SemanticErrors.modifierNotAllowed("volatile"));
    }

    //
    // check WITH attribute types
    //
    checkWithTypes();

    // All rules run even after an error, so every problem is logged in a single pass.
    checkInterfaces();

    return !unpreparable;
  }
}
